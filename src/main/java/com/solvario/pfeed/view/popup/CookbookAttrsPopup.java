/*
 * Shows food attributes in a dialog, two per row, each as a name plus a formatted volume and unit.
 * The list comes only from the two-argument constructor and is read once in onCreate, where
 * createItemView inflates each row and appends it to the container. With the one-argument
 * constructor, or a null or empty list, the container stays empty.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookFoodAttrBean;
import com.solvario.pfeed.utils.NumberUtils;

import java.util.ArrayList;

public class CookbookAttrsPopup extends TranslucentDialog {
    private Context context;
    private LinearLayout attrsContainer;
    /**
     * Read only in onCreate, so changes made to the list after the rows are built are not shown.
     */
    private ArrayList<CookbookFoodAttrBean> attrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookbook_attrs_popup);
        attrsContainer = (LinearLayout) findViewById(R.id.food_attrs_div);
        // Removes anything the layout already placed in the container, so only the rows built
        // below remain.
        attrsContainer.removeAllViews();
        if (attrs != null && attrs.size() > 0){
            int len = attrs.size();
            // Two attributes per row; a trailing odd one gets a row of its own
            for (int i = 0; i < len; i++) {
                // Rows are added at odd indices, using the previous item as the left side. For 5
                // items, i=1 adds (0,1), i=3 adds (2,3) and i=4 adds (4, null).
                if (i % 2 == 1){
                    attrsContainer.addView(createItemView(attrs.get(i - 1), attrs.get(i), attrsContainer));
                } else if (i == len - 1) {
                    attrsContainer.addView(createItemView(attrs.get(i), null, attrsContainer));
                }
            }
        }
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookbookAttrsPopup.this.dismiss();
            }
        });
    }

    /**
     * Inflates one row with the container's layout params but does not attach it; the caller adds
     * it. A null item leaves that side's text views as the layout defines them.
     */
    private View createItemView(CookbookFoodAttrBean item1, CookbookFoodAttrBean item2, View parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.cookbook_feed_simple_item, (ViewGroup) parentView, false);
        TextView leftTitle = (TextView) itemView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) itemView.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView) itemView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) itemView.findViewById(R.id.right_volume);
        if (item1 != null) {
            leftTitle.setText(item1.name);
            // NumberUtils formats the volume, then a space and the unit are appended.
            leftVolume.setText(NumberUtils.formatSmartDecimal(item1.volume)+ " " + item1.unit);
        }
        if (item2 != null) {
            rightTitle.setText(item2.name);
            rightVolume.setText(NumberUtils.formatSmartDecimal(item2.volume) + " " + item2.unit);
        }
        return itemView;
    }

   public CookbookAttrsPopup(Context context) {
        super(context);
        this.context = context;
    }

    public CookbookAttrsPopup(Context context, ArrayList<CookbookFoodAttrBean> attrs) {
        super(context);
        this.context = context;
        this.attrs = attrs;
    }
}
