/*
 * A Dialog subclass whose nested Builder collects a title, a message and up to two buttons, then
 * builds the dialog in create() from a themed layout. A null title or button text hides that view,
 * while a null message leaves the message view as the layout defines it. A button click only calls
 * its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog does not dismiss
 * itself, so the listener has to call dismiss.
 */
package com.solvario.pfeed.view.popup;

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

import com.solvario.pfeed.R;

public class ThemeCustomAlert extends Dialog {

    public ThemeCustomAlert(Context context, int theme) {
    super(context, theme);
  }

  public ThemeCustomAlert(Context context) {
    super(context);
  }
  /**
   * Helper class for creating a custom dialog
   */
  public static class Builder {

    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String positiveColor;
    private String negativeColor;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Applied only to the message text, and only when a message is set.
     */
    private int gravity = Gravity.CENTER;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    /**
     * A null text hides the button in create(). A button with text but no listener is shown but
     * does nothing when tapped.
     */
    public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
      this.positiveText = positiveText;
      this.positiveListener = positiveListener;
      return this;
    }

    /**
     * Follows the same rules as the positive button: null text hides the button, and without a
     * listener a tap does nothing.
     */
    public Builder setNegativeButton(String negativeText, final OnClickListener negativeListener) {
      this.negativeText = negativeText;
      this.negativeListener = negativeListener;
      return this;
    }

    public ThemeCustomAlert create() {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final ThemeCustomAlert dialog = new ThemeCustomAlert(context, R.style.MyAlertDialog);
      View layout = inflater.inflate(R.layout.theme_custom_alert, null);

      dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      TextView alertTitle = (TextView) layout.findViewById(R.id.alert_title);
      if (title != null) {
        alertTitle.setText(title);
      } else {
        alertTitle.setVisibility(View.GONE);
      }

      TextView alertMsg = (TextView) layout.findViewById(R.id.alert_message);
      // When message is null, the text view stays visible with whatever the layout gives it,
      // unlike the title, which is hidden.
      if(message != null){
        alertMsg.setText(message);
        alertMsg.setGravity(gravity);
      }

      Button alertPositive = (Button) layout.findViewById(R.id.alert_positive);
      if (positiveText != null) {
        alertPositive.setText(positiveText);

        if (positiveListener != null) {
          alertPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
          });
        }
      } else {
        alertPositive.setVisibility(View.GONE);
      }
      if(positiveColor != null){
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // strings it cannot parse.
        alertPositive.setTextColor(Color.parseColor(positiveColor));
      }

      Button alertNegative = (Button) layout.findViewById(R.id.alert_negative);
      if (negativeText != null) {
        alertNegative.setText(negativeText);

        if (negativeListener != null) {
          alertNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
          });
        }
      } else {
        alertNegative.setVisibility(View.GONE);
      }
      if(negativeColor != null){
        alertNegative.setTextColor(Color.parseColor(negativeColor));
      }

      dialog.setContentView(layout);
      // Returns the dialog unshown; the caller must call show().
      return dialog;
    }
  }
}
