/*
 * Shows a full-screen dialog with a centred column of tappable text rows, 75% of the screen wide
 * in portrait and 50% in landscape. Callers set text colour, size, gravity and the click listener
 * through chained setters, then call setItemList, which builds one TextView per item with thin
 * dividers between them. Styling is read only while setItemList builds rows, so setters called
 * afterwards do not change rows already shown. A tap on the area around the column dismisses the
 * dialog only after setCanceledOnTouchOutside(true), and show() does nothing once the Activity is
 * finishing.
 */
package com.peltatec.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatec.base.R;
import com.peltatec.base.util.DensityUtil;

import java.util.List;

public class FreeItemListDialog implements FreeDialogInterface{
    private Activity mContext;


    /**
     * Default ARGB text colour, used for any item whose own colour is -1.
     */
    private int mItemColor = 0xff262626;
    /**
     * Passed to TextView.setTextSize, which treats the number as sp.
     */
    private int mItemSize = 14;
    private int mItemGravity = Gravity.CENTER;
    private OnMenuClickListener mMenuClickListener;
    /**
     * Read by the outside-layout click handler, which is separate from the Dialog's own
     * outside-touch setting that the constructor forces off.
     */
    private boolean mCanceledOnTouchOutside = false;


    private Dialog mDialog;
    private View mOutsideLayout;
    private LinearLayout mItemLayout;


    public FreeItemListDialog(Activity context) {
        mDialog = new Dialog(context, R.style.free_dialog);
        this.mContext = context;
        mDialog.setContentView(R.layout.dialog_item_list);

        boolean isLandscape;

        int orientation = context.getResources().getConfiguration().orientation;

        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both get the 75%
        // width.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = false;
        }else {
            isLandscape = true;
        }

        // The window is stretched to the whole display so that outside_layout fills the screen and
        // receives taps around the item column.
        DisplayMetrics dm = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        mDialog.getWindow().setAttributes(p);
        // Outside taps are handled by the mOutsideLayout listener instead, so the Dialog's
        // built-in cancel stays off.
        mDialog.setCanceledOnTouchOutside(false);

        LinearLayout itemLayout = (LinearLayout) mDialog.findViewById(R.id.dialog_item_layout);
        // The cast requires the item layout's parent in dialog_item_list to be a FrameLayout; any
        // other parent type throws ClassCastException here.
        FrameLayout.LayoutParams iParam = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
        float screenRate = 0.75f;
        if (isLandscape){
            screenRate = 0.5f;
        }
        // For example, a 1080 px wide portrait screen gives an 810 px column, and a 1920 px wide
        // landscape screen gives 960 px.
        iParam.width = (int) (dm.widthPixels * screenRate);
        itemLayout.setLayoutParams(iParam);

        mOutsideLayout = mDialog.findViewById(R.id.outside_layout);
        mItemLayout = (LinearLayout) mDialog.findViewById(R.id.dialog_item_layout);
        mOutsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCanceledOnTouchOutside) {
                    dismiss();
                }
            }
        });

    }

    public FreeItemListDialog setItemColor(int itemColor) {
        mItemColor = itemColor;
        return this;
    }

    public FreeItemListDialog setItemSize(int itemSize) {
        mItemSize = itemSize;
        return this;
    }

    public FreeItemListDialog setItemGravity(int itemGravity) {
        mItemGravity = itemGravity;
        return this;
    }

    public FreeItemListDialog setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.mMenuClickListener = menuClickListener;
        return this;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot be chained.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Each call replaces all rows; a null list leaves the current rows untouched, while an empty
     * list clears them and adds none.
     */
    public void setItemList(List<DialogItem> list) {
        if(list != null) {
            mItemLayout.removeAllViews();
            // Rows are 50dp tall and match the parent width; dividers are exactly 1 px tall.
            LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            int count = 0;
            // The item is captured so its click handler can report item.mId; items from the
            // no-argument constructor report -1.
            for(final DialogItem item:list) {
                View view = createItem(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mMenuClickListener != null) {
                            mMenuClickListener.itemClick(item.mId);
                        }
                    }
                });
                // With three items the layout ends up with five children: item, divider, item,
                // divider, item.
                mItemLayout.addView(view, iParams);
                count++;
                // divider between items, none after the last one
                if(count != list.size()) {
                    View v = new View(mContext);
                    v.setBackgroundColor(0xffdfdfdf);
                    v.setLayoutParams(linParams);
                    mItemLayout.addView(v, linParams);
                }
            }
        }
    }

    /**
     * Builds one unstyled-by-item row; the tag holds the id, and the text colour comes from the
     * item unless it is -1.
     */
    private TextView createItem(DialogItem item) {
        TextView view = new TextView(mContext);
        view.setText(item.mTitle);
        view.setTag(item.mId);
        // Because 0xffffffff is -1 as an int, an item colour of 0xffffffff also falls back to the
        // dialog default.
        view.setTextColor((item.mItemColor == -1) ? mItemColor : item.mItemColor);
        view.setGravity(mItemGravity);
        int padding = DensityUtil.dip2px(10);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(mItemSize);
        return view;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity can throw, so the call is skipped silently in
        // that case.
        if(mContext != null && !mContext.isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }


    /**
     * Receives the mId of the tapped DialogItem.
     */
    public interface OnMenuClickListener {
        public void itemClick(int id);
    }

    /**
     * Holder for one row; a colour of -1 means use the dialog's default colour.
     */
    public static class DialogItem {
        public int mId;
        public String mTitle;
        public int mItemColor;

        /**
         * mTitle stays null and mItemColor stays 0, not -1, so createItem uses 0 as the colour
         * rather than the dialog default.
         */
        public DialogItem() {
            mId = -1;
        }
        public DialogItem(int id, String title) {
            this(id, title, -1);
        }
        public DialogItem(int id, String title, int itemColor) {
            this.mId = id;
            this.mTitle = title;
            this.mItemColor = itemColor;
        }
    }

}
