// Stand-in for RefreshRecyclerView's BaseViewHolder (not served by Maven Central): a row that binds one item and reports taps on it.
package cn.lemon.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Called once after the holder is made: look the row's views up here. */
    public void onInitializeView() {
    }

    public void setData(T data) {
    }

    public void onItemViewClick(T data) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }
}
