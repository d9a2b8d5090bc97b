/*
 * Builds a dialog with the MyAlertDialog style from the custom_alert layout. A Builder collects
 * title, message and button settings, and create() applies them to the inflated views. Anything
 * left null is hidden or keeps the layout's own content.
 */
package com.peltatec.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltatec.base.R;

/**
 * Dialog whose content is set up by the nested Builder; the two constructors only pass context and
 * theme through.
 */
public class CustomAlert extends Dialog {

	public CustomAlert(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlert(Context context) {
		super(context);
	}


	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * The context used to inflate the layout and create the dialog; it must stay valid until
		 * create() is called.
		 */
		private Context context;
		private String title;
		private String positiveText;
		/**
		 * Applied to the message view only when a message is set.
		 */
		private int messageGravity = Gravity.CENTER;
		private String message;
		/**
		 * Dialog-style listener; it receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
		 */
		private OnClickListener positiveListener;
		private String negativeText;
		/**
		 * Colour strings in a form Color.parseColor accepts, such as "#FF0000"; a string it cannot
		 * parse makes create() throw IllegalArgumentException.
		 */
		private String positiveTextColor;
		private String negativeTextColor;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call inflates a new layout and returns a new dialog, so one Builder can produce
		 * several dialogs.
		 */
		public CustomAlert create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final CustomAlert dialog = new CustomAlert(context,
					R.style.MyAlertDialog);

			View layout = inflater.inflate(R.layout.custom_alert, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the title
			TextView titleView = (TextView) layout.findViewById(R.id.alert_title);
			if (title != null) {
				titleView.setText(title);
			} else {
				// With no title the view is GONE, so it also takes no space.
				titleView.setVisibility(View.GONE);
			}

			// set the message
			TextView messageView = (TextView) layout.findViewById(R.id.alert_message);
			// A null message keeps whatever text the layout defines.
			if (message != null) {
				messageView.setText(message);
				messageView.setGravity(messageGravity);
			}

			// set the positive button
			Button positiveBtn = (Button) layout.findViewById(R.id.alert_positive);
			if (positiveText != null) {
				positiveBtn.setText(positiveText);
				// Clicks only call the listener; the dialog is not dismissed unless the listener
				// does it.
				if (positiveListener != null) {
					positiveBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				positiveBtn.setVisibility(View.GONE);
			}
			
			// Applied even when the button is hidden, which has no visible effect.
			if (positiveTextColor != null) {
				positiveBtn.setTextColor(Color.parseColor(positiveTextColor));
			}

			// set the negative button
			Button negativeBtn = (Button) layout
					.findViewById(R.id.alert_negative);
			if (negativeText != null) {
				negativeBtn.setText(negativeText);
				if (negativeListener != null) {
					negativeBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				negativeBtn.setVisibility(View.GONE);
			}
			
			if (negativeTextColor != null) {
				negativeBtn.setTextColor(Color.parseColor(negativeTextColor));
			}

			// Makes the inflated layout the dialog's content.
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Passing null text hides this button in create(); a null listener leaves the button
		 * without a click handler.
		 */
		public Builder setNegativeButton(String text,
				OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}
	}
}
