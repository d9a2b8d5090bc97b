/*
 * Shows one row per GroupFoodEntity with a food icon, a title, an optional select toggle and a
 * collapsible attribute panel. Callers pass the list in with setGroups and attach listeners.
 * getView then binds each row from the entity's isSelect, isExpand, needExpand and attrs fields.
 * Each click handler flips a flag on the entity, writes it back into groups and calls
 * notifyDataSetChanged so the row is rebound, then reports to the listener where there is one. The
 * list is kept by reference and changed in place, so the caller and the adapter share the same
 * entities.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.GroupFoodEntity;
import com.solvario.pfeed.utils.RoundedCornersTransform;

import java.util.ArrayList;

public class SearchFoodListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * When false, each row hides its select icon, so the select handler cannot be reached.
     */
    private boolean selectable = true;
    /**
     * Null until setGroups is called; getCount then reports zero rows.
     */
    private ArrayList<GroupFoodEntity> groups;
    private SelectListener selectListener;
    private ExpandListener expandListener;

    /**
     * Called after a row's select icon is tapped, with the food and its new selected state.
     */
    public interface SelectListener {
        void onSelect(FeedFoodBean food, boolean isSelected);
    }

    /**
     * Called only when a row opens and its entity has no attributes yet.
     */
    public interface ExpandListener {
        void onExpand(FeedFoodBean food);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row's tag.
     */
    class ViewHolder {

        LinearLayout descDiv;
        ImageView groupIcon;
        TextView groupTitle;
        ImageView foodIcon;
        TextView foodTitle;
        LinearLayout attrsDiv;
        ImageView selectIcon;
        ImageView expandIcon;
        ImageView unexpandIcon;

        public ViewHolder(View view) {
            this.descDiv = view.findViewById(R.id.food_desc_div);
            this.groupIcon = view.findViewById(R.id.group_icon);
            this.groupTitle = view.findViewById(R.id.group_title);
            this.foodIcon = view.findViewById(R.id.food_icon);
            this.foodTitle = view.findViewById(R.id.food_title);
            this.selectIcon = view.findViewById(R.id.food_select_icon);
            this.expandIcon = view.findViewById(R.id.food_expand_icon);
            this.unexpandIcon= view.findViewById(R.id.food_unexpand_icon );
            this.attrsDiv = view.findViewById(R.id.food_attrs_div);
        }




    }

    public SearchFoodListViewAdapter(Context context) {
        this.context = context;
    }

    public SearchFoodListViewAdapter(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
    }

    /**
     * Keeps the reference, not a copy; call notifyDataSetChanged afterwards for the list to
     * redraw.
     */
    public void setGroups(ArrayList<GroupFoodEntity> groups) {
        this.groups = groups;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity, which needs setGroups to have supplied a list that covers the
        // position.
        return this.groups.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Inflates one attribute row with a left and a right cell; a null attribute leaves its cell at
     * the layout defaults, which is how an odd last attribute gets an empty right half. Each value
     * shows as volume, a space, then unit, e.g. 12 and "g" give "12 g".
     */
    private View createAttrRow(FoodAttrBean attr1, FoodAttrBean attr2, View parent) {
        LayoutInflater vi = LayoutInflater.from(this.context);
        // The row is inflated against the parent for its layout params but not attached; the
        // caller adds it.
        LinearLayout attrItem = (LinearLayout) vi.inflate(R.layout.feed_food_attr_item, (ViewGroup) parent, false);
        TextView leftTitle = attrItem.findViewById(R.id.left_title);
        TextView leftVolume = attrItem.findViewById(R.id.left_volume);
        TextView rightTitle = attrItem.findViewById(R.id.right_title);
        TextView rightVolume = attrItem.findViewById(R.id.right_volume);
        if(attr1 != null) {
            leftTitle.setText(attr1.name);
            leftVolume.setText(attr1.volume + " " + attr1.unit);
        }
        if(attr2 != null) {
            rightTitle.setText(attr2.name);
            rightVolume.setText(attr2.volume + " " + attr2.unit);
        }
        return attrItem;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){
        final GroupFoodEntity entity = this.groups.get(position);
        FeedFoodBean food = entity.food;
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_food_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icons get rounded corners through the project's RoundedCornersTransform at 20.
        Glide.with(this.context).load(food.icon_url)
            .apply(new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(20)))
            .into(viewHolder.foodIcon);
        viewHolder.foodTitle.setText(food.title);
        if(this.selectable) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            if(entity.isSelect) {
                viewHolder.selectIcon.setImageResource(R.drawable.food_select_icon);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.food_unselect_icon);
            }
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        // The attribute panel is always cleared and shown for an expanded entity; it stays empty
        // until attributes arrive.
        if(entity.isExpand) {
            // Removes the rows from the previous bind so a recycled row does not keep another
            // entity's attributes.
            viewHolder.attrsDiv.removeAllViews();
            if(entity.attrs != null && entity.attrs.size() > 0) {
                int size = entity.attrs.size();
                // two attributes per row; an odd last attribute gets a row of its own
                for(int i = 0; i < size; i ++) {
                    // With five attributes, i=1 adds (0,1), i=3 adds (2,3) and i=4, being even and
                    // last, adds (4,null); with four attributes, only i=1 and i=3 add rows.
                    if(i % 2 == 1) {
                        viewHolder.attrsDiv.addView(createAttrRow(entity.attrs.get(i - 1), entity.attrs.get(i), viewHolder.attrsDiv));
                    } else if(i == size - 1) {
                        viewHolder.attrsDiv.addView(createAttrRow(entity.attrs.get(i), null, viewHolder.attrsDiv));
                    }
                }
            }
            viewHolder.expandIcon.setImageResource(R.drawable.food_expand_icon);
            viewHolder.descDiv.setVisibility(View.VISIBLE);
        } else {
            if(entity.needExpand) {
                viewHolder.expandIcon.setVisibility(View.VISIBLE);
                viewHolder.expandIcon.setImageResource(R.drawable.food_unexpand_icon);
            } else {
                // Hidden here; a recycled row later bound to an expandable entity shows it again
                // above.
                viewHolder.expandIcon.setVisibility(View.GONE);
            }
            viewHolder.descDiv.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so they capture this row's entity and position,
        // not those of the row it was recycled from.
        viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped, written back and redrawn before the listener hears it; the
                // write-back stores the same object that is already at this position.
                entity.isSelect = !entity.isSelect;
                SearchFoodListViewAdapter.this.groups.set(position, entity);
                SearchFoodListViewAdapter.this.notifyDataSetChanged();
                if(SearchFoodListViewAdapter.this.selectListener != null) {
                    SearchFoodListViewAdapter.this.selectListener.onSelect(entity.food, entity.isSelect);
                }
            }
        });

        viewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.isExpand = !entity.isExpand;
                SearchFoodListViewAdapter.this.groups.set(position, entity);
                SearchFoodListViewAdapter.this.notifyDataSetChanged();
                // The listener is told only when the panel has just opened and there are no
                // attributes to show; closing it, or reopening an entity that already has
                // attributes, only redraws.
                if(entity.attrs == null || entity.attrs.size() == 0) {
                    if(SearchFoodListViewAdapter.this.expandListener != null) {
                        if(entity.isExpand) {
                            SearchFoodListViewAdapter.this.expandListener.onExpand(entity.food);
                        }
                    }
                }

            }
        });

        viewHolder.unexpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always collapses, whatever the current state, and calls no listener.
                entity.isExpand = false;
                SearchFoodListViewAdapter.this.groups.set(position, entity);
                SearchFoodListViewAdapter.this.notifyDataSetChanged();
            }
        });


        return convertView;
    }




}
