/*
 * A tab item built from an inflated layout that holds an icon and a label, both set from XML
 * attributes. Clicks anywhere on the tab go to a listener supplied through setTabInfo, together
 * with a tag the listener can read back. The selected state is copied down to the icon and label
 * so that state-based drawables and color lists can react to it.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatec.base.R;

public class MainTabLayout extends RelativeLayout implements View.OnClickListener {
	private ImageView iconView;
	private TextView nameView;

	private String tabTag;
	private TabClickListener clickListener;

	public interface TabClickListener {
		public void onTabClick(MainTabLayout tab);
	}

	public MainTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater from = LayoutInflater.from(context);
		from.inflate(R.layout.main_tab_layout, this);
		iconView = (ImageView) this.findViewById(R.id.tab_icon);
		nameView = (TextView) this.findViewById(R.id.tab_name);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTabLayoutStyleable);
		Drawable iconDrawable = a.getDrawable(R.styleable.MainTabLayoutStyleable_mainTabIcon);
		String name = a.getString(R.styleable.MainTabLayoutStyleable_android_text);
		// -1 is the fallback when the color attribute is absent. The check below uses it to choose
		// plain white instead of a color state list.
		int font = a.getResourceId(R.styleable.MainTabLayoutStyleable_mainTabColor, -1);
		a.recycle();

		iconView.setImageDrawable(iconDrawable);
		nameView.setText(name);

		if (font != -1) {
			nameView.setTextColor(getResources().getColorStateList(font));
		} else {
			nameView.setTextColor(Color.WHITE);
		}

		// The tab listens to its own clicks, but nothing is forwarded until setTabInfo supplies a
		// listener.
		this.setOnClickListener(this);
	}

	public void setTabInfo(TabClickListener listener, String tag) {
		this.clickListener = listener;
		this.tabTag = tag;
	}

	public String getTabTag() {
		return tabTag;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onTabClick(this);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Children do not follow the parent's selected state on their own, so both are set here to
		// switch their selector resources.
		iconView.setSelected(selected);
		nameView.setSelected(selected);
	}
}
