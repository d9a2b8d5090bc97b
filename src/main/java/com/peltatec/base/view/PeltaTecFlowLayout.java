/*
 * Arranges children left to right and wraps to a new row when the next child, with its horizontal
 * margins, would pass the width inside the padding. onMeasure measures every child, then uses the
 * widest row and the sum of row heights as its size when a dimension is not exact. onLayout
 * repeats the same wrapping on the measured sizes, stores the rows and places each child. Children
 * must carry MarginLayoutParams, which generateLayoutParams supplies for children inflated from
 * XML.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PeltaTecFlowLayout extends ViewGroup {
	/**
	 * Rebuilt on each onLayout pass. rows and rowHeights stay index-aligned, with one height per
	 * row.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();
	private List<Integer> rowHeights = new ArrayList<Integer>();

	public PeltaTecFlowLayout(Context context) {
		this(context, null);
	}

	public PeltaTecFlowLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public PeltaTecFlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new MarginLayoutParams(getContext(), attributeSet);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();
		int layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		List<View> viewList = new ArrayList<View>();
		int count = getChildCount();
		int rowHeight = 0, rowWidth = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// Example: with 300 px available and a row already 250 px wide, a 40 px child with 10
			// px margins (60 in all) closes the row and starts a new one. A first child wider than
			// the space closes an empty row, so a row may hold no views and have a height of zero.
			if (rowWidth + childWidth + lp.leftMargin + lp.rightMargin > layoutWidth) {				
				rowHeights.add(rowHeight);
				rows.add(viewList);
				
				rowHeight = childHeight + lp.topMargin + lp.bottomMargin;
				viewList = new ArrayList<View>();
				rowWidth = 0;
			}

			rowHeight = Math.max(rowHeight, lp.topMargin + childHeight + lp.bottomMargin);

			rowWidth += childWidth + lp.leftMargin + lp.rightMargin;
			viewList.add(child);
		}
		// The last row is never closed inside the loop, so it is added here. With no children,
		// this adds one empty row of height zero.
		rowHeights.add(rowHeight);
		rows.add(viewList);
		
		int left = getPaddingLeft();
		int top = getPaddingTop();
		
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			viewList = rows.get(i);
			rowHeight = rowHeights.get(i);
			for (int j = 0; j < viewList.size(); j++) {
				View child = viewList.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			left = getPaddingLeft();
			// Rows stack by the height of their tallest child including vertical margins, and left
			// goes back to the padding for each new row.
			top += rowHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		
		int width = 0;
		int height = 0;

		int rowWidth = 0;
		int rowHeight = 0;

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// This uses the same wrap test as onLayout, so both passes break rows at the same
			// places as long as child sizes do not change between them.
			if (rowWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
				// child does not fit: close the current row and start a new one
				width = Math.max(width, rowWidth);
				rowWidth = childWidth;
				height += rowHeight;
				rowHeight = childHeight;
			} else {
				rowWidth += childWidth;
				rowHeight = Math.max(rowHeight, childHeight);
			}

			// account for the last row
			if (i == count - 1) {
				width = Math.max(rowWidth, width);
				height += rowHeight;
			}
		}
		
		// For AT_MOST or UNSPECIFIED, the content size plus padding is reported, even when it is
		// larger than an AT_MOST limit.
		if(widthModel != MeasureSpec.EXACTLY) {
			widthSize = width + getPaddingLeft() + getPaddingRight();
		}
		if(heightModel != MeasureSpec.EXACTLY) {
			heightSize = height + getPaddingTop() + getPaddingBottom();
		}
		
		setMeasuredDimension(widthSize, heightSize);
	}
}
