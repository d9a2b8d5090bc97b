/*
 * Renders a flat list of foods in which each row can be headed by its group's icon and title, and
 * has select, expand and edit controls. getView binds a GroupFoodEntity into a recycled row
 * through FoodGroupViewHolder. When a row is expanded, createAttrRow lays out the entity's
 * attributes two per line. Click handlers change flags on the bound entity and call
 * notifyDataSetChanged, so the list redraws from those flags. Selection changes go out through
 * OnFoodSelectListener, and missing attributes are requested through OnAttrRequestListener, while
 * SectionIndexer maps positions to the first character of group names.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.GroupFoodEntity;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;

import java.util.ArrayList;

public class FoodGroupAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private ArrayList<GroupFoodEntity> groups;
    /**
     * Pet kind passed to the custom-food create screen when the group header's add button is
     * tapped.
     */
    private int petKind = 0;
    /**
     * When false, every row hides its select icon and the selection flags are not shown.
     */
    private boolean selectable = true;
    private OnFoodSelectListener selectListener;
    /**
     * Both listeners are optional, and every call site checks them for null before use.
     */
    private OnAttrRequestListener attrRequestListener;

    /**
     * Inflates one two-column attribute line. rootView supplies layout params without attaching,
     * so the caller adds the view itself. A null side keeps the layout's default text, which
     * happens for an odd last attribute. Volume text is the volume, a space, then the unit, e.g.
     * 12 and "g" give "12 g".
     */
    private View createAttrRow(FoodAttrBean leftAttr, FoodAttrBean rightAttr, View rootView) {
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.feed_food_attr_item, (ViewGroup) rootView, false);
        TextView leftAttrTitle = (TextView) convertView.findViewById(R.id.left_title);
        TextView leftAttrVolume = (TextView) convertView.findViewById(R.id.left_volume);
        TextView rightAttrTitle = (TextView) convertView.findViewById(R.id.right_title);
        TextView rightAttrVolume = (TextView) convertView.findViewById(R.id.right_volume);

        if (leftAttr != null) {
            leftAttrTitle.setText(leftAttr.name);
            leftAttrVolume.setText(leftAttr.volume + " " + leftAttr.unit);
        }

        if (rightAttr != null) {
            rightAttrTitle.setText(rightAttr.name);
            rightAttrVolume.setText(rightAttr.volume + " " + rightAttr.unit);
        }

        return convertView;
    }

    public FoodGroupAdapter(Context context, int petKind, boolean selectable) {
        this.context = context;
        this.petKind = petKind;
        this.selectable = selectable;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; getView stores it as the
     * row view's tag.
     */
    class FoodGroupViewHolder {
        LinearLayout groupWrap;
        LinearLayout foodDescDiv;
        ImageView groupIcon;
        TextView groupTitle;
        ImageView foodIcon;
        TextView foodTitle;
        ImageView foodSelectIcon;
        ImageView foodExpandIcon;
        ImageView foodUnexpandIcon;
        LinearLayout foodAttrsDiv;
        ImageView foodEditIcon;
        LinearLayout addCustomFood;
        TextView attrDesc;

        public FoodGroupViewHolder(View view) {
            this.groupWrap = (LinearLayout) view.findViewById(R.id.group_wrap);
            this.foodDescDiv = (LinearLayout) view.findViewById(R.id.food_desc_div);
            this.groupIcon = (ImageView) view.findViewById(R.id.group_icon);
            this.groupTitle = (TextView) view.findViewById(R.id.group_title);
            this.foodIcon = (ImageView) view.findViewById(R.id.food_icon);
            this.foodTitle = (TextView) view.findViewById(R.id.food_title);
            this.foodSelectIcon = (ImageView) view.findViewById(R.id.food_select_icon);
            this.foodExpandIcon = (ImageView) view.findViewById(R.id.food_expand_icon);
            this.foodUnexpandIcon = (ImageView) view.findViewById(R.id.food_unexpand_icon);
            this.foodAttrsDiv = (LinearLayout) view.findViewById(R.id.food_attrs_div);
            this.foodEditIcon = (ImageView) view.findViewById(R.id.food_edit_icon);
            this.addCustomFood = (LinearLayout) view.findViewById(R.id.add_custom_food);
            this.attrDesc = (TextView) view.findViewById(R.id.attr_desc);
        }
    }

    /**
     * Keeps the given list by reference and does not notify, so the caller must call
     * notifyDataSetChanged to redraw. Until this is called, getCount reports zero.
     */
    public void setGroups(ArrayList<GroupFoodEntity> foodGroups) {
        groups = foodGroups;
    }

    @Override
    public int getCount() {
        return (this.groups == null ? 0 : this.groups.size());
    }

    @Override
    public Object getItem(int position) {
        // Requires a list supplied through setGroups.
        return this.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first group whose upper-cased name starts with the character whose
        // code equals section. For example, section 66 ('B') matches a group named "beef". Returns
        // -1 when none matches, and every group name must be non-empty.
        for (int i = 0; i < this.getCount(); i++) {
            GroupFoodEntity groupEntity = this.groups.get(i);

            if (groupEntity.groupName.toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character code of the group name, e.g. 98 for "beef".
        GroupFoodEntity groupEntity = this.groups.get(position);

        return groupEntity.groupName.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied; only the position/section mapping above is implemented.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FoodGroupViewHolder holder = null;
        // Every bind resets all views and click handlers, because a recycled convertView still
        // carries the previous row's state and listeners.
        final GroupFoodEntity entity = groups.get(position);
        FeedFoodBean feedFood = entity.food;

        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.feed_food_group_list_item, null);
            holder = new FoodGroupViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (FoodGroupViewHolder) convertView.getTag();
        }

        // The icon is reloaded on every bind with a rounded-corner transform. Glide targets the
        // recycled ImageView, replacing any earlier load into it.
        Glide.with(this.context).load(feedFood.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(holder.foodIcon);

        holder.foodTitle.setText(feedFood.title);

        // Only rows flagged showGroup carry the group header. The add-custom-food button also
        // needs both isEditable and showAddBtn.
        if (entity.showGroup) {
            holder.groupWrap.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(entity.groupIcon).into(holder.groupIcon);
            holder.groupTitle.setText(entity.groupName);

            if (entity.isEditable && entity.showAddBtn) {
                holder.addCustomFood.setVisibility(View.VISIBLE);
                holder.addCustomFood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openCustomFoodCreate(context, petKind, 0);
                    }
                });
            } else {
                holder.addCustomFood.setVisibility(View.GONE);
            }
        } else {
            holder.groupWrap.setVisibility(View.GONE);
        }

        if (this.selectable) {
            holder.foodSelectIcon.setVisibility(View.VISIBLE);

            if (entity.isSelect) {
                holder.foodSelectIcon.setImageResource(R.drawable.food_select_icon);
            } else {
                holder.foodSelectIcon.setImageResource(R.drawable.food_unselect_icon);
            }
        } else {
            holder.foodSelectIcon.setVisibility(View.GONE);
        }

        // attrDesc is only filled when customAttrDesc is set; otherwise it is cleared so a
        // recycled row does not keep its earlier text.
        if (entity.customAttrDesc) {
            holder.attrDesc.setText("以上数据以每" + entity.unit +"为计算单位");
        } else {
            holder.attrDesc.setText("");
        }

        //展开显示所有介绍
        if (entity.isExpand) {
            // Expanded rows with no attrs yet clear the attribute rows and hide the description;
            // the icon is left as it was.
            if (entity.attrs != null && entity.attrs.size() > 0) {
                int attrCount = entity.attrs.size();

                // Cleared first so that rebinding a recycled or already expanded row does not
                // append duplicate lines.
                holder.foodAttrsDiv.removeAllViews();

                // Builds lines in pairs: each odd index adds a line with attrs[i-1] and attrs[i],
                // and an even last index adds that attribute alone. With 5 attrs, i=1 gives (0,1),
                // i=3 gives (2,3) and i=4 gives (4, empty), so three lines.
                for (int i = 0; i < attrCount; i++) {
                    if (i % 2 == 1) {
                        holder.foodAttrsDiv.addView(this.createAttrRow(entity.attrs.get(i - 1), entity.attrs.get(i), holder.foodAttrsDiv));
                    } else if (i == attrCount - 1) {
                        holder.foodAttrsDiv.addView(this.createAttrRow(entity.attrs.get(i), null, holder.foodAttrsDiv));
                    }
                }

                // The icon switches to the expanded drawable and stays visible, so tapping it
                // again collapses the row through its toggle.
                holder.foodExpandIcon.setImageResource(R.drawable.food_expand_icon);
                holder.foodExpandIcon.setVisibility(View.VISIBLE);
                holder.foodDescDiv.setVisibility(View.VISIBLE);
            } else {
                holder.foodAttrsDiv.removeAllViews();
                holder.foodDescDiv.setVisibility(View.GONE);
            }
        } else {
            //hide desc content
            if (entity.needExpand) {
                holder.foodExpandIcon.setImageResource(R.drawable.food_unexpand_icon);
                holder.foodExpandIcon.setVisibility(View.VISIBLE);
            } else {
                holder.foodExpandIcon.setVisibility(View.GONE);
            }

            holder.foodDescDiv.setVisibility(View.GONE);
        }

        // The edit icon opens the nutrition or the food create screen depending on isNutrition,
        // passing the food id with -1 in place of petKind.
        if (entity.isEditable) {
            holder.foodEditIcon.setVisibility(View.VISIBLE);

            holder.foodEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.isNutrition) {
                        ActivityNavigator.openCustomNutritionCreate(context, -1, entity.food.id);
                    } else {
                        ActivityNavigator.openCustomFoodCreate(context, -1, entity.food.id);
                    }
                }
            });
        } else {
            holder.foodEditIcon.setVisibility(View.GONE);
        }

        // Toggles selection on the bound entity, redraws through notifyDataSetChanged, and then
        // reports the new state. groups.set stores the same object back at its position.
        holder.foodSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entity.isSelect = !entity.isSelect;

                groups.set(position, entity);
                notifyDataSetChanged();

                if (selectListener != null) {
                    selectListener.onSelectChanged(entity.food, entity.isSelect);
                }
            }
        });

        // Toggles expansion; when the row becomes expanded with no attrs, it asks
        // attrRequestListener for them. The redraw in between hides the description. Attributes
        // appear only after entity.attrs is filled and the row is bound again.
        holder.foodExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entity.isExpand = !entity.isExpand;

                groups.set(position, entity);
                notifyDataSetChanged();

                if ((entity.attrs == null || entity.attrs.size() == 0) && attrRequestListener != null && entity.isExpand) {
                    attrRequestListener.onAttrRequest(entity.food);
                }
            }
        });

        // Collapses the row unconditionally rather than toggling.
        holder.foodUnexpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entity.isExpand = false;

                groups.set(position, entity);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public void setAttrRequestListener(OnAttrRequestListener listener) {
        this.attrRequestListener = listener;
    }

    /**
     * Receives the food whose attributes are needed when its row is expanded without any.
     */
    public interface OnAttrRequestListener {
        public void onAttrRequest(FeedFoodBean food);
    }

    public void setSelectListener(OnFoodSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the food and its new selection state after each tap on the select icon.
     */
    public interface OnFoodSelectListener {
        public void onSelectChanged(FeedFoodBean food, boolean isSelect);
    }
}
