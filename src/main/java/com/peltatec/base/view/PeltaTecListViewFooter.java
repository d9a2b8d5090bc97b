/*
 * A list footer showing a loading bar and text. It switches between the loading, no-more and
 * hidden states through the DataLoadDisplayer methods, and each state first clears any click
 * listener on the footer.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatec.base.R;

public class PeltaTecListViewFooter extends LinearLayout implements PeltaTecListView.DataLoadDisplayer {
	private Context context;
	private TextView loadingText;
	private View loadingBar;
	private View.OnClickListener errorClickListener;

	public PeltaTecListViewFooter(Context context) {
		super(context);
		// Kept for looking up string resources in the state methods.
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View root = mInflater.inflate(R.layout.peltatec_listview_footer_layout,this);

		loadingText = ((TextView) root.findViewById(R.id.loading_text));
		loadingBar = root.findViewById(R.id.loading_bar);
	}

	@Override
	public void showNoMore() {
		setOnClickListener(null);
		setVisibility(View.VISIBLE);
		// The bar is hidden so that only the no-more text shows.
		loadingText.setText(context.getString(R.string.list_view_nomore));
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void hideFooter() {
		setOnClickListener(null);
		setVisibility(View.GONE);
		// While the footer is hidden, its text and bar are put back to the loading look.
		loadingText.setText(context.getString(R.string.list_view_loading));
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoading() {
		setOnClickListener(null);
		setVisibility(View.VISIBLE);
		loadingText.setText(context.getString(R.string.list_view_loading));
		loadingBar.setVisibility(View.VISIBLE);
	}

	public void setErrorClickListener(View.OnClickListener onClick) {
		errorClickListener = onClick;
	}
}
