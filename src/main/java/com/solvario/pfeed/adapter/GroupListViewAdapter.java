/*
 * Binds a list of GroupFoodEntity rows to a food list. Each row shows a food icon and title, and
 * can also show a group header with an add-custom-food button, a select toggle and an expandable
 * panel of food attributes laid out two per line. The entity objects also serve as the view state.
 * Clicks on the select, expand and collapse icons flip flags on the entity, then call
 * notifyDataSetChanged so that getView redraws every row from those flags. Select and expand
 * clicks are passed on to listeners registered through the setters, and the section lookups scan
 * group names by their first character.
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
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.NavigationUtil;

import java.util.ArrayList;

/**
 * Rows are recycled through ViewHolder, so every branch in getView sets each view's visibility and
 * text explicitly rather than relying on what a previous row left behind.
 */
public class GroupListViewAdapter extends BaseAdapter implements SectionIndexer {      
    /**
     * Holds the reference given to setEntities. The click handlers change entries in place, so the
     * caller's list also sees the select and expand flags change.
     */
    private ArrayList<GroupFoodEntity> mEntities;
    private Context mContext;
    /**
     * Used only by the add-custom-food button; the edit button passes -1 instead.
     */
    private int mPetKind = 0;
    /**
     * When false, the select icon is hidden on every row, although a click listener is still
     * attached to it.
     */
    private boolean mNeedSelect = true;
    private OnSelectClickListener onItemSelectClick;
    private OnExpandClickListener onItemExpandClick;


    /**
     * Entities stay null until setEntities is called; getCount reports 0 meanwhile, so no row is
     * requested.
     */
    public GroupListViewAdapter(Context pContext, int pPetKind, boolean pNeedSelect) {  
        mContext = pContext;
        mPetKind = pPetKind;
        mNeedSelect = pNeedSelect;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so the caller must trigger the
     * redraw itself.
     */
    public void setEntities(ArrayList<GroupFoodEntity> pEntities) {
        mEntities = pEntities;
    }

    @Override  
    public int getCount() {  
        return mEntities == null ? 0 : mEntities.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        // Has no null guard; the list only asks for positions below getCount, which is 0 while
        // mEntities is null.
        return mEntities.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        // item and food are final because the click listeners created below capture them for this
        // binding.
        final GroupFoodEntity item = mEntities.get(position);
        final FeedFoodBean food = item.food;
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_food_group_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }  
        else {  
            holder = (ViewHolder)convertView.getTag(); 
        }

        // Corners are rounded with a radius argument of 20; Glide loads asynchronously into the
        // reused ImageView.
        Glide.with(mContext).load(food.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(holder.mFoodIcon);
        holder.mFoodTitle.setText(food.title);

        if(item.showGroup) {
            holder.mGroupLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.groupIcon).into(holder.mGroupIcon);
            holder.mGroupTitle.setText(item.groupName);

            //是否显示添加自定义食物按钮
            if(item.isEditable && item.showAddBtn){
                // The click listener is attached only when the button is shown; a hidden button
                // keeps the listener from an earlier binding but cannot be tapped.
                holder.mAddCutomFood.setVisibility(View.VISIBLE);
                holder.mAddCutomFood.setOnClickListener(new View.OnClickListener (){
                    @Override  
                    public void onClick(View v){
                        // The pet kind from the constructor and 0 are passed, in contrast to the
                        // edit button's -1 and food id.
                        NavigationUtil.toCustomFoodCreateActivity(mContext, mPetKind, 0);
                    }
                });
            } else{
                holder.mAddCutomFood.setVisibility(View.GONE);
            }
        }
        else {
            holder.mGroupLayout.setVisibility(View.GONE);
        }

        // The icon reflects item.isSelect on each bind, so toggling the flag and redrawing is
        // enough to update it.
        if(mNeedSelect){
            holder.mSelectIcon.setVisibility(View.VISIBLE);
            if(item.isSelect){
                holder.mSelectIcon.setImageResource(R.drawable.food_select_icon);
            }
            else{
                holder.mSelectIcon.setImageResource(R.drawable.food_unselect_icon);
            }
        }
        else {
            holder.mSelectIcon.setVisibility(View.GONE);
        }

        // mFoodAttrDesc gets a custom unit line when customAttrDesc is true. Otherwise it is reset
        // to the text the layout had when the row was inflated.
        if(item.customAttrDesc){
            holder.mFoodAttrDesc.setText("以上数据以每" + item.unit + "为计算单位");
        }
        else{
            holder.mFoodAttrDesc.setText(holder.mDefaultAttrDesc);
        }

        // An expanded item with no attrs clears the attribute rows and hides the description
        // area. The expand icon keeps the recycled row's visibility until attrs arrive and the
        // list is redrawn.
        if(item.isExpand){
            if(item.attrs != null && item.attrs.size() > 0){
                holder.mFoodAttrLayout.removeAllViews();
                int size = item.attrs.size();
                // Attributes are emitted in pairs at each odd index. For 5 attrs, i=1 adds (0,1),
                // i=3 adds (2,3) and i=4 adds (4,null), which gives three lines.
                for(int i=0;i<size;i++){
                    if(i%2 == 1){
                        holder.mFoodAttrLayout.addView(getFoodAttrView(item.attrs.get(i-1), item.attrs.get(i), holder.mFoodAttrLayout));
                    }
                    else{
                        // Only the last element at an even index, meaning an odd-sized list, is
                        // emitted alone with an empty right half.
                        if(i==size-1){
                            holder.mFoodAttrLayout.addView(getFoodAttrView(item.attrs.get(i), null, holder.mFoodAttrLayout));
                        }
                    }
                }
                holder.mExpandIcon.setImageResource(R.drawable.food_expand_icon);
                holder.mExpandIcon.setVisibility(View.VISIBLE);
                holder.mFoodDescLayout.setVisibility(View.VISIBLE);
            }
            else{
                holder.mFoodAttrLayout.removeAllViews();
                holder.mFoodDescLayout.setVisibility(View.GONE);
            }
        }
        else{
            // A collapsed row shows the expand icon only when needExpand is set; the description
            // panel is hidden in both cases.
            if(item.needExpand){
                holder.mExpandIcon.setImageResource(R.drawable.food_unexpand_icon);
                holder.mExpandIcon.setVisibility(View.VISIBLE);
                holder.mFoodDescLayout.setVisibility(View.GONE);
            }
            else{
                holder.mExpandIcon.setVisibility(View.GONE);
                holder.mFoodDescLayout.setVisibility(View.GONE);
            }
        }

        // Listeners are reassigned on every bind, because the recycled view would otherwise still
        // point at the previous row's item.
        if(item.isEditable){
            holder.mEditIcon.setVisibility(View.VISIBLE);
            holder.mEditIcon.setOnClickListener(new View.OnClickListener (){
                @Override  
                public void onClick(View v){
                    if(item.isNutrition){
                        // Nutrition items open the nutrition editor and others open the food
                        // editor; both receive -1 and the food id.
                        NavigationUtil.toCustomNutritionCreateActivity(mContext, -1, item.food.id);
                    }
                    
                    else{
                        NavigationUtil.toCustomFoodCreateActivity(mContext, -1, item.food.id);
                    }
                }  
            });  
        }
        else {
            holder.mEditIcon.setVisibility(View.GONE);
        }

        // The listener captures item and position from this bind. Writing item back with set
        // stores the same object, and notifyDataSetChanged then redraws the icon from the new
        // flag.
        holder.mSelectIcon.setOnClickListener(new View.OnClickListener (){
            @Override  
            public void onClick(View v){  
                //切换选中状态  
                item.isSelect = !item.isSelect;  
                //将点击的状态保存到数组中  
                mEntities.set(position, item);  
                //再次更新整个列表  
                GroupListViewAdapter.this.notifyDataSetChanged();
                // The listener receives the state after the toggle, so true means the item has
                // just been selected.
                if(onItemSelectClick != null) {
                    onItemSelectClick.onItemClick(item.food, item.isSelect);
                }
            }  
        });

        holder.mExpandIcon.setOnClickListener(new View.OnClickListener (){
            @Override  
            public void onClick(View v){  
                //切换展开状态  
                item.isExpand = !item.isExpand;  
                //将点击的状态保存到数组中  
                mEntities.set(position, item);  
                //再次更新整个列表  
                GroupListViewAdapter.this.notifyDataSetChanged();
                
                // The listener fires only when the row has just been expanded and has no attrs.
                // Collapsing, or expanding a row whose attrs are already loaded, only redraws.
                if(item.attrs == null || item.attrs.size() == 0){
                    if(onItemExpandClick != null) {
                        if(item.isExpand){
                            onItemExpandClick.onItemClick(item.food);
                        }
                    }
                }
            }  
        });

        // Always collapses, never expands, and reports nothing to the listeners.
        holder.mUnExpandIcon.setOnClickListener(new View.OnClickListener (){
            @Override  
            public void onClick(View v){  
                //收起  
                item.isExpand = false;  
                //将点击的状态保存到数组中  
                mEntities.set(position, item);  
                //再次更新整个列表   
                GroupListViewAdapter.this.notifyDataSetChanged();  
            }  
        });
        
        return convertView;  
    }

    //监听点击选择事件
    public interface OnSelectClickListener {
        void onItemClick(FeedFoodBean food, boolean pIsSelect);
    }

    //监听点击展开事件
    public interface OnExpandClickListener {
        void onItemClick(FeedFoodBean food);
    }

    public void setOnSelectClickListener(OnSelectClickListener onItemSelectClick) {
        this.onItemSelectClick = onItemSelectClick;
    }

    public void setOnExpandClickListener(OnExpandClickListener onItemExpandClick) {
        this.onItemExpandClick = onItemExpandClick;
    }

    /**
     * Inflates one attribute line with attachToRoot false; the caller adds it to the layout. Each
     * half shows the name, then the volume and unit separated by a space.
     */
    private View getFoodAttrView(FoodAttrBean pLeft, FoodAttrBean pRight, View parentView) {
        LinearLayout attrLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.feed_food_attr_item, (ViewGroup)parentView, false);
        TextView mLeftTitle = (TextView)attrLayout.findViewById(R.id.left_title);
        TextView mLeftVolume = (TextView)attrLayout.findViewById(R.id.left_volume);
        TextView mRightTitle = (TextView)attrLayout.findViewById(R.id.right_title);
        TextView mRightVolume = (TextView)attrLayout.findViewById(R.id.right_volume);
        if(pLeft != null){
            mLeftTitle.setText(pLeft.name);
            mLeftVolume.setText(pLeft.volume + " " + pLeft.unit);
        }
        // A null side leaves that half's TextViews with the text they were inflated with.
        if(pRight !=null){
            mRightTitle.setText(pRight.name);
            mRightVolume.setText(pRight.volume + " " + pRight.unit);
        }
        return attrLayout;
    }

    @Override
    public Object[] getSections() {
        // No section array is provided; sections are resolved only through the two lookup methods
        // below.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan that returns the first row whose uppercased group initial equals
        // sectionIndex; for example, 65 matches a group name starting with 'a' or 'A'. It returns
        // -1 when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            String sortName = mEntities.get(i).groupName;
            char firstChar = sortName.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character as an int without uppercasing it, so 'a' gives 97 while
        // getPositionForSection compares against the uppercase form.
        return mEntities.get(position).groupName.charAt(0);
    }

    /**
     * Looks up every child view once per inflated row so that rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolder {  
        LinearLayout mAddCutomFood;
        LinearLayout mGroupLayout;
        ImageView mGroupIcon;
        TextView mGroupTitle;
        ImageView mFoodIcon;
        TextView mFoodTitle;
        ImageView mSelectIcon;
        ImageView mExpandIcon;
        ImageView mUnExpandIcon;
        ImageView mEditIcon;
        LinearLayout mFoodDescLayout;
        LinearLayout mFoodAttrLayout;
        TextView mFoodAttrDesc;
        CharSequence mDefaultAttrDesc;

        public ViewHolder(View view){ 
            mGroupLayout = (LinearLayout)view.findViewById(R.id.group_wrap);
            mFoodDescLayout = (LinearLayout)view.findViewById(R.id.food_desc_div);
            mGroupIcon = (ImageView) view.findViewById(R.id.group_icon);  
            mGroupTitle = (TextView) view.findViewById(R.id.group_title);  
            mFoodIcon = (ImageView) view.findViewById(R.id.food_icon);  
            mFoodTitle = (TextView) view.findViewById(R.id.food_title);  
            mSelectIcon = (ImageView) view.findViewById(R.id.food_select_icon);
            mExpandIcon = (ImageView)view.findViewById(R.id.food_expand_icon);
            mUnExpandIcon = (ImageView)view.findViewById(R.id.food_unexpand_icon);
            mFoodAttrLayout = (LinearLayout) view.findViewById(R.id.food_attrs_div);
            mEditIcon = (ImageView)view.findViewById(R.id.food_edit_icon);
            mAddCutomFood = (LinearLayout)view.findViewById(R.id.add_custom_food);
            mFoodAttrDesc = (TextView)view.findViewById(R.id.attr_desc);
            // Captured once, at inflation, so that rows without customAttrDesc can restore the
            // layout's original text after being recycled.
            mDefaultAttrDesc = mFoodAttrDesc.getText();
        }  
    }
}
