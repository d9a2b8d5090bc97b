/*
 * Lets the user create, edit or copy a stored item record: name, quantity and unit, category,
 * production and expiry dates, reminder window, barcode, price, note and image. The bean from the
 * intent or the saved state decides the mode, and initData fills the form either from that bean or
 * from defaults. Categories load from the server into a single-select flow layout each time the
 * screen resumes. Pickers, the date dialog, the gallery and the barcode scanner each write back
 * into shared fields such as unit, categoryId, the two dates, expiringDays and imagePath. A scan
 * that includes a lookup also queries the server to prefill the form. On save, checkInput copies
 * those fields into the bean, then the update or create request is sent under the saving guard,
 * and success closes the screen.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyKeepProductListRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.model.KeepProductCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.KeepProductCategoryListRsp;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.entity.QueryProductBarcodeRsp;
import com.solvario.pfeed.net.request.CreateKeepProductRecord;
import com.solvario.pfeed.net.request.KeepProductCategoryListRequest;
import com.solvario.pfeed.net.request.KeepProductUpdateRequest;
import com.solvario.pfeed.net.request.QueryProductBarcode;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class KeepProductCreateActivity extends PetBaseActivity implements View.OnClickListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Scans started through the right (scan) icon that showEmpty puts on the bar always take the
     * lookup path, so the result comes back with request code 8 and the scanned code is queried
     * to prefill the form.
     */
    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();

        checkCameraPermissionAndScan(true);
    }

    /**
     * The record being edited and finally submitted. It is read from the saved state or intent in
     * onCreate, created empty in initData when absent, and overwritten field by field by
     * checkInput just before a request.
     */
    private KeepProductBean product;
    /**
     * Latest category list from the server. A position in this list is the same position in the
     * flow layout adapter, which the select listener relies on when mapping a tapped tag back to a
     * category id.
     */
    private ArrayList<KeepProductCategoryBean> categories;
    /**
     * Set when a save starts, and cleared on a validation failure or when the network callback
     * returns. While it is set, further taps on save are ignored, so at most one request is in
     * flight.
     */
    private boolean saving = false;


    @Override
    public void onDateSelected(int year, int month, int day) {
        // The month arrives zero-based, hence the +1. For example, year Y, month 0 and day 5
        // become "Y/1/5", with no zero padding; showDatePicker later parses this text with
        // "yyyy/MM/dd".
        String dateText = year + "/" + (month + 1) + "/" + day;
        // dateFieldIndex is set in onClick just before the dialog opens, and it decides which of
        // the two dates this result fills.
        if (dateFieldIndex == 0) {
            productDate = dateText;
            productDateText.setText(dateText);
        } else {
            expireDate = dateText;
            expireDateText.setText(dateText);
            // Picking an expiry date replaces the placeholder color that initData gives a new
            // record.
            expireDateText.setTextColor(Color.parseColor("#FF000636"));
        }
    }

    private int maxSelectNum = 1;// 图片最大可选数量
    private int selectionMode = 1;// 选择模式

    private boolean isCamera = true;// 是否显示拍照按钮
    /**
     * The plus and minus buttons step this stored value. checkInput replaces it with whatever
     * number is in the text box.
     */
    private int quantity = 1;
    /**
     * checkInput fills this from the price box and falls back to 0 when the box cannot be parsed.
     */
    private float price = 1f;// 单价

    /**
     * showUnitPicker lists these in this exact order and reads the chosen index back from this
     * array, so the order must stay in step.
     */
    private String[] units = new String[]{
            "个", "罐", "包", "袋", "盒", "瓶", "套", "粒", "片",
            "支", "克", "毫克", "千克", "斤", "升", "毫升",
    };
    /**
     * Default unit for a new record. It is replaced by the unit picker, by a barcode lookup, or by
     * the unit of the record being edited.
     */
    private String unit = "个";
    /**
     * 0 means no category is selected, and checkInput rejects it. findSelectedCategoryIndex
     * replaces a 0 with the first category's id.
     */
    private int categoryId = 0;

    /**
     * Reminder window in days, 1 to 100 through the picker. The picker's zero-based index is this
     * value minus one.
     */
    private int expiringDays = 30;
    private TextView productDateText,
            expireDateText,
            expiringDaysText;
    /**
     * Both dates are held as "year/month/day" text, the form that onDateSelected writes. An empty
     * string means the date has not been chosen yet.
     */
    private String productDate = "";
    private String expireDate = "";
    /**
     * 86,400,000 ms. Used only to build the date picker's allowed range.
     */
    private long oneDayMillis = 24 * 60 * 60 * 1000;// 一天的毫秒数
    private int dateFieldIndex = 0;// 0生产日期，1过期日期
    private EditText titleInput,
            quantityInput,
            barcodeInput,
            priceInput,
            noteInput;
    private ImageView imageView;
    /**
     * Holds one of three things: a local path from the gallery picker, the image value from a
     * barcode lookup, or the edited record's image. It becomes "" when the user removes the image.
     */
    private String imagePath;
    private String scannedCode = "";// 扫码得到的条形码
    private TextView unitText;
    private TagFlowLayout categoryFlowLayout;
    private ImageView imageDeleteIcon;
    /**
     * True when the screen was opened to create a new record prefilled from an existing one. In
     * that case it titles itself as adding, and it saves through the create request even though
     * the bean may carry an id.
     */
    private boolean isCopy = false;

    /**
     * Validates the form and copies the values into product only when every check passes. On
     * failure it shows one toast and resets saving, so the save button works again.
     */
    private boolean checkInput() {
        String title = titleInput.getText().toString();
        String tips = "请填写物品有效数量";
        try {
            // An empty or non-numeric quantity ends validation here with the quantity message,
            // before any other field is checked.
            quantity = Integer.parseInt(quantityInput.getText().toString());
        } catch (Exception e) {
            // 捕获所有异常，因为解析失败等原因都会引发 Exception
            ToastUtils.showToast(KeepProductCreateActivity.this, tips);
            saving = false;
            return false;
        }

        try {
            // An empty or unparsable price is not an error and is saved as 0.
            price = Float.parseFloat(priceInput.getText().toString());
        } catch (Exception e) {
            price = 0;
        }

        // The checks run in this order: name, category, nonzero quantity, production date, expiry
        // date. Only the first failing rule's message is shown.
        if (TextUtils.isEmpty(title)) {
            tips = "物品名称不能为空";
        } else if (categoryId == 0) {
            tips = "请选择分类";
        } else if (quantity == 0) {
            tips = "物品数量不能为0";
        } else if (TextUtils.isEmpty(productDate)) {
            tips = "请选择生产日期";
        } else if (TextUtils.isEmpty(expireDate)) {
            tips = "请选择过期日期";
        } else {
            // 输入校验通过，赋值
            product.title = title;
            // The bean is changed in place, so the values also end up in what onSaveInstanceState
            // stores.
            product.product_date = productDate;
            product.quantity = quantity;
            product.expire_date = expireDate;
            product.category_id = categoryId;
            product.unit = unit;
            product.note = noteInput.getText().toString();
            product.image = imagePath;
            product.barcode = barcodeInput.getText().toString();
            product.price = price;

            // The reminder window is submitted as a day count, for example 30 unless the picker or
            // the edited record changed it.
            product.expiring_days_count = expiringDays;

            return true;
        }

        ToastUtils.showToast(KeepProductCreateActivity.this, tips);
        saving = false;
        return false;
    }

    /**
     * Sends the create request built from the product that was already validated. The progress
     * dialog and the saving flag are both released in the callback, whatever the outcome.
     */
    private void saveNewProduct() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                saving = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp data = (NeedProRsp) response.getData(CreateKeepProductRecord.class);
                        // When the reply sets need_pro, its pro_hint is shown in a long toast and
                        // the screen stays open with the form intact. Only the other branch
                        // finishes the screen.
                        if (data.need_pro) {
                            ToastUtils.showToast(KeepProductCreateActivity.this, data.pro_hint);
                        } else {
                            ToastUtils.showToast(KeepProductCreateActivity.this, "物品记录创建成功");
                            finish();
                            EventBus.getDefault().post(new MyKeepProductListRefreshEvent());
                        }

                    } else {//错误
                        ToastUtils.showResponseError(KeepProductCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(KeepProductCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateKeepProductRecord(product));
    }

    /**
     * 需要选中的分类的序号：categoryId为0时取第一个分类；未找到时为最后一个分类的序号；没有分类时为-1
     * 在loadCategories 和 查询条码结果返回时用到
     */
    private int findSelectedCategoryIndex() {
        int ret = -1;

        if (categories != null) {
            // Example with ids 3, 7, 9. For categoryId 7, ret goes 0 then 1 and stops at 1. A
            // categoryId of 0 is first replaced by 3 and gives 0. For categoryId 5, nothing
            // matches and the loop runs out at 2, the last index. A null or empty list leaves -1.
            // Because the method writes categoryId when it is 0, the default category is also the
            // one that gets saved.
            downLoop:
            for (KeepProductCategoryBean category : categories) {
                if (categoryId == 0) {
                    categoryId = category.id;
                }
                ret++;
                if (category.id == categoryId) {
                    break downLoop;
                }
            }
        }
        return ret;
    }

    /**
     * Called from initData and again on every onResume, so categories added in the category
     * management screen appear on return. Each successful reply replaces the list, rebuilds the
     * adapter and then reapplies the selection for categoryId.
     */
    private void loadCategories() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom dataFrom) {
                if (errCode == ResultCode.codeSuccess) {
                    if (response.success) {//成功
                        KeepProductCategoryListRsp data = (KeepProductCategoryListRsp) response.getData(KeepProductCategoryListRequest.class);
                        categories = data.categories;
                        if (categories != null) {
                            // 适配器
                            setupCategoryAdapter();

                            // The index is computed after the adapter is set. Since
                            // findSelectedCategoryIndex may fill categoryId with the first id, the
                            // stored id and the highlighted tag match.
                            int index = findSelectedCategoryIndex();
                            if (index != -1) {
                                // 选中默认选项
                                categoryFlowLayout.getAdapter().setSelectedList(index);
                            }
                        }
                    } else {//错误
                        ToastUtils.showResponseError(KeepProductCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(KeepProductCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductCategoryListRequest());
    }

    private void setupCategoryAdapter() {
        // Each tag is a TextView inflated from the item layout with the flow layout as parent but
        // not attached. It takes its layout params from the flow layout and shows the category
        // title.
        categoryFlowLayout.setAdapter(new TagAdapter<KeepProductCategoryBean>(categories) {
            @Override
            public View getView(FlowLayout parent, int position, final KeepProductCategoryBean category) {
                TextView textView;
                textView = (TextView) LayoutInflater.from(KeepProductCreateActivity.this).inflate(R.layout.keep_product_category_flow_layout_item,
                        categoryFlowLayout,
                        false);

                textView.setText(category.title);
                return textView;
            }
        });
    }

    private void startBarcodeScan(boolean fromICScan, List<String> permissions) {
        // Request code 8 marks a scan whose result is also looked up on the server. Code 7 marks a
        // plain scan that only fills the barcode box.
        startActivityForResult(new Intent(this, BarcodeScannerActivity.class), fromICScan ? 8 : 7);
    }

    // 授权被拒，弹出提示
    private void onCameraPermissionDenied(List<String> deniedPermissions) {
        ToastUtils.showToast(this, "请授权相册拍照权限！");
    }

    // 授权被拒，弹出提示
    private void onGalleryPermissionDenied(List<String> deniedPermissions) {
        ToastUtils.showToast(this, "请授权相册拍照权限！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker branch requires RESULT_OK. The scanner branches instead depend on data
        // being non-null and carrying a non-empty "code" extra, so a cancelled scan changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The picker is opened with a limit of one image, so the first entry is the chosen
            // one.
            LocalMedia localMedia = selectList.get(0);
            // The picker is opened with compression on, so the compressed file is preferred
            // whenever the library produced one.
            if (localMedia.isCompressed()) {
                imagePath = localMedia.getCompressPath();// 压缩后的图片
            } else {
                imagePath = localMedia.getPath();
            }
            RequestOptions requestOptions = new RequestOptions();
            // Every image load on this screen uses the same rounded corners of 10, so the preview
            // looks alike whatever its source.
            requestOptions.transform(new RoundedCornersTransform(10));
            Glide.with(KeepProductCreateActivity.this)
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(imageView);
            imageDeleteIcon.setVisibility(View.VISIBLE);
        } else if (requestCode == 7) {// 扫条形码
            if (data != null) {
                scannedCode = data.getStringExtra("code");
                if (!TextUtils.isEmpty(scannedCode)) {
                    barcodeInput.setText(scannedCode);
                }
            }
        } else if (requestCode == 8) {// 扫条形码并查询物品信息
            if (data != null) {
                scannedCode = data.getStringExtra("code");
                if (!TextUtils.isEmpty(scannedCode)) {
                    barcodeInput.setText(scannedCode);
                    // 扫码后，联网查询物品信息
                    queryProductByBarcode(scannedCode);
                }
            }
        }
    }

    /**
     * 根据条形码联网查询物品信息
     */
    private void queryProductByBarcode(String barcode) {
        // Prefills the form from the server's barcode record. Each value is applied only when the
        // reply has it (non-empty text, nonzero category), so fields the user already typed
        // survive gaps in the reply. Quantity, dates, price and note are never touched here.
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        QueryProductBarcodeRsp data = (QueryProductBarcodeRsp) response.getData(QueryProductBarcode.class);
                        // 自动填入返回的物品信息
                        if (!TextUtils.isEmpty(data.title)) {
                            titleInput.setText(data.title);
                        }
                        if (!TextUtils.isEmpty(data.unit)) {
                            unit = data.unit;
                            unitText.setText(data.unit);
                        }
                        if (!TextUtils.isEmpty(data.image)) {
                            imagePath = data.image;
                            Glide.with(KeepProductCreateActivity.this)
                                    .load(imagePath)
                                    .apply(new RequestOptions().transform(new RoundedCornersTransform(10)))
                                    .into(imageView);
                            imageDeleteIcon.setVisibility(View.VISIBLE);
                        }

                        // The category id is stored even if categories has not loaded yet. In that
                        // case no tag is highlighted now, and loadCategories selects it once the
                        // list arrives.
                        if (data.category_id != 0) {
                            categoryId = data.category_id;
                            int index = findSelectedCategoryIndex();
                            if (index != -1) {
                                // 选中默认选项
                                categoryFlowLayout.getAdapter().setSelectedList(index);
                            }
                        }
                    } else {//错误
                        ToastUtils.showResponseError(KeepProductCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(KeepProductCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new QueryProductBarcode(barcode));
    }

    /**
     * 申请相机权限，通过后打开扫码页面
     */
    private void checkCameraPermissionAndScan(boolean fromICScan) {
        // The explanation toast appears only while the camera permission is missing. The
        // permission request itself runs every time.
        if (ContextCompat.checkSelfPermission(KeepProductCreateActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相机权限使用说明：用于扫码条形码");
        }

        AndPermission.with(this).runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> {// 回调：同意授权
                    // fromICScan is carried into the scanner's request code, which decides whether
                    // the result triggers a server lookup.
                    startBarcodeScan(fromICScan, permissions);
                })
                .onDenied(permissions -> {// 回调：被拒绝授权的权限列表
                    onCameraPermissionDenied(permissions);
                })
                .start();//开始申请权限
    }

    private void requestGalleryPermission() {
        // The explanation depends only on the read permission. The request asks for camera, read
        // and write together, because the picker offers a camera button (isCamera) next to the
        // gallery.
        if (ContextCompat.checkSelfPermission(KeepProductCreateActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册拍照权限使用说明：用于上传记录图片");
        }

        AndPermission.with(this).runtime()
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    // 回调：同意授权
                    openGalleryPicker(permissions);
                })
                .onDenied(permissions -> {
                    // 回调：被拒绝授权的权限列表
                    // 授权被拒，弹出提示
                    onGalleryPermissionDenied(permissions);
                })
                .start();
    }

    /**
     * 授权通过后，弹出相册和拍照选择器
     */
    private void openGalleryPicker(List<String> permissions) {
        // Configured for a single image with a fixed 1:1 crop and compression. The result returns
        // to onActivityResult under request code 188, which must match the value checked there.
        PictureSelector.create(KeepProductCreateActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)// 图片最大可选数量
                .imageSpanCount(3)
                .selectionMode(selectionMode)// 选择模式
                .previewImage(true)
                .withAspectRatio(1, 1)// 裁剪横纵比
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(isCamera)// 是否显示拍照按钮
                .enableCrop(true)
                .compress(true)
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false)// 禁止旋转
                .freeStyleCropEnabled(false)// 裁剪框不可自由调整
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Opens the dialog at the given "yyyy/MM/dd" date, or at midnight today when none is set. The
     * allowed range is measured from that starting date, not from today. This activity is the
     * listener, and dateFieldIndex routes the result.
     */
    private void showDatePicker(String date) {
        CustomDatePickerDialogFragment datePickerDialogFragment = new CustomDatePickerDialogFragment();
        datePickerDialogFragment.setListener(this);
        Bundle args = new Bundle();

        Calendar currentCalendar = Calendar.getInstance();
        if (TextUtils.isEmpty(date)) {
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            // 时分秒清零
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
        } else {
            currentCalendar = DateUtils.parseCalendar(date, "yyyy/MM/dd");
        }
        args.putSerializable("datepicker_current_date", currentCalendar);

        // 365 * 50 is computed in int (18,250) and then multiplied by the long oneDayMillis,
        // giving 1,576,800,000,000 ms. Leap days are ignored, so the earliest date falls roughly a
        // dozen days short of fifty calendar years back.
        long allowPastMillis = 365 * 50 * oneDayMillis;
        long startTime = currentCalendar.getTimeInMillis() - allowPastMillis;

        // 7,300 days, or 630,720,000,000 ms, after the starting date.
        long allowCommingMillis = 365 * 20 * oneDayMillis;
        long endTime = currentCalendar.getTimeInMillis() + allowCommingMillis;

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        args.putSerializable("datepicker_start_date", startCalendar);
        args.putSerializable("datepicker_end_date", endCalendar);

        datePickerDialogFragment.setArguments(args);
        datePickerDialogFragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * Offers "1天内" through "100天内". The selection callback maps the zero-based index back to days.
     */
    private void showExpiringDaysPicker() {
        List<String> data = new LinkedList<>();
        for (int i = 1; i <= 100; i++) {
            data.add(i + "天内");
        }

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(
                KeepProductCreateActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        // For example, index 29 gives 30 days, the default.
                        expiringDays = i + 1;
                        expiringDaysText.setText(expiringDays + "天内");
                    }
                })
                .setTitleText("选择临期提醒天数")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setContentTextSize(15)
                .setSelectOptions(expiringDays - 1)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    private void showUnitPicker() {
        // The list copies units in the same order, so the index the picker reports can be read
        // straight back from the array.
        List<String> statusList = new LinkedList<String>(Arrays.asList(units));

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(
                KeepProductCreateActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        // The index refers to the order of units, for example index 1 gives "罐".
                        unit = units[i];
                        unitText.setText(unit);
                    }
                })
                .setTitleText("选择状态")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setContentTextSize(15)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();

        pvNoLinkOptions.setPicker(statusList);
        pvNoLinkOptions.show();
    }

    /**
     * Follows the same flow as saveNewProduct but sends the update request and has no need_pro
     * branch. Success closes the screen.
     */
    private void updateExistingProduct() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                saving = false;
                if (errCode == ResultCode.codeSuccess) {
                    if (response.success) {//成功
                        ToastUtils.showToast(KeepProductCreateActivity.this, "物品记录已更新");

                        finish();
                        EventBus.getDefault().post(new MyKeepProductListRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(KeepProductCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(KeepProductCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductUpdateRequest(product));
    }

    @Override
    protected void initView() {
        // 物品名称
        titleInput = findView(R.id.title_input);
        // 物品数量
        quantityInput = findView(R.id.quantity_input);
        // 物品数量单位
        unitText = findView(R.id.unit_text);
        // 物品分类
        categoryFlowLayout = findView(R.id.category_flowlayout);
        imageView = findView(R.id.image);
        // 生产日期
        productDateText = findView(R.id.product_date);
        // 过期日期
        expireDateText = findView(R.id.expire_date);

        expiringDaysText = findView(R.id.expiring_days);

        barcodeInput = findView(R.id.barcode_input);
        priceInput = findView(R.id.price_input);

        // 备注
        noteInput = findView(R.id.note_input);
        imageDeleteIcon = findView(R.id.image_delete_icon);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Called before pickers and dialogs open, so the soft keyboard does not cover them. The
        // title box's window token identifies this screen's window.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(
                titleInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete_icon:// 删除图片
                // Cleared to "" so the next save submits no image. The placeholder drawable is
                // shown again and the delete icon is hidden.
                imagePath = "";
                Glide.with(this)
                        .load(R.drawable.select_image)
                        .into(imageView);
                imageDeleteIcon.setVisibility(View.GONE);
                break;

            case R.id.scan_barcode_icon:// 扫条形码
                checkCameraPermissionAndScan(false);
                break;

            case R.id.quantity_minus_icon: // 数量-
                // Minus stops at 1, while plus has no upper limit. Both step the stored quantity
                // and write it back to the box.
                if (quantity > 1) {
                    quantity--;
                }

                quantityInput.setText(quantity + "");
                break;

            case R.id.quantity_plus_icon: // 数量+
                quantity++;
                quantityInput.setText(quantity + "");
                break;

            case R.id.unit_select_div: // 单位选择
                hideKeyboard();
                showUnitPicker();
                break;

            case R.id.image:// 选择图片
                requestGalleryPermission();
                break;

            case R.id.product_date_div:// 生产日期
                hideKeyboard();
                // This must be set before the picker opens, because onDateSelected reads it to
                // choose the field that receives the date.
                dateFieldIndex = 0;
                showDatePicker(productDate);
                break;

            case R.id.expire_date_div:// 过期日期
                hideKeyboard();
                dateFieldIndex = 1;
                showDatePicker(expireDate);
                break;

            case R.id.expiring_days_div: {// 临期天数
                hideKeyboard();
                showExpiringDaysPicker();
                break;
            }
            case R.id.manage_category_btn: {// 管理分类
                // Coming back from category management triggers onResume, which reloads the
                // category list.
                ActivityNavigator.openCustomProductCategoryList(KeepProductCreateActivity.this);
                break;
            }

            case R.id.save_btn: {// 保存按钮
                // The saving flag is cleared by checkInput on failure or by the network callbacks.
                // A tap while a request is running returns here.
                if (saving) {
                    return;
                }
                // 防止重复提交
                saving = true;

                if (checkInput()) {
                    // Only a record with a server id that was not opened as a copy is updated. A
                    // new record or a copy goes through the create request.
                    if (product != null && product.id != 0 && !isCopy) {
                        // 编辑物品记录
                        updateExistingProduct();
                    } else {
                        // 新建物品记录
                        saveNewProduct();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isCopy = false;
        if (savedInstanceState != null) {
            product = (KeepProductBean) savedInstanceState.getSerializable("product");
            isCopy = savedInstanceState.getBoolean("isCopy", false);
        } else {
            product = (KeepProductBean) getIntent().getSerializableExtra("product");
            isCopy = getIntent().getBooleanExtra("isCopy", false);
        }
        this.isCopy = isCopy;
        setContentViewWithActionBar(R.layout.activity_keep_product_create, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so category changes made elsewhere show up. initData
        // issues the same request once during setup.
        loadCategories();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the bean and the copy flag are kept. The bean holds form values once checkInput has
        // copied them, and otherwise what was loaded.
        super.onSaveInstanceState(outState);
        outState.putSerializable("product", product);
        outState.putBoolean("isCopy", isCopy);
    }

    @Override
    protected void initData() {
        // For a new record, the production date defaults to today and the expiry date stays empty,
        // so checkInput will ask for it. For an existing record, whether edited or copied, every
        // field is filled from the bean.
        showEmpty(R.drawable.barcode_scan_icon);

        if (product == null) {// 新建记录
            setActionBarTitle("添加物品记录");
            // Built in the same year/month/day form that onDateSelected writes.
            productDate = DateUtils.getYear(0) + "/" + DateUtils.getMonthOfYear(0) + "/" + DateUtils.getDayOfMonth(0);
            productDateText.setText(productDate);
            expireDateText.setTextColor(Color.parseColor("#FFB7BEC7"));// 未选择日期时为灰色
            expireDateText.setText("选择日期");
            product = new KeepProductBean();
            imageDeleteIcon.setVisibility(View.GONE);
        } else {// 编辑记录
            if (isCopy) {
                setActionBarTitle("添加物品记录");
            } else {
                setActionBarTitle("编辑物品记录");
            }
            // Stored dates use "-" between parts. Converting them to "/" lets showDatePicker parse
            // them with "yyyy/MM/dd" and keeps them in the form onDateSelected writes.
            productDate = product.product_date.replace("-", "/");
            expireDate = product.expire_date.replace("-", "/");
            unit = product.unit;

            unitText.setText(unit);

            expiringDays = product.expiring_days_count;
            expiringDaysText.setText(expiringDays + "天内");

            titleInput.setText(product.title);
            // Only the id is stored here. The tag is highlighted when loadCategories finds this id
            // in the list.
            categoryId = product.category_id;
            noteInput.setText(product.note);
            if (!TextUtils.isEmpty(product.barcode)) {
                barcodeInput.setText(product.barcode);
            }

            // image
            imagePath = product.image;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new RoundedCornersTransform(10));
            Glide.with(KeepProductCreateActivity.this)
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(imageView);
            // The delete icon is shown even when the bean has no image, since visibility here does
            // not depend on imagePath.
            imageDeleteIcon.setVisibility(View.VISIBLE);

            productDateText.setText(productDate);
            expireDateText.setText(expireDate);
            expireDateText.setTextColor(Color.parseColor("#FF000636"));

            quantity = product.quantity;
            quantityInput.setText("" + quantity);

            price = product.price;

            priceInput.setText(NumberUtils.formatTrimmedFloat(price));
        }

        // Single selection, so the select listener sees at most one position.
        categoryFlowLayout.setMaxSelectCount(1);

        loadCategories();
    }

    @Override
    protected void initListener() {
        findView(R.id.quantity_minus_icon).setOnClickListener(this);
        findView(R.id.quantity_plus_icon).setOnClickListener(this);
        findView(R.id.unit_select_div).setOnClickListener(this);

        findView(R.id.image).setOnClickListener(this);

        findView(R.id.product_date_div).setOnClickListener(this);
        findView(R.id.expire_date_div).setOnClickListener(this);
        findView(R.id.expiring_days_div).setOnClickListener(this);
        findView(R.id.scan_barcode_icon).setOnClickListener(this);

        findView(R.id.save_btn).setOnClickListener(this);
        findView(R.id.image_delete_icon).setOnClickListener(this);
        findView(R.id.manage_category_btn).setOnClickListener(this);

        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the only tag sets categoryId back to 0, which checkInput reports as
                // no category chosen.
                if (selectPosSet.size() == 0) {
                    categoryId = 0;
                } else {
                    Iterator<Integer> iterator = selectPosSet.iterator();
                    if (iterator.hasNext()) {
                        // 只取第一个选中项
                        int selectPos = iterator.next();
                        // The adapter was built from this same list, so a selected position
                        // indexes categories directly.
                        KeepProductCategoryBean category = categories.get(selectPos);
                        categoryId = category.id;
                    }
                }
            }
        });
    }
}
