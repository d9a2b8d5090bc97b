/*
 * Lists product categories by title and lets the user edit or delete only their own categories. A
 * category whose user_id is 0 is treated as a default: its edit/delete area is hidden and a hint
 * is shown in its place. Edit and delete clicks are passed to the EditListener or DeleteListener
 * the caller sets, and both listeners are optional.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.KeepProductCategoryBean;
import com.peltatec.base.PeltaTecListAdapter;

public class ProductCategoryListAdapter extends PeltaTecListAdapter<KeepProductCategoryBean> {

    private DeleteListener deleteListener;
    private EditListener editListener;

    public interface EditListener{
        void onEdit(KeepProductCategoryBean category);
    }

    public interface DeleteListener{
        void onDelete(KeepProductCategoryBean category);
    }

    public void setDeleteListener(DeleteListener listener){
        deleteListener = listener;
    }

    public void setEditListener(EditListener listener){
        editListener = listener;
    }


    public ProductCategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductCategoryViewHolder viewHolder;
        // Inflates and tags a new row only when nothing is recycled. Otherwise the cached holder
        // is reused.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.product_category_list_item, parent, false);
            viewHolder = new ProductCategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ProductCategoryViewHolder)convertView.getTag();
        }

        final KeepProductCategoryBean category = getItem(position);

        viewHolder.titleText.setText(category.title);
        // user_id 0 marks a built-in category. Both views get their visibility set on every bind,
        // because a recycled row would otherwise keep the state of the category it showed before.
        if(category.user_id == 0){
            viewHolder.editDiv.setVisibility(View.GONE);
            viewHolder.defaultHint.setVisibility(View.VISIBLE);
        }else{
            viewHolder.editDiv.setVisibility(View.VISIBLE);
            viewHolder.defaultHint.setVisibility(View.GONE);
        }

        // Click listeners are replaced on each bind, so the captured category is the row's current
        // item. With the user_id guard, the callbacks only ever receive user-owned categories,
        // even if a hidden button were somehow clicked.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editListener != null && category.user_id != 0){
                    editListener.onEdit(category);
                }
            }
        });

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteListener != null && category.user_id != 0){
                    deleteListener.onDelete(category);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, which are looked up once when the row is inflated.
     */
    class ProductCategoryViewHolder{
        TextView titleText;
        TextView editBtn;
        TextView deleteBtn;
        LinearLayout editDiv;
        TextView defaultHint;

        public ProductCategoryViewHolder(View convertView){
            editDiv = (LinearLayout) convertView.findViewById(R.id.edit_div);
            titleText = (TextView) convertView.findViewById(R.id.title);
            defaultHint = (TextView)convertView.findViewById(R.id.default_hint);
            editBtn = (TextView) convertView.findViewById(R.id.edit_btn);
            deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
        }
    }
}
