/*
 * Shows one kept product in a translucent dialog where the user can delete it, change its
 * quantity, mark it used, open it for edit or copy, and enlarge its picture. The dialog must be
 * shown, so that onCreate has looked up the views, before bindProduct is called; otherwise
 * bindProduct writes into null views. bindProduct sets the product and quantity fields that every
 * action reads. Delete, quantity update and mark-as-used each send one request through NetHelper.
 * On success they post MyKeepProductListRefreshEvent and close the dialog; on failure they show a
 * toast and leave it open.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyKeepProductListRefreshEvent;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.DeleteKeepProductRecord;
import com.solvario.pfeed.net.request.KeepProductQuantityRequest;
import com.solvario.pfeed.net.request.KeepProductUsedRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.util.ScreenUtil;

public class KeepProductEditPopup extends TranslucentDialog {
    private Context context;
    private ImageView imageView;
    private ImageView bigImageView;
    private RelativeLayout imageDiv;
    private RelativeLayout bigImageDiv;
    private TextView titleView;
    private TextView quantityView;
    private EditText quantityInput;
    private KeepProductBean product;
    /**
     * Working quantity behind the input box. bindProduct seeds it from product.quantity and the
     * plus and minus buttons change it. updateQuantity overwrites it with the parsed input text,
     * but only when parsing succeeds.
     */
    private int quantity = 0;

    public KeepProductEditPopup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * After a successful delete the list refresh event is posted, because the item leaves the
     * list. The popup closes only on success, so a failure toast leaves it open
     * for a retry.
     */
    private void deleteProduct(){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse res, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    // Two levels are checked. The callback code must be codeSuccess before res is
                    // read, and a false res.success shows the server's error through
                    // showResponseError.
                    if (res.success) {
                        ToastUtils.showToast(context, "物品已删除");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MyKeepProductListRefreshEvent());
                        dismiss();
                    } else {
                        ToastUtils.showResponseError(context, res);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new DeleteKeepProductRecord(product.id));
    }

    /**
     * Sends the number typed in the input, not the field's value, so a value typed after using the
     * buttons wins.
     */
    private void updateQuantity(){
        // Runs before parsing, so the keyboard also closes when the input is rejected and the
        // method returns early.
        hideKeyboard();
        try{
            // An empty or non-integer input such as "" or "3.5" throws before the assignment, so
            // quantity keeps its old value and no request is sent.
            quantity = Integer.parseInt(quantityInput.getText().toString());
        }catch (Exception e){
            ToastUtils.showToast(context, "请填写物品有效数量");
            return;
        }

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse res, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (res.success) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MyKeepProductListRefreshEvent());
                        ToastUtils.showToast(context, "物品数量已更新");
                        dismiss();
                    } else {
                        ToastUtils.showResponseError(context, res);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductQuantityRequest(product.id, quantity));
    }

    /**
     * Marking as used posts the list refresh event like a delete does, so listeners that rebuild
     * the list treat a used item as leaving it.
     */
    private void markAsUsed(){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse res, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (res.success) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MyKeepProductListRefreshEvent());
                        ToastUtils.showToast(context, "物品已标记为已使用");
                        dismiss();
                    } else {
                        ToastUtils.showResponseError(context, res);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductUsedRequest(product.id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keep_product_edit_popup);

        imageView = (ImageView) findViewById(R.id.image);
        bigImageView = (ImageView) findViewById(R.id.big_image);
        titleView = (TextView) findViewById(R.id.title);
        quantityView = (TextView) findViewById(R.id.quantity);
        quantityInput = (EditText) findViewById(R.id.quantity_input);
        imageDiv = (RelativeLayout) findViewById(R.id.image_div);
        bigImageDiv = (RelativeLayout) findViewById(R.id.big_image_div);

        // Makes the enlarged image a square with a 30dp margin on each side. For example, a
        // 1080px-wide screen at density 3 gives 1080 - 180 = 900px per side.
        int bigWith = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(60.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigWith, bigWith);
        bigImageView.setLayoutParams(params);

        findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showConfirmDialog(context, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation dialog closes as soon as deleteProduct has been called,
                        // without waiting for the result. The edit popup stays open until the
                        // delete succeeds.
                        deleteProduct();
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        findViewById(R.id.edit_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same create screen as the copy button and passes the bound product.
                // Only the third argument differs: false here, true for copy.
                ActivityNavigator.openKeepProductCreate(context, product, false);
                dismiss();
            }
        });

        findViewById(R.id.quantity_minus_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never goes below 1 through this button. At 2 it drops to 1; at 1 it
                // stays 1 and shows a toast.
                if(quantity > 1) quantity--;
                else ToastUtils.showToast(context, "最少1个哦！");
                // Rewrites the input from the field, which discards unsent typed text. For
                // example, with the field at 3 and "7" typed, minus shows 2.
                quantityInput.setText( ""+quantity );
            }
        });

        findViewById(R.id.quantity_plus_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button has no upper bound.
                quantity++;
                quantityInput.setText( ""+quantity );
            }
        });

        findViewById(R.id.update_quantity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuantity();
            }
        });

        findViewById(R.id.update_used_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showConfirmDialog(context, "请确认是否更新物品状态为已使用？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markAsUsed();
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openKeepProductCreate(context, product, true);
                dismiss();
            }
        });

        findViewById(R.id.image_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture enlarges only when big_image is non-empty; otherwise the tap does
                // nothing. The small picture's container becomes INVISIBLE, so it keeps its space
                // while the large one covers it.
                if (!TextUtils.isEmpty(product.big_image)) {
                    com.bumptech.glide.Glide.with(context).load(product.big_image)
                            .apply(new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(10)))
                            .into(bigImageView);
                    bigImageDiv.setVisibility(View.VISIBLE);
                    imageDiv.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.big_image_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the enlarged picture restores the small-picture state that bindProduct
                // also sets.
                bigImageDiv.setVisibility(View.GONE);
                imageDiv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the dialog to the small-picture state, so a reused dialog does not reopen on an
     * enlarged picture.
     */
    public void bindProduct(KeepProductBean product) {
        this.product = product;

        titleView.setText(product.title);
        quantity = product.quantity;
        // Shows the stored count with its unit; for example, quantity 3 and unit "kg" give "3 kg".
        // This label is not changed by the plus and minus buttons.
        quantityView.setText(""+product.quantity+" "+product.unit);
        quantityInput.setText(""+product.quantity);
        bigImageDiv.setVisibility(View.GONE);
        imageDiv.setVisibility(View.VISIBLE);

        com.bumptech.glide.Glide.with(context).load(product.image)
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(10)))
                .into(imageView);
    }

    /**
     * Uses the quantity input's window token, so quantityInput must already have been looked up in
     * onCreate.
     */
    public void hideKeyboard() {
        ((InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);
    }
}
