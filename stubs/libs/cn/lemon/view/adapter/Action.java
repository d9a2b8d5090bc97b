// Stand-in for RefreshRecyclerView's Action (not served by Maven Central): what to run on refresh or load-more.
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
