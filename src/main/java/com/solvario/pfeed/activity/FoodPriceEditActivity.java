/*
 * Lets the user edit unit prices for two lists of food items, foods and nutrition items, and send
 * them to the server in one request. Both lists come from the launching intent or from saved
 * state, and each is drawn as a column of editable rows. A row's text box and the price popup both
 * write into the same list beans, matched by food_id. submitPrices turns both lists into JSON for
 * AddUserFoodPrice. In bill mode the screen also asks for a title and a date, and returns them to
 * the caller once the server accepts the prices.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.CookbookBillListRefreshEvent;
import com.solvario.pfeed.eventbus.FoodPriceRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.AddUserFoodPrice;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.FoodPriceEditPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoodPriceEditActivity extends PetBaseActivity implements View.OnClickListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    private LinearLayout foodListLayout;
    private LinearLayout foodEmptyLayout;
    private LinearLayout nutritionListLayout;
    private LinearLayout nutritionEmptyLayout;

    /**
     * Both lists are the only store of edited prices; rows and the popup write into them, and
     * submitPrices reads them, so any row edit shows up in the request.
     */
    private ArrayList<FoodPriceBean> foodPrices;
    private ArrayList<FoodPriceBean> nutritionPrices;

    private FoodPriceEditPopup editPopup;

    private EditText titleInput;
    private LinearLayout titleInputWrap;
    private EditText dateInput;
    private LinearLayout dateInputWrap;

    /**
     * isBill and title are read only from the intent, never from the saved Bundle.
     */
    private boolean isBill = false;
    private String title;
    /**
     * Set while a submit request is in flight, so repeated taps on the right action send only one
     * request.
     */
    private boolean isSubmitting = false;

    @Override
    protected void initData() {
        // Bill mode shows the title and date fields and fills the date with today's date as
        // yyyy-MM-dd, the format showDatePicker later splits on "-".
        if (isBill) {
            setActionBarTitle("价格确认");
            setRightText("查看账单");
            titleInputWrap.setVisibility(View.VISIBLE);
            dateInputWrap.setVisibility(View.VISIBLE);
            String todayDateText = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            dateInput.setText(todayDateText);
            if (!TextUtils.isEmpty(title)) {
                titleInput.setText(title);
            }
        } else {
            setActionBarTitle("编辑价格");
            setRightText("保存");
            titleInputWrap.setVisibility(View.GONE);
            dateInputWrap.setVisibility(View.GONE);
        }
        refreshFoodList();
        refreshNutritionList();
    }

    @Override
    protected void initListener() {
        if (isBill) {
            // The date field is made non-focusable so a tap opens the picker instead of the
            // keyboard, and the date can only be changed through onDateSelected.
            dateInput.setFocusable(false);
            dateInput.setClickable(true);
            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        submitPrices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void initView() {
        foodListLayout = (LinearLayout) findView(R.id.food_list_div);
        foodEmptyLayout = (LinearLayout) findView(R.id.food_empty_div);
        nutritionListLayout = (LinearLayout) findView(R.id.nutrition_list_div);
        nutritionEmptyLayout = (LinearLayout) findView(R.id.nutrition_empty_div);
        titleInput = (EditText) findView(R.id.title_input);
        dateInput = (EditText) findView(R.id.date_input);
        titleInputWrap = (LinearLayout) findView(R.id.title_input_wrap);
        dateInputWrap = (LinearLayout) findView(R.id.date_input_wrap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved Bundle takes priority over the intent, so the prices edited before a restart are
        // kept rather than reloaded.
        if (savedInstanceState != null) {
            foodPrices = (ArrayList<FoodPriceBean>) savedInstanceState.getSerializable("foods");
            nutritionPrices = (ArrayList<FoodPriceBean>) savedInstanceState.getSerializable("nutritions");
        } else {
            Intent intent = getIntent();
            foodPrices = (ArrayList<FoodPriceBean>) intent.getSerializableExtra("foods");
            nutritionPrices = (ArrayList<FoodPriceBean>) intent.getSerializableExtra("nutritions");
        }
        isBill = getIntent().getBooleanExtra("is_bill", false);
        title = getIntent().getStringExtra("title");
        setContentViewWithActionBar(R.layout.activity_food_price_edit, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("foods", foodPrices);
        outState.putSerializable("nutritions", nutritionPrices);
    }

    /**
     * Builds one row for a bean. Food rows are priced per "1 kg" and nutrition rows per "1 " plus
     * the bean's own unit. A price of 0 is shown as an empty box, not as "0".
     */
    private View createItemView(FoodPriceBean bean, View parent, boolean isFood) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_price_edit_list_item, (ViewGroup) parent, false);
        TextView title = (TextView) layout.findViewById(R.id.title);
        final EditText priceInput = (EditText) layout.findViewById(R.id.price_input);
        TextView unit = (TextView) layout.findViewById(R.id.unit);
        title.setText(bean.title);
        unit.setText(isFood ? "1 kg" : ("1 " + bean.unit));
        float price = bean.price;
        priceInput.setText(price == 0 ? "" : NumberUtils.formatTrimmedFloat(price));
        View calIcon = layout.findViewById(R.id.cal_icon);
        // The calculator icon opens the shared popup for this bean; its confirm path rebuilds the
        // whole list.
        calIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPricePopup(bean, isFood);
            }
        });
        final FoodPriceBean finalBean = bean;
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float price = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        price = Float.parseFloat(s.toString());
                    } catch (Exception err) {}
                }
                if (isFood) {
                    updateFoodPrice(finalBean.food_id, price, finalBean.note);
                } else {
                    updateNutritionPrice(finalBean.food_id, price, finalBean.note);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return layout;
    }

    /**
     * Rebuilds every food row from foodPrices, so the rows always show the list's current values.
     * A null or empty list hides the list; its empty placeholder shows only outside bill mode.
     */
    private void refreshFoodList() {
        if (foodPrices == null || foodPrices.size() == 0) {
            foodListLayout.setVisibility(View.GONE);
            if (isBill) foodEmptyLayout.setVisibility(View.GONE);
            else foodEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        foodEmptyLayout.setVisibility(View.GONE);
        foodListLayout.setVisibility(View.VISIBLE);
        foodListLayout.removeAllViews();
        boolean isEmpty = true;
        foodListLayout.removeAllViews();
        for (FoodPriceBean bean : foodPrices) {
            foodListLayout.addView(createItemView(bean, foodListLayout, true));
            isEmpty = false;
        }
        if (!isEmpty) {
            return;
        }
        foodListLayout.setVisibility(View.GONE);
        if (!isBill) foodEmptyLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Same rule as refreshFoodList, applied to nutritionPrices and its own pair of layouts.
     */
    private void refreshNutritionList() {
        if (nutritionPrices == null || nutritionPrices.size() == 0) {
            nutritionListLayout.setVisibility(View.GONE);
            if (isBill) nutritionEmptyLayout.setVisibility(View.GONE);
            else nutritionEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        nutritionEmptyLayout.setVisibility(View.GONE);
        nutritionListLayout.setVisibility(View.VISIBLE);
        nutritionListLayout.removeAllViews();
        boolean isEmpty = true;
        nutritionListLayout.removeAllViews();
        for (FoodPriceBean bean : nutritionPrices) {
            nutritionListLayout.addView(createItemView(bean, nutritionListLayout, false));
            isEmpty = false;
        }
        if (!isEmpty) {
            return;
        }
        nutritionListLayout.setVisibility(View.GONE);
        if (!isBill) nutritionEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the first bean whose food_id matches and overwrites its price and note. If the id is
     * absent, nothing changes; if two beans share an id, only the first is updated.
     */
    private void updateFoodPrice(int foodId, float price, String note) {
        for (int i = 0; i < foodPrices.size(); i++) {
            FoodPriceBean bean = foodPrices.get(i);
            if (bean.food_id == foodId) {
                bean.price = price;
                bean.note = note;
                foodPrices.set(i, bean);
                return;
            }
        }
    }

    private void updateNutritionPrice(int foodId, float price, String note) {
        for (int i = 0; i < nutritionPrices.size(); i++) {
            FoodPriceBean bean = nutritionPrices.get(i);
            if (bean.food_id == foodId) {
                bean.price = price;
                bean.note = note;
                nutritionPrices.set(i, bean);
                return;
            }
        }
    }

    /**
     * One popup is created lazily and reused. Its listener is registered only once, and it relies
     * on the isFood and foodId the popup hands back rather than on the arguments of the first
     * call.
     */
    private void showPricePopup(FoodPriceBean bean, boolean isFood) {
        if (editPopup == null) {
            editPopup = new FoodPriceEditPopup(this);
            editPopup.setListener(new FoodPriceEditPopup.FoodPriceEditListener() {
                @Override
                public void onConfirm(boolean isFood, int foodId, float price, String note) {
                    if (isFood) {
                        // After the popup is confirmed the list is redrawn, so the row's text box
                        // shows the new price.
                        updateFoodPrice(foodId, price, note);
                        refreshFoodList();
                    } else {
                        updateNutritionPrice(foodId, price, note);
                        refreshNutritionList();
                    }
                }
            });
        }
        editPopup.show();
        editPopup.bind(bean, isFood);
    }

    private void showDatePicker() {
        CustomDatePickerDialogFragment fragment = new CustomDatePickerDialogFragment();
        fragment.setListener(this);
        Bundle args = new Bundle();
        Calendar currentCal = Calendar.getInstance();
        // Opens the picker on the date already in the field. For example "2020-03-07" splits into
        // year 2020, month 3 and day 7, and month is reduced to 2 because Calendar months start at
        // 0. Text that does not split into three parts falls back to the current day.
        String dateText = dateInput.getText().toString();
        if (!TextUtils.isEmpty(dateText)) {
            String arr[] = dateText.split("-");
            if (arr.length == 3) {
                int year = Integer.parseInt(arr[0]);
                int m = Integer.parseInt(arr[1]);
                int day = Integer.parseInt(arr[2]);
                currentCal.set(year, m - 1, day);
            }
        }
        // The start time is cleared to midnight, so the lower bound below is measured from the
        // start of that day.
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        args.putSerializable("datepicker_current_date", currentCal);
        // 18250 days
        long fiftyYears = 1000l * 24 * 3600 * 18250;
        long maxRange = currentCal.getTimeInMillis() - fiftyYears;
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(maxRange);
        Calendar endDate = Calendar.getInstance();
        // The latest allowed date is the end of today (23:59:59), so dates in the future cannot be
        // picked.
        endDate.setTimeInMillis(System.currentTimeMillis());
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        args.putSerializable("datepicker_start_date", startDate);
        args.putSerializable("datepicker_end_date", endDate);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        // Turns the picker's zero-based month back into the field's format. Month 2 and day 7 give
        // the suffix "-03-07", with both parts padded to two digits.
        String dateText = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
        dateInput.setText(dateText);
    }

    /**
     * Each bean becomes an object with food_id, price and note. A null or empty list gives an
     * empty array, and a bean whose put throws is left out of the array.
     */
    private JSONArray toJsonArray(ArrayList<FoodPriceBean> data) {
        JSONArray arr = new JSONArray();
        if (data == null || data.size() == 0) return arr;
        for (FoodPriceBean bean : data) {
            JSONObject json = new JSONObject();
            try {
                json.put("food_id", bean.food_id);
                json.put("price", bean.price);
                json.put("note", bean.note);
                arr.put(json);
            } catch (Exception err) {}
        }
        return arr;
    }

    /**
     * Sends both lists in one AddUserFoodPrice request. The flag and the progress dialog are
     * cleared on every callback, whatever the result.
     */
    private void submitPrices() {
        if (isBill && titleInput.getText().toString().length() == 0) {
            ToastUtils.showToast(this, "请填写账单名称哦！");
            return;
        }
        if (isSubmitting) return;
        isSubmitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                dismissProgress();
                isSubmitting = false;
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        // In bill mode the title is checked again inside the success callback. An
                        // empty title shows a toast and returns without finishing, so the screen
                        // stays open.
                        if (isBill) {
                            String titleText = titleInput.getText().toString();
                            if (titleText.length() == 0) {
                                ToastUtils.showToast(FoodPriceEditActivity.this, "请填写账单名称哦！");
                                return;
                            }
                            String dateText = dateInput.getText().toString();
                            Intent intent = new Intent();
                            intent.putExtra("title", titleText);
                            intent.putExtra("date", dateText);
                            // Hands the bill title and the date text back to the caller under
                            // result code 4104.
                            setResult(4104, intent);
                        } else {
                            ToastUtils.showToast(FoodPriceEditActivity.this, "价格更新成功");
                            // Outside bill mode, two events tell any listeners to reload their
                            // price and bill data.
                            EventBus.getDefault().post(new FoodPriceRefreshEvent());
                            EventBus.getDefault().post(new CookbookBillListRefreshEvent());
                        }
                        finish();
                    } else {
                        ToastUtils.showResponseError(FoodPriceEditActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FoodPriceEditActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new AddUserFoodPrice(toJsonArray(foodPrices), toJsonArray(nutritionPrices)));
    }
}
