/*
 * Binds a list of image path strings to grid cells and loads each one through Glide into the
 * cell's image view. A path equal to the literal "add_icon" is a placeholder cell: it shows the
 * bundled add-image drawable and hides the delete icon. Every other path gets a visible delete
 * icon, and a tap on it passes the cell position to the listener set through setDeleteListener.
 * setImagePaths stores the caller's list reference, so rebuilt views reflect that list as it
 * stands.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {

    private ArrayList<String> imagePaths;
    private Context context;

    public interface OnDeleteClickListener {
        public void onDeleteClick(int position);
    }

    private OnDeleteClickListener deleteListener;

    public GridImageAdapter(Context context) {
        this.context = context;
    }

    public void setImagePaths(ArrayList<String> paths) {
        this.imagePaths = paths;
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid, as it is before setImagePaths is called.
        return imagePaths == null ? 0 : imagePaths.size();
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
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_image_grid_item, parent, false);
        }
        String path = this.imagePaths.get(position);
        ImageView image = (ImageView)convertView.findViewById(R.id.image);
        ImageView deleteIcon = (ImageView)convertView.findViewById(R.id.delete_icon);
        // path must be non-null here, because equals is called on it.
        if(path.equals("add_icon")) {
            deleteIcon.setVisibility(View.INVISIBLE);
            Glide.with(this.context).load(R.drawable.add_image_icon).into(image);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(path).into(image);
            // The click listener is rebuilt on every bind, so a recycled cell reports its current
            // position rather than the position it had when first inflated.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(position);
                    }
                }
            });
        }
        return convertView;
    }

}
