/*
 * Builds a two-button alert on a Dialog with the dialog_alert layout, sized to fill the screen,
 * with an inner panel at a fraction of the screen width. Setters return this so they chain, and
 * show displays the dialog only when the activity is not finishing. Both buttons dismiss the
 * dialog first and then call the one shared listener, passing 0 for cancel and 1 for ok. Title and
 * message start hidden and appear only when non-empty text is set, and taps on the outside layout
 * dismiss only when dismissOnOutsideTouch is true.
 */
package com.peltatec.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatec.base.R;

/**
 * 自定义对话框实现
 */
public class CustomAlertDialog {
    /**
     * 对话框
     */
    private Dialog dialog;
    /**
     * 显示区域页面
     */
    private Activity activity;

    private ImageView aboveTitleIcon;
    private ImageView belowTitleIcon;

    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * This is read at click time, so a listener set after construction, even after show, still
     * receives the clicks.
     */
    private DialogInterface.OnClickListener clickListener;

    /**
     * 是否允许点击外部区域关闭对话框
     */
    private boolean dismissOnOutsideTouch = false;

    private View outsideLayout;


    /**
     * 关闭对话框
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public CustomAlertDialog(Activity activity) {
        // 构建对话框
        dialog = new Dialog(activity, R.style.free_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.dialog_alert);


        /* 绘制横向或者纵向的对话框
         */
        boolean isLandScape = false;
        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            isLandScape = true;
        }

        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window itself takes the full screen size, and the visible panel width is set
        // separately below.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        dialog.getWindow().setAttributes(params);
        // The window covers the whole screen, so outside taps land on outsideLayout, whose
        // listener decides instead.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();


        // Panel width is 75% of the screen in portrait and 50% in landscape. For a 1080-pixel-wide
        // portrait screen that is (int)(1080 * 0.75) = 810.
        layoutParams.width = (int)(dm.widthPixels * (isLandScape? 0.5F : 0.75F));
        dialogLayout.setLayoutParams(layoutParams);

        aboveTitleIcon = (ImageView)dialog.findViewById(R.id.above_title_iv);
        belowTitleIcon = (ImageView)dialog.findViewById(R.id.below_title_iv);

        titleView = (TextView) dialog.findViewById(R.id.dialog_title_tv);

        messageView = (TextView) dialog.findViewById(R.id.dialog_message_tv);

        outsideLayout = dialog.findViewById(R.id.outside_layout);



        //设置对话框可以点击超链接
        messageView.setMovementMethod(LinkMovementMethod.getInstance());//超链接

        // These stay hidden until setTitle or setMessage gets non-empty text, so an alert without
        // a title leaves no empty row.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        cancelButton = (TextView) dialog.findViewById(R.id.dialog_cannel_btn);
        okButton = (TextView) dialog.findViewById(R.id.dialog_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                if(clickListener != null){
                    // The which argument is 0 here and 1 for ok, not DialogInterface's BUTTON_
                    // constants.
                    clickListener.onClick(dialog,0);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                if(clickListener != null){
                    clickListener.onClick(dialog,1);
                }
            }
        });

        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissOnOutsideTouch){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 屏蔽退出键
     * @return 对话框对象
     */
    public CustomAlertDialog disableBackKey() {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the back key keeps the dialog open, while other keys return false and
                // get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 设置按钮一文字
     *
     * @param text
     * @return 对话框对象
     */
    public CustomAlertDialog setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * 按钮一文字颜色
     * @param color
     * @return 对话框对象
     */
    public CustomAlertDialog setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        return this;
    }

    /**
     * 设置对话框内容
     * @param text
     * @return 对话框对象
     */
    public CustomAlertDialog setMessage(CharSequence text) {
        // Empty or null text leaves the message as it was, which is hidden if it was never set.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setOnButtonClickListener(final DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * 设置按钮二文字
     * @param text
     * @return 对话框对象
     */
    public CustomAlertDialog setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    /**
     * 按钮二颜色
     * @param color
     * @return 对话框对象
     */
    public CustomAlertDialog setOkTextColor(int color) {
        okButton.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setOkVisibility(int visibility) {
        okButton.setVisibility(visibility);
        return this;
    }

    /**
     * 设置对话框标题
     * @param text
     * @return 对话框对象
     */
    public CustomAlertDialog setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        } else
            titleView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The dialog is skipped when the activity is finishing, so the call then does nothing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
