/*
 * Shows a price bill for stocked foods and nutrition items, with totals, fetched from the server
 * in one request. The reply fills foods and nutritions, and each list is drawn into its own
 * LinearLayout with one inflated row per item, or replaced by an empty panel. Two toggles, hide
 * zero prices and hide notes, are kept in Prefs and read in initData before the first load. Each
 * flip redraws both lists from the data already held. The right button opens price editing with
 * the current lists, and a FoodPriceRefreshEvent triggers a fresh load.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodPriceRefreshEvent;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;
import com.solvario.pfeed.net.request.StockFoodPrice;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodStockBillActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * These defaults match the Prefs defaults read in initData.
     */
    private boolean hideZero = true;
    private boolean hideNote = false;

    private ImageView hideZeroIcon;
    private ImageView hideNoteIcon;
    private TextView hideZeroText;
    private TextView hideNoteText;
    private LinearLayout foodListDiv;
    private LinearLayout foodEmptyDiv;
    private LinearLayout nutritionListDiv;
    private LinearLayout nutritionEmptyDiv;
    /**
     * Last lists from the server; the toggles redraw from these without sending a new request.
     */
    private ArrayList<FoodPriceBean> foods;
    private ArrayList<FoodPriceBean> nutritions;
    private TextView totalWeightText;
    private TextView totalFoodAmountText;
    private TextView totalNutritionAmountText;
    private TextView totalAmountText;

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        findView(R.id.hide_note_wrap).setOnClickListener(this);
        findView(R.id.hide_zero_wrap).setOnClickListener(this);
    }

    /**
     * The icon and label show the action a tap would take, so while zeros are hidden the show icon
     * and label appear.
     */
    private void updateHideZeroText() {
        if (hideZero) {
            hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
            hideZeroText.setText("显示0价格");
        } else {
            hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideZeroText.setText("隐藏0价格");
        }
    }

    private void updateHideNoteText() {
        if (hideNote) {
            hideNoteIcon.setImageResource(R.drawable.food_price_show_icon);
            hideNoteText.setText("显示备注");
        } else {
            hideNoteIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideNoteText.setText("隐藏备注");
        }
    }

    /**
     * Shows no progress dialog. A reply with success false changes nothing and shows no message;
     * only a failed call shows a network error.
     */
    private void loadPrices() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        StockFoodPriceRsp rsp = (StockFoodPriceRsp) response.getData(StockFoodPrice.class);

                        foods = rsp.foods;
                        renderFoodList();

                        nutritions = rsp.nutritions;
                        renderNutritionList();

                        totalWeightText.setText(NumberUtils.formatWeightNumber(rsp.food_weight));
                        totalFoodAmountText.setText(NumberUtils.formatTrimmedFloat(rsp.food_amount));
                        totalNutritionAmountText.setText(NumberUtils.formatTrimmedFloat(rsp.nutrition_amount));
                        totalAmountText.setText(NumberUtils.formatTrimmedFloat(rsp.total_amount));

                        // Toggle labels are set only after the first successful load.
                        updateHideZeroText();
                        updateHideNoteText();

                    }
                } else {
                    ToastUtils.showNetworkError(FoodStockBillActivity.this);
                }
            }
        }, new StockFoodPrice());
    }

    /**
     * Rebuilds the food rows from scratch. An empty panel replaces the list when there is no data,
     * or when every item is filtered out.
     */
    private void renderFoodList() {
        if (foods == null || foods.size() == 0) {
            foodListDiv.setVisibility(View.GONE);
            foodEmptyDiv.setVisibility(View.VISIBLE);
            return;
        }
        boolean isEmpty = true;
        foodEmptyDiv.setVisibility(View.GONE);
        foodListDiv.setVisibility(View.VISIBLE);
        foodListDiv.removeAllViews();
        for (FoodPriceBean food : foods) {
            // !(price > 0) drops zero and negative prices. Example: prices 0 and 2.5 keep only the
            // 2.5 row; prices 0 and 0 show the empty panel.
            if (hideZero && !(food.price > 0)) {
                continue;
            }
            foodListDiv.addView(createPriceItem(food, foodListDiv, true));
            isEmpty = false;
        }

        if (isEmpty) {
            foodListDiv.setVisibility(View.GONE);
            foodEmptyDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as renderFoodList, applied to the nutrition list and its own panels.
     */
    private void renderNutritionList() {
        if (nutritions == null || nutritions.size() == 0) {
            nutritionListDiv.setVisibility(View.GONE);
            nutritionEmptyDiv.setVisibility(View.VISIBLE);
            return;
        }
        boolean isEmpty = true;

        nutritionEmptyDiv.setVisibility(View.GONE);
        nutritionListDiv.setVisibility(View.VISIBLE);
        nutritionListDiv.removeAllViews();
        for (FoodPriceBean nutrition : nutritions) {
            if (hideZero && !(nutrition.price > 0)) {
                continue;
            }
            nutritionListDiv.addView(createPriceItem(nutrition, nutritionListDiv, false));
            isEmpty = false;
        }

        if (isEmpty) {
            nutritionListDiv.setVisibility(View.GONE);
            nutritionEmptyDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row using parent's layout params without adding it. Food rows show the price
     * and the volume in grams, truncated to int (150.9 shows as 150). Nutrition rows show the
     * price per unit and a decimal volume. The note shows only when hideNote is off and the note
     * is not empty.
     */
    private View createPriceItem(FoodPriceBean price, ViewGroup parent, boolean isFoodGroup) {
        LinearLayout div = (LinearLayout) LayoutInflater.from(FoodStockBillActivity.this)
                .inflate(R.layout.stock_food_price_list_item, parent, false);
        TextView titleText = (TextView) div.findViewById(R.id.title);
        TextView priceText = (TextView) div.findViewById(R.id.price);
        TextView volumeText = (TextView) div.findViewById(R.id.volume);
        TextView amountText = (TextView) div.findViewById(R.id.amount);
        TextView noteText = (TextView) div.findViewById(R.id.note_text);

        titleText.setText(price.title);
        if (isFoodGroup) {
            priceText.setText("￥" + NumberUtils.formatTrimmedFloat(price.price));
            volumeText.setText(NumberUtils.formatGrams((int) price.volume));
        } else {
            priceText.setText("￥" + NumberUtils.formatTrimmedFloat(price.price) + "/" + price.unit);
            volumeText.setText(NumberUtils.formatSmartDecimal(price.volume));
        }
        amountText.setText("￥" + NumberUtils.formatTrimmedFloat(price.amount));

        if (!hideNote && !TextUtils.isEmpty(price.note)) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(price.note);
        } else {
            noteText.setVisibility(View.GONE);
        }
        return div;
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Passes the lists that are currently held, including items hidden by the zero filter.
        ActivityNavigator.openFoodPriceEdit(FoodStockBillActivity.this, foods, nutritions, false,"");
    }

    @Override
    protected void initData() {
        setActionBarTitle("价格管理");
        setRightText("编辑价格");
        // Saved toggle states are restored before loading, so the first render already uses them.
        hideZero = Prefs.getBoolean(R.string.pref_food_price_hide_zero, true);
        hideNote = Prefs.getBoolean(R.string.pref_food_price_hide_note, false);
        loadPrices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //取消订阅
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_food_stock_bill, true);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this); //订阅

        // Views are bound here after the layout is set, since initView does nothing.
        hideZeroIcon = (ImageView) findView(R.id.hide_zero_icon);
        hideNoteIcon = (ImageView) findView(R.id.hide_note_icon);
        hideZeroText = (TextView) findView(R.id.hide_zero_text);
        hideNoteText = (TextView) findView(R.id.hide_note_text);
        foodListDiv = (LinearLayout) findView(R.id.food_list_div);
        foodEmptyDiv = (LinearLayout) findView(R.id.food_empty_div);
        nutritionListDiv = (LinearLayout) findView(R.id.nutrition_list_div);
        nutritionEmptyDiv = (LinearLayout) findView(R.id.nutrition_empty_div);
        totalWeightText = (TextView) findView(R.id.total_weight_text);
        totalFoodAmountText = (TextView) findView(R.id.total_food_amount_text);
        totalNutritionAmountText = (TextView) findView(R.id.total_nutrition_amount_text);
        totalAmountText = (TextView) findView(R.id.total_amount_text);
    }

    /**
     * Delivered on the main thread and reloads prices and totals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoodPriceRefreshEvent event) {
        loadPrices();
    }

    /**
     * Flips the tapped toggle, saves it and updates its label, then redraws both lists. Other ids
     * return before any redraw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_zero_wrap:
                hideZero = !hideZero;
                Prefs.putBoolean(R.string.pref_food_price_hide_zero, hideZero);
                updateHideZeroText();
                break;
            case R.id.hide_note_wrap:
                hideNote = !hideNote;
                Prefs.putBoolean(R.string.pref_food_price_hide_note, hideNote);
                updateHideNoteText();
                break;
            default:
                return;
        }
        renderFoodList();
        renderNutritionList();
    }
}
