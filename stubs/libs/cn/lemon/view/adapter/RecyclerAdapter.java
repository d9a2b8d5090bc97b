// Stand-in for RefreshRecyclerView's RecyclerAdapter (not served by Maven Central): the list's items plus a footer that loads more when it comes into view.
package cn.lemon.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public static final int FOOTER_TYPE = 222;
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private View footer;         // set by setFooter
    private TextView moreView;   // the load-more line, when there is no footer of the caller's
    private boolean loadMoreEnable = true, loading, noMore;
    private Action loadMoreAction, loadMoreErrorAction;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public void addAll(List<T> items) {
        if (items != null) data.addAll(items);
        loading = false;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        loading = false;
        noMore = false;
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /** Set by RefreshRecyclerView: the footer runs loadMore when it comes into view, loadMoreError when tapped. */
    public void setLoadMoreActions(Action loadMore, Action loadMoreError) {
        loadMoreAction = loadMore;
        loadMoreErrorAction = loadMoreError;
        notifyDataSetChanged();
    }

    public void showNoMore() {
        noMore = true;
        loading = false;
        if (moreView != null) moreView.setText("没有更多了");
    }

    public void showLoadMoreError() {
        if (moreView != null) moreView.setText("加载失败，点击重试");
    }

    private boolean hasFooter() {
        return footer != null || (loadMoreEnable && loadMoreAction != null);
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? FOOTER_TYPE : 0;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            if (footer != null) return new BaseViewHolder<>(footer);
            moreView = new TextView(context);
            moreView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            moreView.setPadding(pad, pad, pad, pad);
            moreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            moreView.setOnClickListener(v -> { // a tap retries a load that did not come back
                if (noMore) return;
                loading = true;
                Action retry = loadMoreErrorAction != null ? loadMoreErrorAction : loadMoreAction;
                if (retry != null) retry.onAction();
            });
            return new BaseViewHolder<>(moreView);
        }
        BaseViewHolder<T> holder = onCreateBaseViewHolder(parent, viewType);
        holder.onInitializeView();
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<T> holder, int position) {
        if (position == data.size()) {
            if (holder.itemView != moreView) return;
            moreView.setText(noMore ? "没有更多了" : "加载中...");
            if (loadMoreEnable && !noMore && !loading && loadMoreAction != null && !data.isEmpty()) {
                loading = true;
                moreView.post(loadMoreAction::onAction);
            }
            return;
        }
        final T item = data.get(position);
        holder.itemView.setOnClickListener(v -> holder.onItemViewClick(item));
        holder.setData(item);
    }
}
