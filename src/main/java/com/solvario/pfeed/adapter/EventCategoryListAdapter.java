/*
 * Lists custom event categories with a title and an optional parent title, each row carrying edit
 * and delete buttons. Rows are recycled through a holder stored in the view's tag. Button taps go
 * to the listeners that were registered, and only for categories whose user_id is not zero.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.EventCustomCategoryBean;
import com.peltatec.base.PeltaTecListAdapter;

public class EventCategoryListAdapter extends PeltaTecListAdapter<EventCustomCategoryBean> {

    /**
     * Both listeners are optional. While one is unset, taps on its button do nothing.
     */
    private OnEditListener editListener;
    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnEditListener{
        void onEdit(EventCustomCategoryBean data);
    }

    public interface OnDeleteListener{
        void onDelete(EventCustomCategoryBean data);
    }

    class CategoryViewHolder{

        TextView categoryTitle;
        TextView parentTitle;
        LinearLayout editDiv;
        TextView editButton;
        TextView deleteButton;


        public CategoryViewHolder(View view) {

            editDiv = view.findViewById(R.id.edit_div);
            categoryTitle = view.findViewById(R.id.title);
            parentTitle = view.findViewById(R.id.parent_title);
            editButton = view.findViewById(R.id.edit_btn);
            deleteButton = view.findViewById(R.id.delete_btn);

        }
    }

    public EventCategoryListAdapter(Context context) {
        super(context);
    }


    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.event_category_list_item, parent, false);

            holder = new CategoryViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        final EventCustomCategoryBean category = getItem(position);

        holder.categoryTitle.setText(category.title);

        // Covers both null and empty values. Setting "" instead of skipping the call clears any
        // parent title left over from the row's previous use.
        if(TextUtils.isEmpty(category.parent_title)){
            holder.parentTitle.setText("");
        }else{
            holder.parentTitle.setText("/ "+category.parent_title);
        }

        // Click listeners are replaced on every bind so that each one captures the category at the
        // current position and not one from the row's earlier use.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories with user_id 0 never reach the listener, so their buttons have no
                // effect. The same check guards delete.
                if(editListener!=null&&category.user_id!=0){
                    editListener.onEdit(category);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteListener!=null&&category.user_id!=0){
                    deleteListener.onDelete(category);
                }
            }
        });

        return convertView;

    }
}
