/*
 * Shows a list of label/value choices in a drop-down PopupWindow under an anchor view and reports
 * the tapped row to one listener. The constructor builds the layout, the adapter and the window
 * once. setItems replaces the list the adapter reads, and onItemClick maps the tapped row position
 * back to that list to pass the item's value. Selecting a row does not close the window; that is
 * left to the caller.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;

public class PetFeedCaloryGuidePopup implements AdapterView.OnItemClickListener {

    public interface OnGuideSelectListener {
        void onSelect(int index, String value);
    }

    private Context context;
    private ArrayList<GuideItem> items;
    private ListView listView;
    private GuideAdapter adapter;
    private OnGuideSelectListener listener;
    private LinearLayout container;
    private PopupWindow popupWindow;

    public PetFeedCaloryGuidePopup(Context _context) {
        this.context = _context;
        items = new ArrayList<>();
        int mHeight = ScreenUtil.dpToPx(220F);

        //最外层布局,把它作为Popup的布局
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pet_feed_calory_guid_popup, null);
        listView = (ListView) container.findViewById(R.id.filter_lv);
        adapter = new GuideAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //设置PopupWindow参数，并设置无论背景色为啥都透明
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(
                _context.getResources(), (Bitmap) null));
    }

    public void setItems(ArrayList<GuideItem> guideItems) {
        // Keeps the caller's list itself. A null list is allowed, because getCount then reports
        // zero rows.
        items = guideItems;
        adapter.notifyDataSetChanged();
    }

    public void setOnGuideSelectListener(OnGuideSelectListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != listener) {
            // The row position indexes items directly; this works because the adapter builds rows
            // in list order.
            listener.onSelect(position, items.get(position).value);
        }
    }

    /**
     * Rows are built straight from items. getItem and getItemId return fixed placeholders, so the
     * position is the only link back to the data.
     */
    class GuideAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.filter_popup_item_layout, parent, false);
            }

            TextView nameTv = (TextView) convertView.findViewById(R.id.filter_name);
            // Hides the divider on the last row only; with three items, rows 0 and 1 show it and
            // row 2 does not. It is set on every bind because recycled views carry the old state.
            convertView.findViewById(R.id.divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            nameTv.setText(items.get(position).label);
            return convertView;
        }
    }

    /**
     * The label is what the row shows; the value is what the listener receives.
     */
    public static class GuideItem {
        public String label;
        public String value;
    }

}
