/*
 * Builds a simple title bar in code: a centred one-line title, a back button that finishes the
 * host Activity, and a thin bottom divider. The left and right slots are tracked in leftView and
 * rightView, and addButton and addTextButton remove whatever view a slot holds before adding the
 * new one. So at most one of each slot's views is added through these setters at a time.
 */
package com.peltatec.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatec.base.R;

public class BaseActionBar extends RelativeLayout {

	private TextView titleView;
	/**
	 * Current occupant of each slot, kept so the next setter can remove it from the layout.
	 */
	private View leftView, rightView;
	/**
	 * Read by init; field initializers run before the constructor body calls init, so this is
	 * already true there.
	 */
	private boolean showDivider = true;
	
	public BaseActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		// Only the XML constructor sets the white background; the code-only constructor keeps the
		// default.
		this.setBackgroundColor(Color.WHITE);
	}
	
	public BaseActionBar(Context context){
		super(context);
		init(context, null);
	}
	
	private void addButton(Drawable drawable, OnClickListener listener, boolean isLeft) {
		// A null drawable leaves the slot's current view in place, unlike addTextButton, which
		// clears the slot on empty text.
		if(drawable == null){
			return;
		}

		ImageView imageView = new ImageView(getContext());
		imageView.setClickable(true);
		imageView.setImageDrawable(drawable);
		int padding = getResources().getDimensionPixelOffset(R.dimen.app_actionbar_padding);
		int rect = getResources().getDimensionPixelOffset(R.dimen.app_actionbar_height);
		
		imageView.setBackgroundResource(R.drawable.peltatec_actionbar_btn_selector);
		imageView.setOnClickListener(listener);
		// Width equals the bar height, so icon buttons are as wide as the bar is tall, and they
		// fill the bar's height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imageView.setPadding(padding, padding, padding, padding);
		
		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			removeLeftView();
			leftView = imageView;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			removeRightView();
			rightView = imageView;
		}
		addView(imageView, params);
	}

	private void addTextButton(String text, int color, OnClickListener listener, boolean isLeft) {
		// Null or empty text clears the slot and adds nothing, so passing "" is the way to remove
		// a text button.
		if (TextUtils.isEmpty(text)) {
			if (isLeft) {
				removeLeftView();
			} else {
				removeRightView();
			}
			return;
		}

		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextSize(15);
		textView.setTextColor(color);
		textView.setClickable(true);
		int padding = getResources().getDimensionPixelOffset(R.dimen.app_actionbar_title_padding);

		textView.setBackgroundResource(R.drawable.peltatec_actionbar_btn_selector);
		textView.setPadding(padding, 0, padding, 0);
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			removeLeftView();
			leftView = textView;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			removeRightView();
			rightView = textView;
		}
		
		textView.setOnClickListener(listener);
		addView(textView, params);
	}
	
	private void init(final Context context, AttributeSet attrs){
		// The title is added first, so buttons added later are drawn on top of it where they
		// overlap.
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setLines(1);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setEllipsize(TruncateAt.END);
		// The title spans the full width; with CENTER gravity its text stays centred regardless of
		// the buttons.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		int groundPadding = getResources().getDimensionPixelOffset(R.dimen.app_actionbar_padding);
		addView(titleView, params);
		
		ImageView leftBtn = new ImageView(context);
		leftBtn.setBackgroundResource(R.drawable.peltatec_actionbar_btn_selector);
		leftBtn.setPadding(groundPadding, groundPadding, groundPadding, groundPadding);
		leftBtn.setImageResource(R.drawable.icon_back_selector);
		int rect = getResources().getDimensionPixelOffset(R.dimen.app_actionbar_height);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(rect, rect);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The default back action only finishes the screen when the bar was created with an
		// Activity context; otherwise tapping does nothing.
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context instanceof Activity){
					((Activity)context).finish();
				}
			}
		});
		addView(leftBtn, params1);
		// Recorded as the left slot, so setLeftIcon or a left text button replaces this back
		// button.
		leftView = leftBtn;
		
		if(showDivider){
			View bottomDivider = new View(context);
			bottomDivider.setBackgroundColor(Color.parseColor("#ededed"));
			// The divider is 2 px high, not dp, so it looks thinner on denser screens.
			RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
			bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			addView(bottomDivider, bottomParam);
		}
	}
		
	public void removeLeftView() {
		if (leftView != null) {
			// leftView keeps its reference after removal; a later removeView on a view that is no
			// longer a child has no effect.
			removeView(leftView);
		}
	}

	public void removeRightView() {
		if (rightView != null) {
			removeView(rightView);
		}
	}
	
	/**
	 * set Title's TextColor
	 */
	public void setTitleTextColor(int color){
		if(titleView!=null){
			titleView.setTextColor(color);
		}
	}

	/**
	 * set DefaultTitle
	 */
	public void setTitle(int resId) {
		if(titleView!=null){
			titleView.setText(resId);
		}
	}
	
	/**
	 * set DefaultTitle
	 */
	public void setTitle(CharSequence title){
		if(titleView!=null){
			titleView.setText(title);
		}
	}
	
	/*
	 * set left button(default icon-back button)
	 */
	public void setLeftIcon(Drawable drawable, OnClickListener listener) {
		addButton(drawable, listener, true);
	}

	/*
	 * set right button(image)
	 */
	public void setRightIcon(int resId, OnClickListener listener) {
		// The resource is resolved to a drawable here; an id that resolves to null leaves the
		// right slot unchanged.
		addButton(getResources().getDrawable(resId), listener, false);
	}
	
	public View getLeftView(){
		return leftView;
	}
	
	public View getRightView(){
		return rightView;
	}
	
	public void setRightText(String rightStr, int color, OnClickListener listener){
		addTextButton(rightStr, color, listener, false);
	}

}
