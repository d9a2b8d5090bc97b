// Stand-in for Android-Image-Slider's SliderViewAdapter (not served by Maven Central): makes and binds the slides of a SliderView.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Not a PagerAdapter itself here, unlike the library's SliderViewAdapter; it wraps one, and
 * notifyDataSetChanged reaches only the one made last.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private PagerAdapter pagerAdapter; // set by the SliderView showing this adapter

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    /** The slides as pages of a ViewPager. */
    PagerAdapter pagerAdapter() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return SliderViewAdapter.this.getCount();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE; // rebind every page after notifyDataSetChanged
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                VH holder = onCreateViewHolder(container);
                onBindViewHolder(holder, position);
                container.addView(holder.itemView);
                return holder.itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        return pagerAdapter;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
