/*
 * Shows how many days the current food stock lasts against one or more selected cookbooks. On
 * start a dialog asks the user to pick cookbooks, which opens a multi-select screen. Its result is
 * turned into a JSON array of ids and sent as one request, and the response is stored in
 * remainDaysRsp. refreshViews rebuilds both item sections from that response, and the hide-zero
 * toggle re-runs it to filter zero-volume cookbook rows without a new request. Rows are created in
 * code from two item layouts, styled blue and green for foods and orange for nutrition items.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FoodStockCookbookBean;
import com.solvario.pfeed.model.FoodStockOtherBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodStockRemainDaysRsp;
import com.solvario.pfeed.net.request.FoodStockRemainDaysRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class FoodStockRemainDaysActivity extends PetBaseActivity implements View.OnClickListener {
    private TextView cookbookTitleView;
    private TextView stockWeightView;
    private TextView cookbookWeightView;
    private TextView cookbookDaysView;
    private TextView feedPerdayWeightView;
    private LinearLayout cookbookItemsLayout;
    private LinearLayout stockItemsLayout;
    private ImageView hideZeroIcon;
    private TextView hideZeroTitle;

    /**
     * Ids from the latest non-empty selection. loadRemainDays sends this array, so it must be set
     * before that call.
     */
    private JsonArray cookbookIds;
    /**
     * Latest successful response, or null until the first one arrives. While it is null,
     * refreshViews shows placeholder zeros.
     */
    private FoodStockRemainDaysRsp remainDaysRsp;
    /**
     * When true, cookbook food and nutrition rows with a volume of 0 or less are left out. The
     * other-stock rows are always shown.
     */
    private boolean hideZero;

    public FoodStockRemainDaysActivity(){
        hideZero = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_food_stock_remain_days, true);
    }

    @Override
    protected void initView() {
        cookbookTitleView = findView(R.id.cookbook_title);
        stockWeightView = findView(R.id.food_stock_weight);
        cookbookWeightView = findView(R.id.cookbook_weight);
        cookbookDaysView = findView(R.id.cookbook_days_count);
        feedPerdayWeightView = findView(R.id.feed_perday_weight);
        hideZeroIcon = findView(R.id.hide_zero_icon);
        hideZeroTitle = findView(R.id.hide_zero_title);
        cookbookItemsLayout = findView(R.id.cookbook_items_layout);
        stockItemsLayout = findView(R.id.stock_items_layout);
    }

    @Override
    protected void initData() {
        setActionBarTitle("库存可用天数");

        // The selection prompt appears right away because nothing can be loaded until cookbook ids
        // exist. Confirming opens the selection screen.
        ToastUtils.showConfirmDialog(this, "请选择库存参照食谱", "好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openCookbookSelect();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.cookbook_select_div).setOnClickListener(this);
        findView(R.id.hide_zero_icon).setOnClickListener(this);
        findView(R.id.hide_zero_title).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cookbook_select_div:{
                openCookbookSelect();
            }
            break;
            case R.id.hide_zero_icon:
            case R.id.hide_zero_title:{
                // Each tap flips hideZero and swaps the icon and label to describe the next
                // action, then rebuilds the rows from the stored response. No new request is made.
                if(hideZero){
                    hideZeroIcon.setImageResource(R.drawable.hide_eye_icon);
                    hideZeroTitle.setText("隐藏0库存");
                    hideZero = false;
                }
                else {
                    hideZeroIcon.setImageResource(R.drawable.show_eye_icon);
                    hideZeroTitle.setText("显示0库存");
                    hideZero = true;
                }
                refreshViews();
            }
            break;
        }
    }

    private void openCookbookSelect(){
        Intent intent = new Intent(this, MultiCookbookSelectListActivity.class);
        // Request code 9 is the value onActivityResult checks to pick out this screen's result.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9 with non-null data and result code 0x1007 is handled. A cancelled or
        // other result changes nothing, so the previous response stays on screen.
        if(requestCode == 9 && data != null){
            if(resultCode == 0x1007){
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("cookbook_ids");
                if(ids != null && ids.size() > 0){
                    // A fresh array replaces any earlier selection, so ids from a previous choice
                    // are not carried over. For example, ids 3 and 7 become the JSON array [3,7].
                    cookbookIds = new JsonArray();
                    for(Integer id: ids){
                        cookbookIds.add(id);
                    }
                    loadRemainDays();
                }
                else {
                    // An empty selection re-prompts instead of sending a request with no ids.
                    ToastUtils.showConfirmDialog(this, "请选择库存参照食谱", "好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openCookbookSelect();
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadRemainDays() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse resp, DataFrom from) {
                dismissProgress();
                // A failed call or an unsuccessful response only dismisses the progress.
                // remainDaysRsp keeps the previous result and no error is shown.
                if (code == ResultCode.codeSuccess) {
                    if (resp.success) {
                        remainDaysRsp = (FoodStockRemainDaysRsp) resp.getData(FoodStockRemainDaysRequest.class);
                        refreshViews();
                    }
                }
            }
        }, new FoodStockRemainDaysRequest(cookbookIds));
    }

    private void refreshViews(){
        // Reached when the hide-zero toggle is used before any response has loaded. Every figure
        // is reset to zero and both containers are cleared.
        if(remainDaysRsp == null){
            cookbookTitleView.setText("请选择食谱");
            stockWeightView.setText("0 g");
            cookbookWeightView.setText("0 g");
            cookbookDaysView.setText("0 天");
            feedPerdayWeightView.setText("0 g");
            cookbookItemsLayout.removeAllViews();
            stockItemsLayout.removeAllViews();
        }
        else {
            cookbookTitleView.setText(remainDaysRsp.cookbook_title);
            stockWeightView.setText(remainDaysRsp.stock_weight + " g");
            cookbookWeightView.setText(remainDaysRsp.cookbook_weight + " g");
            // Exactly 0.5 is shown as a half day. Any other value is truncated by the int cast, so
            // 2.7 shows as 2 天 and 0.4 as 0 天.
            cookbookDaysView.setText(remainDaysRsp.cookbook_days_count == 0.5? "0.5 天" :  (int) remainDaysRsp.cookbook_days_count + " 天");
            feedPerdayWeightView.setText(remainDaysRsp.cookbook_weight_perday + " g");

            // Both containers are emptied first because each call re-adds every row. Without this,
            // toggling hide-zero would duplicate the rows.
            cookbookItemsLayout.removeAllViews();
            stockItemsLayout.removeAllViews();

            if(remainDaysRsp.foods != null && remainDaysRsp.foods.size() > 0){
                int size = remainDaysRsp.foods.size();
                for(int i = 0; i < size; i++){
                    boolean isLastItem = false;
                    // Foods and nutritions share cookbookItemsLayout, with nutritions after foods,
                    // so a food row is flagged last only when no nutrition rows follow. For
                    // example, 3 foods and no nutritions flag food index 2, while 3 foods and 2
                    // nutritions flag only nutrition index 1.
                    if(remainDaysRsp.nutritions == null || remainDaysRsp.nutritions.size() == 0){
                        if(i == size - 1){
                            isLastItem = true;
                        }
                    }
                    FoodStockCookbookBean item = remainDaysRsp.foods.get(i);
                    if(hideZero) {
                        // The filter checks volume > 0, so rows with a negative volume are hidden
                        // as well as zero ones.
                        if(item.volume > 0) {
                            View itemView = createCookbookItemView(item, cookbookItemsLayout, isLastItem);
                            cookbookItemsLayout.addView(itemView);
                        }
                    }
                    else {
                        View itemView = createCookbookItemView(item, cookbookItemsLayout, isLastItem);
                        cookbookItemsLayout.addView(itemView);
                    }
                }
            }

            if(remainDaysRsp.nutritions != null && remainDaysRsp.nutritions.size() > 0){
                int size = remainDaysRsp.nutritions.size();
                for(int i = 0; i < size; i++){
                    boolean isLastItem = false;
                    if(i == size - 1){
                        isLastItem = true;
                    }
                    FoodStockCookbookBean item = remainDaysRsp.nutritions.get(i);
                    if(hideZero) {
                        if (item.volume > 0) {
                            // Nutrition rows go into the same cookbook container, after the food
                            // rows, with the orange styling.
                            View itemView = createNutritionItemView(item, cookbookItemsLayout, isLastItem);
                            cookbookItemsLayout.addView(itemView);
                        }
                    }
                    else {
                        View itemView = createNutritionItemView(item, cookbookItemsLayout, isLastItem);
                        cookbookItemsLayout.addView(itemView);
                    }
                }
            }

            if(remainDaysRsp.other_foods != null && remainDaysRsp.other_foods.size() > 0){
                int size = remainDaysRsp.other_foods.size();
                for(int i = 0; i < size; i++){
                    boolean isLastItem = false;
                    // Same last-row rule for the stock section: other foods come first and other
                    // nutritions follow in stockItemsLayout. hideZero applies to neither list.
                    if(remainDaysRsp.other_nutritions == null || remainDaysRsp.other_nutritions.size() == 0){
                        if(i == size - 1){
                            isLastItem = true;
                        }
                    }
                    FoodStockOtherBean item = remainDaysRsp.other_foods.get(i);
                    View itemView = createOtherItemView(item, stockItemsLayout, isLastItem);
                    stockItemsLayout.addView(itemView);
                }
            }

            if(remainDaysRsp.other_nutritions != null && remainDaysRsp.other_nutritions.size() > 0){
                int size = remainDaysRsp.other_nutritions.size();
                for(int i = 0; i < size; i++){
                    boolean isLastItem = false;
                    if(i == size - 1){
                        isLastItem = true;
                    }
                    FoodStockOtherBean item = remainDaysRsp.other_nutritions.get(i);
                    View itemView = createOtherNutritionItemView(item, stockItemsLayout, isLastItem);
                    stockItemsLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * Builds one row for an other-stock food from its title, format_volume and a blue category
     * badge, with text and background in green. The row flagged last gets the bottom-rounded
     * drawable, and the others get a flat fill.
     */
    private View createOtherItemView(FoodStockOtherBean item, View container, boolean isLast){
        // Inflating with the container as parent but without attaching gives the row the
        // container's layout params. The caller adds it.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_remain_other_item, (ViewGroup) container, false);
        TextView categoryNameView = itemView.findViewById(R.id.category_title);
        TextView titleView = itemView.findViewById(R.id.title);
        TextView volumeView = itemView.findViewById(R.id.volume);

        titleView.setText(item.title);
        volumeView.setText(item.format_volume);
        categoryNameView.setBackgroundResource(R.drawable.conner_15dp_blue_btn_shape);
        categoryNameView.setText(item.category_title);
        titleView.setTextColor(Color.parseColor("#FF36686B"));
        volumeView.setTextColor(Color.parseColor("#FF36686B"));

        if (isLast) {
            itemView.setBackgroundResource(R.drawable.bottom_radius_6dp_light_green_bg);
        }
        else {
            itemView.setBackgroundColor(Color.parseColor("#FFDFEDEE"));
        }
        return itemView;
    }

    /**
     * Same layout as the other-food row, but the orange badge, text and background mark it as a
     * nutrition item.
     */
    private View createOtherNutritionItemView(FoodStockOtherBean item, View container, boolean isLast){
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_remain_other_item, (ViewGroup) container, false);
        TextView categoryNameView = itemView.findViewById(R.id.category_title);
        TextView titleView = itemView.findViewById(R.id.title);
        TextView volumeView = itemView.findViewById(R.id.volume);
        categoryNameView.setBackgroundResource(R.drawable.conner_15dp_orange_btn_shape);
        categoryNameView.setText(item.category_title);
        volumeView.setText(item.format_volume);
        titleView.setText(item.title);
        titleView.setTextColor(Color.parseColor("#FFEF6C4D"));
        volumeView.setTextColor(Color.parseColor("#FFEF6C4D"));

        if (isLast) {
            itemView.setBackgroundResource(R.drawable.bottom_radius_6dp_light_orange_bg);
        }
        else {
            itemView.setBackgroundColor(Color.parseColor("#FFFAEAE6"));
        }
        return itemView;
    }

    /**
     * The cookbook row layout adds a remain_days field, set from item.remain_days. Colors and the
     * last-row background follow the food scheme.
     */
    private View createCookbookItemView(FoodStockCookbookBean item, View container, boolean isLast){
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_remain_item, (ViewGroup) container, false);
        TextView categoryNameView = itemView.findViewById(R.id.category_title);
        TextView titleView = itemView.findViewById(R.id.title);
        TextView volumeView = itemView.findViewById(R.id.volume);
        TextView remainDaysView  =itemView.findViewById(R.id.remain_days);

        titleView.setText(item.title);
        volumeView.setText(item.format_volume);
        remainDaysView.setText(item.remain_days);
        categoryNameView.setBackgroundResource(R.drawable.conner_15dp_blue_btn_shape);
        categoryNameView.setText(item.category_title);
        titleView.setTextColor(Color.parseColor("#FF36686B"));
        volumeView.setTextColor(Color.parseColor("#FF36686B"));
        remainDaysView.setTextColor(Color.parseColor("#FF36686B"));

        if (isLast) {
            itemView.setBackgroundResource(R.drawable.bottom_radius_6dp_light_green_bg);
        }
        else {
            itemView.setBackgroundColor(Color.parseColor("#FFDFEDEE"));
        }
        return itemView;
    }

    /**
     * Orange counterpart of createCookbookItemView for cookbook nutrition items, including the
     * remaining-days field.
     */
    private View createNutritionItemView(FoodStockCookbookBean item, View container, boolean isLast){
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_remain_item, (ViewGroup) container, false);
        TextView categoryNameView = itemView.findViewById(R.id.category_title);
        TextView titleView = itemView.findViewById(R.id.title);
        TextView volumeView = itemView.findViewById(R.id.volume);
        TextView remainDaysView  =itemView.findViewById(R.id.remain_days);

        remainDaysView.setText(item.remain_days);
        volumeView.setText(item.format_volume);
        titleView.setText(item.title);
        categoryNameView.setBackgroundResource(R.drawable.conner_15dp_orange_btn_shape);
        categoryNameView.setText(item.category_title);
        titleView.setTextColor(Color.parseColor("#FFEF6C4D"));
        volumeView.setTextColor(Color.parseColor("#FFEF6C4D"));
        remainDaysView.setTextColor(Color.parseColor("#FFEF6C4D"));

        if (isLast) {
            itemView.setBackgroundResource(R.drawable.bottom_radius_6dp_light_orange_bg);
        }
        else {
            itemView.setBackgroundColor(Color.parseColor("#FFFAEAE6"));
        }
        return itemView;
    }
}
