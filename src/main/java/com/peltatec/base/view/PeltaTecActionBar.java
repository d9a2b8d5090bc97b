/*
 * Builds a configurable action bar from XML attributes: a vertical LinearLayout whose top area
 * holds a left slot, a right slot, a centred title and a hidden container for a custom title view,
 * with a bottom divider below. The constructor reads every attribute once, storing slot colours,
 * sizes, selectors, padding and margins in fields. The public setters reuse those stored values
 * when they fill a slot later. Each slot is a RelativeLayout whose whole area takes the click
 * listener and selector, and setLeftView/setRightView replace its single child.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatec.base.R;
import com.peltatec.base.android.BackgroundSetter;

public class PeltaTecActionBar extends LinearLayout implements View.OnClickListener{

	private int bgColor = Color.WHITE;
	private int titleColor = Color.BLACK;
	private int leftTextColor = Color.WHITE;
	/**
	 * -1 means no selector; selectors are applied only when the id is greater than zero.
	 */
	private int leftSelector = -1;
	private int leftPadding = 0;
	private int leftVerticalMargin = 0;
	private int leftHorizontalMargin = 0;
	
	private int rightTextColor = Color.WHITE;
	private int rightSelector = -1;
	private int rightPadding = 0;
	private int rightVerticalMargin = 0;
	private int rightHorizontalMargin = 0;
	
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	/**
	 * Resource reads in field initializers work because they run after the superclass constructor
	 * has attached resources.
	 */
	private final int titleSize = (int) getResources().getDimension(R.dimen.actionbar_title_default_size);
	private int leftTextSize = (int) getResources().getDimension(R.dimen.actionbar_btn_default_size);
	private int rightTextSize = (int) getResources().getDimension(R.dimen.actionbar_btn_default_size);
	
	private TextView titleView;
	private RelativeLayout titleContainer;

	public PeltaTecActionBar(Context context) {
		this(context, null);
	}
	
	public PeltaTecActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The local bgColor, titleSize and rightLayout shadow the fields; the local rightLayout is a
	 * layout resource id, not the right slot view.
	 */
	public PeltaTecActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeltaTecActionBar, defStyle, 0);

		String titleStr = a.getString(R.styleable.PeltaTecActionBar_abTitle);
		int bgColor = a.getColor(R.styleable.PeltaTecActionBar_abBgColor, this.bgColor);
		Drawable bgDrawable = a.getDrawable(R.styleable.PeltaTecActionBar_abBackground);
		int textColor = a.getColor(R.styleable.PeltaTecActionBar_abTitleColor, titleColor);
		int titleSize = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abTitleSize, this.titleSize);
		int titleIcon = a.getResourceId(R.styleable.PeltaTecActionBar_abTitleIcon, -1);
		
		String leftText = a.getString(R.styleable.PeltaTecActionBar_abLeftText);
		Drawable leftIcon = a.getDrawable(R.styleable.PeltaTecActionBar_abLeftIcon);
		leftTextColor = a.getColor(R.styleable.PeltaTecActionBar_abLeftTextColor, leftTextColor);
		leftTextSize = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abLeftTextSize, leftTextSize);
		leftSelector = a.getResourceId(R.styleable.PeltaTecActionBar_abLeftSelector, leftSelector);
		leftPadding = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abLeftPadding, leftPadding);
		leftVerticalMargin = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abLeftVerticalMargin, leftVerticalMargin);
		leftHorizontalMargin = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abLeftHorizontalMargin, leftHorizontalMargin);
		
		String rightText = a.getString(R.styleable.PeltaTecActionBar_abRightText);
		Drawable rightIcon = a.getDrawable(R.styleable.PeltaTecActionBar_abRightIcon);
		rightTextColor = a.getColor(R.styleable.PeltaTecActionBar_abRightTextColor, rightTextColor);
		rightTextSize = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abRightTextSize, rightTextSize);
		rightSelector = a.getResourceId(R.styleable.PeltaTecActionBar_abRightSelector, rightSelector);
		rightPadding = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abRightPadding, rightPadding);
		rightVerticalMargin = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abRightVerticalMargin, rightVerticalMargin);
		rightHorizontalMargin = a.getDimensionPixelSize(R.styleable.PeltaTecActionBar_abRightHorizontalMargin, rightHorizontalMargin);
		int rightLayout = a.getResourceId(R.styleable.PeltaTecActionBar_abRightLayout, -1);
		
		int bottomDividerColor = a.getColor(R.styleable.PeltaTecActionBar_abBottomDividerColor, 0xFFECECEC);
		// The divider height defaults to 0, so no divider shows unless the attribute is set.
		int bottomDividerHeight = a.getDimensionPixelOffset(R.styleable.PeltaTecActionBar_abBottomDividerHeight, 0);
		
		setOrientation(VERTICAL);
		RelativeLayout layout = new RelativeLayout(context);
		// Zero height with weight 1 lets the content area take all height left after the divider.
		LayoutParams layParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
		layParams.weight = 1;
		addView(layout, layParams);
		
		View divider = new View(context);
		divider.setBackgroundColor(bottomDividerColor);
		addView(divider, new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, bottomDividerHeight));
		
		this.leftLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.bottomMargin = leftParams.topMargin = leftVerticalMargin;
		leftParams.leftMargin = leftParams.rightMargin = leftHorizontalMargin;
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout.addView(this.leftLayout, leftParams);
		
		this.rightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.bottomMargin = rightParams.topMargin = rightVerticalMargin;
		rightParams.leftMargin = rightParams.rightMargin = rightHorizontalMargin;
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(this.rightLayout, rightParams);
		
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Margins of 50 dp each side cap the title's width: on a 360 dp wide bar the title gets at
		// most 260 dp before it is ellipsized.
		tParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		tParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		layout.addView(titleView, tParams);
		
		
		titleContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(titleContainer, containerParams);
		// Stays hidden until setTitleView puts a custom view in it.
		titleContainer.setVisibility(View.GONE);
		
		
		
		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}
		
		
		titleView.setTextColor(textColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		// The icon is added after the title in the same centred spot, so it draws on top of any
		// title text.
		if(titleIcon > 0){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(titleIcon);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(imageView, params);
		}
		
		// The icon wins over the text when both attributes are given.
		if(leftIcon != null){
			setLeftIcon(leftIcon);
		} else if(!TextUtils.isEmpty(leftText)){
			setLeftText(leftText);
		}
		
		// Precedence on the right is icon, then text, then the inflated layout resource.
		if(rightIcon != null){
			setRightIcon(rightIcon);
		} else if(!TextUtils.isEmpty(rightText)){
			setRightText(rightText);
		}else if(rightLayout!=-1){
			setRightLayout(rightLayout);
		}
		
		// A background drawable replaces the background colour entirely.
		if(bgDrawable != null){
			BackgroundSetter.setBackground(this, bgDrawable);
		} else{
			this.setBackgroundColor(bgColor);
		}
		
		// Recycled only after every attribute has been read; the TypedArray must not be used
		// afterwards.
		a.recycle();
	}
	
	private TextView createTextView(String text, int textSize, int textColor, int gravity){
		TextView tv = new TextView(getContext());
		tv.setText(text);
		// Sizes are in pixels, matching the pixel values read from getDimensionPixelSize.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTextColor(textColor);
		tv.setGravity(gravity);
		
		return tv;
	}
	
	/**
	 * Leaves the slot's click listener cleared.
	 */
	public void setLeftIcon(Drawable drawable){
		setLeftIcon(drawable, null);
	}
	
	public void setLeftIcon(Drawable drawable, OnClickListener listener){
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawable);
		
		setLeftView(imageView, listener);
	}
	
	public void setLeftText(String text){
		setLeftText(text, null);
	}
	
	/**
	 * textSize is in pixels; the slot's stored selector is applied.
	 */
	public void setLeftText(String text, int textSize, int textColor, OnClickListener listener){
		leftLayout.removeAllViews();
		TextView tv = createTextView(text, textSize, textColor, Gravity.CENTER);
		
		setLeftView(tv, leftSelector, listener);
	}
	
	public void setLeftText(String text, OnClickListener listener){
		setLeftText(text, leftTextSize, leftTextColor, listener);
	}
	
	/**
	 * Only the slot container is clickable and padded; the child is centred vertically. The
	 * previous child is removed first, so the slot holds one view.
	 */
	public void setLeftView(View view, int selector, OnClickListener listener){
		leftLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftLayout.addView(view, params);
		leftLayout.setPadding(leftPadding, 0, leftPadding, 0);
		leftLayout.setOnClickListener(listener);
		// A selector of -1 or 0 keeps any background the slot already has instead of clearing it.
		if(selector > 0){
			leftLayout.setBackgroundResource(selector);
		}
	}
	
	public void setLeftView(View view, OnClickListener listener){
		setLeftView(view, leftSelector, listener);
	}
	
	/**
	 * Returns the slot container, not the child view, because the container takes the listener.
	 */
	public View getLeftView(){
		return leftLayout;
	}
	
	public View getRightView(){
		return rightLayout;
	}
	
	public View getTitleView(){
		return titleView;
	}
	
	public void setRightIcon(Drawable drawable){
		setRightIcon(drawable, null);
	}
	
	public void setRightIcon(Drawable drawable, OnClickListener listener){
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawable);
		
		setRightView(imageView, listener);
	}
	
	public void setRightText(String text){
		setRightText(text, null);
	}
	
	/**
	 * Same as the left version, using the right slot's stored selector.
	 */
	public void setRightText(String text, int textSize, int textColor, OnClickListener listener){
		rightLayout.removeAllViews();
		TextView tv = createTextView(text, textSize, textColor, Gravity.CENTER);
		
		setRightView(tv, rightSelector, listener);
	}
	
	public void setRightText(String text, OnClickListener listener){
		setRightText(text, rightTextSize, rightTextColor, listener);
	}
	
	public void setRightLayout(int rightLayout){
		// Inflating with a null root drops the layout's own root layout parameters; setRightView
		// replaces them with WRAP_CONTENT, centred vertically.
		View view = LayoutInflater.from(getContext()).inflate(rightLayout, null);
		setRightView(view, null);
	}
	
	public void setRightView(View view, int selector, OnClickListener listener){
		rightLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightLayout.addView(view, params);
		rightLayout.setPadding(rightPadding, 0, rightPadding, 0);
		rightLayout.setOnClickListener(listener);
		if(selector > 0){
			rightLayout.setBackgroundResource(selector);
		}
	}
	
	public void setRightView(View view, OnClickListener listener){
		setRightView(view, rightSelector, listener);
	}

	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * One listener serves both slots and replaces any set earlier; compare the clicked view with
	 * getLeftView() or getRightView() to tell them apart.
	 */
	public void setOnBtnClick(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
		rightLayout.setOnClickListener(listener);
	}
	
	
	/**
	 * set DefaultTitle
	 */
	public void setTitle(int resId) {
		// Resolves the string first, then uses the String overload.
		setTitle(getResources().getString(resId));
	}
	
	/**
	 * set DefaultTitle
	 */
	public void setTitle(String title){
		if(titleView!=null){
			titleView.setText(title);
		}
	}

	/**
	 * Shows the custom view centred in the bar; the text title is left as it is.
	 */
	public void setTitleView(View view) {
		titleContainer.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleContainer.addView(view, params);
		titleContainer.setVisibility(View.VISIBLE);
	}

}
