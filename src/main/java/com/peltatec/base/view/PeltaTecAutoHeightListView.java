/*
 * Lets the list grow to its full content height by always measuring with an AT_MOST bound of
 * Integer.MAX_VALUE>>2 instead of the height the parent offers.
 */
package com.peltatec.base.view;

import android.content.Context;

public class PeltaTecAutoHeightListView extends PeltaTecListView {

	public PeltaTecAutoHeightListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside MeasureSpec's 30-bit size field, so the AT_MOST mode
		// bits stay intact.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
	}
	

}
