/*
 * Shows a consent popup that cannot be dismissed by back or outside taps, so the user must pick
 * one of its two buttons. Both buttons close it and open GuideDialog. Only the confirm button also
 * writes the preference that the popup no longer needs showing, initializes the app's SDKs and
 * reports the grant to MobSDK. The two text links open the user agreement and the privacy policy
 * without closing the popup.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solvario.pfeed.PetBaseApplication;
import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.peltatec.base.cache.Prefs;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class PrivacyPolicyDialog extends TranslucentDialog {
    private Context context;

    private PrivacyPolicyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void showDialog(Context context) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = android.view.Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_dialog);

        // Declining still moves on to the guide, but it leaves the preference untouched and skips
        // SDK initialization and the grant report.
        findViewById(R.id.btn_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialog.show(context);
                dismiss();
            }
        });

        findViewById(R.id.btn_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GuideDialog.show(context);
                // The preference is stored as false under this string key. Here the order is
                // dismiss, then guide, then preference, then SDK setup, then the grant report.
                Prefs.putBoolean(R.string.pref_need_show_private_dialog, false);
                PetBaseApplication.initSdks(context);
                // Both callbacks are empty, so the outcome of the grant report is ignored and a
                // failure is not retried.
                MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
        });

        // The link handlers do not dismiss, so the user returns to this popup after reading the
        // page.
        findViewById(R.id.user_protocol_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserAgreement(context);
            }
        });

        findViewById(R.id.privacy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPrivacyPolicy(context);
            }
        });
    }
}
