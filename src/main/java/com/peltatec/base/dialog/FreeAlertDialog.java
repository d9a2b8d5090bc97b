/*
 * Wraps an Android Dialog built from dialog_alert with an optional title, message, two images and
 * left and right buttons, all set through chainable setters before show. The constructor sizes the
 * window to the full display and the inner card to half the width in landscape or three quarters
 * in portrait. It also hides the title and message, and wires each button to dismiss the dialog
 * and then report OP_LEFT or OP_RIGHT to the single stored listener. A tap on the surrounding
 * layout dismisses the dialog only after setCanceledOnTouchOutside(true); the platform's own
 * outside-touch cancel stays off.
 */
package com.peltatec.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import com.peltatec.base.util.DensityUtil;

/**
 * @des: 弹框框
 */
public class FreeAlertDialog implements FreeDialogInterface {
    public static final int OP_LEFT = 0;    // 点击左按钮
    public static final int OP_RIGHT = 1;   // 点击右按钮
    /**
     * Read only by the outside-layout click handler, since the Dialog's own outside-touch flag is
     * fixed to false.
     */
    private boolean mCanceledOnTouchOutside;    // 是否控制触摸空白时取消dialog

    /**
     * Kept so that show can skip displaying the dialog while the activity is finishing.
     */
    private Activity mContext;
    private Dialog mDialog;

    private TextView mTitleTv;        // 标题
    private TextView mMessageTv;    // 正文
    private TextView mLeftBtn;        // 左按钮
    private TextView mRightBtn;        // 右按钮
    private ImageView mImageAboveTitle;        // 标题之上的图片
    private ImageView mImageBelowTitle;        // 标题之下的图片
    private View mOutsideLayout;

    private OnClickListener mClickListener;

    public FreeAlertDialog(Activity context) {
        mCanceledOnTouchOutside = false;
        mDialog = new Dialog(context, R.style.free_dialog);
        mContext = context;
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mDialog.setContentView(R.layout.dialog_alert);

        DisplayMetrics d = new DisplayMetrics();
        // Stretches the window to the default display's full size. The card width below comes from
        // the same metrics.
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.widthPixels;
        p.height = d.heightPixels;
        mDialog.getWindow().setAttributes(p);
        mDialog.setCanceledOnTouchOutside(false);

        LinearLayout mDialogLayout = (LinearLayout) mDialog.findViewById(R.id.dialog_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDialogLayout.getLayoutParams();
        if (isLand) {
            // For example, a 1920-pixel-wide landscape display gives a 960-pixel card, and a
            // 1080-pixel portrait display gives 810.
            layoutParams.width = (int) (d.widthPixels * 0.5f);
        } else {
            layoutParams.width = (int) (d.widthPixels * 0.75f);
        }
        mDialogLayout.setLayoutParams(layoutParams);

        mImageAboveTitle = (ImageView) mDialog.findViewById(R.id.above_title_iv);
        mImageBelowTitle = (ImageView) mDialog.findViewById(R.id.below_title_iv);

        mTitleTv = (TextView) mDialog.findViewById(R.id.dialog_title_tv);
        mMessageTv = (TextView) mDialog.findViewById(R.id.dialog_message_tv);
        mOutsideLayout = mDialog.findViewById(R.id.outside_layout);
        // LinkMovementMethod makes links inside the message text respond to taps.
        mMessageTv.setMovementMethod(LinkMovementMethod.getInstance());

        // 标题和消息正文默认是隐藏的
        mTitleTv.setVisibility(View.GONE);
        mMessageTv.setVisibility(View.GONE);

        mLeftBtn = (TextView) mDialog.findViewById(R.id.dialog_cannel_btn);
        mRightBtn = (TextView) mDialog.findViewById(R.id.dialog_ok_btn);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The DialogInterface passed on
                // is the inner Dialog, not this wrapper.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClick(mDialog, OP_LEFT);
                }
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClick(mDialog, OP_RIGHT);
                }
            }
        });

        mOutsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    // Calls the Dialog directly, so no listener is told about an outside-tap
                    // dismissal.
                    mDialog.dismiss();
                }
            }
        });

    }

    public FreeAlertDialog interceptionBackKey() {
        // Consumes every back key event, down and up, so Back neither cancels nor dismisses the
        // dialog; other keys pass through.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public FreeAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public FreeAlertDialog setTitle(CharSequence title) {
        // A null or empty title hides the view, which lets callers clear a title set earlier.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
        return this;
    }

    public FreeAlertDialog setTitleGravity(int gravity) {
        mTitleTv.setGravity(gravity);
        return this;
    }

    public FreeAlertDialog setMessage(CharSequence message) {
        // Unlike setTitle, an empty message leaves the view as it was instead of hiding it.
        if (!TextUtils.isEmpty(message)) {
            mMessageTv.setText(message);
            mMessageTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public FreeAlertDialog setRightBtnText(CharSequence rightText) {
        mRightBtn.setText(rightText);
        return this;
    }

    public FreeAlertDialog setLeftBtnText(CharSequence leftText) {
        mLeftBtn.setText(leftText);
        return this;
    }

    public FreeAlertDialog setLeftBtnTextColor(int color) {
        mLeftBtn.setTextColor(color);
        return this;
    }

    public FreeAlertDialog setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
        return this;
    }

    public FreeAlertDialog setRightBtnTextColor(int color) {
        mRightBtn.setTextColor(color);
        return this;
    }

    public FreeAlertDialog setRightBtnText(int rightText) {
        mRightBtn.setText(rightText);
        return this;
    }

    public FreeAlertDialog setLeftBtnText(int leftText) {
        mLeftBtn.setText(leftText);
        return this;
    }

    /**
     * Always shows the title, so an id must be passed only when a title is wanted; -1 must instead
     * go to setTitle((String) null).
     */
    public FreeAlertDialog setTitle(int titleId) {
        mTitleTv.setText(titleId);
        mTitleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public FreeAlertDialog setMessage(int msgId) {
        mMessageTv.setText(msgId);
        mMessageTv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Holds only one listener, and a later call replaces the earlier one.
     */
    public FreeAlertDialog setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public FreeAlertDialog setImageAboveTile(int imgResId) {
        mImageAboveTitle.setImageResource(imgResId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageAboveTitle.getLayoutParams();
        // Adds an 11-unit bottom margin through DensityUtil.dip2px; setImageBelowTile changes no
        // margin.
        layoutParams.bottomMargin = DensityUtil.dip2px(11f);
        mImageAboveTitle.setLayoutParams(layoutParams);

        return this;
    }

    public FreeAlertDialog setImageBelowTile(int imgResId) {
        mImageBelowTitle.setImageResource(imgResId);
        return this;
    }

    public FreeAlertDialog setRightBtnVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
        return this;
    }

    public FreeAlertDialog setRightBtnSelector(int drawableId) {
        mRightBtn.setBackgroundResource(drawableId);
        return this;
    }

    public FreeAlertDialog setLeftBtnSelector(int drawableId) {
        mLeftBtn.setBackgroundResource(drawableId);
        return this;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void show() {
        // Showing is skipped silently while the activity is finishing, so isShowing stays false
        // and the caller sees no error.
        if (mContext != null && !mContext.isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        // The button handlers call this as well, so it is the single dismissal path apart from the
        // outside-tap handler.
        mDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
