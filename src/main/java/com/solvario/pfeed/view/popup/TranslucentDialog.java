/*
 * Base dialog that uses the translucent dialog theme. On API 19 and above it also adds
 * FLAG_TRANSLUCENT_STATUS to its window when it is constructed, so the status bar is see-through
 * behind the popups that extend it.
 */
package com.solvario.pfeed.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.solvario.pfeed.R;

public class TranslucentDialog extends Dialog {

    public TranslucentDialog(Context context) {
        super(context, R.style.Theme_Dialog_Translucent);
        enableTranslucentStatus();
    }

    private void enableTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
