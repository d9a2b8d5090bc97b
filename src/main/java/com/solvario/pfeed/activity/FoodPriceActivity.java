/*
 * Shows the user's food and nutrition prices as two lists built by hand, each with its own empty
 * view. One request fills both cached lists. renderFoods and renderNutritions rebuild rows from
 * those caches, so the two toggles can re-render without a new request. The hide-zero and
 * hide-note choices are stored in Prefs and read in initData before the first load. A
 * FoodPriceRefreshEvent reloads the data, and the right button opens the edit screen with the
 * cached lists.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodPriceRefreshEvent;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodPriceListRsp;
import com.solvario.pfeed.net.request.GetUserFoodPrice;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodPriceActivity extends PetBaseActivity implements View.OnClickListener{

    private LinearLayout foodListDiv;
    private LinearLayout nutritionListDiv;
    private LinearLayout foodEmptyDiv;
    private LinearLayout nutritionEmptyDiv;

    private TextView hideZeroText;
    private TextView hideNoteText;
    private ImageView hideZeroIcon;
    private ImageView hideNoteIcon;

    /**
     * Cached from the last successful load and null before it; re-renders and the edit screen read
     * these.
     */
    private ArrayList<FoodPriceBean> foods;
    private ArrayList<FoodPriceBean> nutritions;

    /**
     * Defaults only; initData replaces both with the stored Prefs values, which use the same
     * defaults.
     */
    private boolean hideZero=true;
    private boolean hideNote=false;

    /**
     * Builds one row without attaching it: container supplies layout params only, so the caller
     * must addView. showPrice true gives the bare price, false appends "/" and the unit; the note
     * is gone when notes are hidden or the note is empty.
     */
    private View createItemView(final FoodPriceBean item, View container, boolean showPrice){
        LinearLayout node=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.food_price_list_item,(ViewGroup)container,false);
        TextView titleView=(TextView)node.findViewById(R.id.title);
        TextView priceView=(TextView)node.findViewById(R.id.price);
        ImageView iconView=(ImageView)node.findViewById(R.id.icon);
        TextView noteView=(TextView)node.findViewById(R.id.note_text);

        titleView.setText(item.title);

        if(showPrice){
            priceView.setText("￥"+NumberUtils.formatTrimmedFloat(item.price));
        }else{
            priceView.setText("￥"+NumberUtils.formatTrimmedFloat(item.price)+"/"+item.unit);
        }

        if(hideNote||TextUtils.isEmpty(item.note)){
            noteView.setVisibility(View.GONE);
        }else{
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(item.note);
        }

        Glide.with(this).load(item.image_url).apply(
                new RequestOptions().transform(new RoundedCornersTransform(20))
        ).into(iconView);

        return node;
    }

    private void loadFoodPrices(){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // A failed request code shows a network error, while a success code with success
                // false shows nothing; either way the cached lists and rows stay as they were.
                if(code== ResultCode.codeSuccess) {
                    if (response.success) {
                        FoodPriceListRsp rsp=(FoodPriceListRsp)response.getData(GetUserFoodPrice.class);
                        foods=rsp.foods;
                        renderFoods();
                        nutritions=rsp.nutritions;
                        renderNutritions();
                        // The toggle labels are first set here, after the lists, so they match the
                        // values read from Prefs.
                        updateZeroToggle();
                        updateNoteToggle();
                    }
                }else{
                    ToastUtils.showNetworkError(FoodPriceActivity.this);
                }
            }
        },new GetUserFoodPrice());
    }

    /**
     * Labels name what a tap will do: while notes are hidden the show icon and text appear, and
     * the reverse when they are shown.
     */
    private void updateNoteToggle(){
        if(hideNote){
            hideNoteIcon.setImageResource(R.drawable.food_price_show_icon);
            hideNoteText.setText("显示备注");
        }else{
            hideNoteIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideNoteText.setText("隐藏备注");
        }
    }

    private void updateZeroToggle(){
        if(hideZero){
            hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
            hideZeroText.setText("显示0价格");
        }else{
            hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideZeroText.setText("隐藏0价格");
        }
    }

    private void renderFoods(){
        // A null or empty list shows the empty view and returns before removeAllViews, so old rows
        // stay in the hidden container until the next non-empty render.
        if(foods!=null&&foods.size()!=0){
            foodEmptyDiv.setVisibility(View.GONE);
            foodListDiv.setVisibility(View.VISIBLE);
            foodListDiv.removeAllViews();
        }else{
            foodListDiv.setVisibility(View.GONE);
            foodEmptyDiv.setVisibility(View.VISIBLE);
            return;
        }

        boolean none=true;
        for(FoodPriceBean item:foods){
            // With hideZero on, any price not above zero is skipped. Example: prices 0 and 12.5
            // give one row; if all prices are 0, none stays true and the empty view appears even
            // though the list has items.
            if(hideZero&&!(item.price>0)){
                continue;
            }
            View node=createItemView(item,foodListDiv,true);
            foodListDiv.addView(node);
            none=false;
        }

        if(none){
            foodListDiv.setVisibility(View.GONE);
            foodEmptyDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as renderFoods, but rows are built with showPrice false, so each price carries its
     * unit.
     */
    private void renderNutritions(){
        if(nutritions!=null&&nutritions.size()!=0){
            nutritionEmptyDiv.setVisibility(View.GONE);
            nutritionListDiv.setVisibility(View.VISIBLE);
            nutritionListDiv.removeAllViews();
        }else{
            nutritionListDiv.setVisibility(View.GONE);
            nutritionEmptyDiv.setVisibility(View.VISIBLE);
            return;
        }

        boolean none=true;
        for(FoodPriceBean item:nutritions){
            if(hideZero&&!(item.price>0)){
                continue;
            }
            View node=createItemView(item,nutritionListDiv,false);
            nutritionListDiv.addView(node);
            none=false;
        }

        if(none){
            nutritionListDiv.setVisibility(View.GONE);
            nutritionEmptyDiv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The edit screen gets the cached lists as last loaded, not the filtered rows.
        ActivityNavigator.openFoodPriceEdit(this,foods,nutritions,false,"");
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Each toggle flips, is saved at once and updates its label, then both lists are rebuilt
        // from the caches; clicks on other views return before any re-render.
        if(id==R.id.hide_zero_wrap){
            hideZero=!hideZero;
            Prefs.putBoolean(R.string.pref_food_price_hide_zero,hideZero);
            updateZeroToggle();
        }else if(id==R.id.hide_note_wrap){
            hideNote=!hideNote;
            Prefs.putBoolean(R.string.pref_food_price_hide_note,hideNote);
            updateNoteToggle();
        }else{
            return;
        }
        renderFoods();
        renderNutritions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_food_price,true);
        // Stays registered until onDestroy; each FoodPriceRefreshEvent reloads both lists on the
        // main thread.
        EventBus.getDefault().register(this);

        hideZeroIcon=(ImageView)findView(R.id.hide_zero_icon);
        hideNoteIcon=(ImageView)findView(R.id.hide_note_icon);

        hideZeroText=(TextView)findView(R.id.hide_zero_text);
        hideNoteText=(TextView)findView(R.id.hide_note_text);

        foodListDiv=(LinearLayout)findView(R.id.food_list_div);
        foodEmptyDiv=(LinearLayout)findView(R.id.food_empty_div);
        nutritionListDiv=(LinearLayout)findView(R.id.nutrition_list_div);
        nutritionEmptyDiv=(LinearLayout)findView(R.id.nutrition_empty_div);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoodPriceRefreshEvent event){
        loadFoodPrices();
    }

    @Override
    protected void initData() {
        setActionBarTitle("价格管理");
        setRightText("编辑价格");

        // Prefs are read before loadFoodPrices so the first render already applies the stored
        // choices.
        hideZero=Prefs.getBoolean(R.string.pref_food_price_hide_zero,true);
        hideNote=Prefs.getBoolean(R.string.pref_food_price_hide_note,false);

        loadFoodPrices();
    }

    @Override
    protected void initListener() {
        findView(R.id.hide_note_wrap).setOnClickListener(this);
        findView(R.id.hide_zero_wrap).setOnClickListener(this);
    }
}
