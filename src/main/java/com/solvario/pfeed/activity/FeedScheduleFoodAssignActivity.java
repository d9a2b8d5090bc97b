/*
 * Lets the user split each food or supplement of a feeding schedule across the schedule's meal
 * slots, one item at a time, and save each split to the server. onCreate takes the schedule id,
 * current position and item list from the intent or saved state; initData picks the current item,
 * fills the header and fetches its per-meal rows into items. Every user action changes those
 * shared row beans and then runs the same chain: recalculateVolumes, then updateSelectionCount,
 * then refreshItems, which rebuilds every row view and the totals. Saving posts the selected rows,
 * then either loads the neighbouring item or closes the screen.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedScheduleFoodAssignBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedScheduleFoodAssignRsp;
import com.solvario.pfeed.net.request.GetScheduleFoodAssign;
import com.solvario.pfeed.net.request.UpdateScheduleFoodAssign;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 喂食计划的食材分配页面
 */
public class FeedScheduleFoodAssignActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Checked and set by saveAssignments, so a second tap while a save is in flight does nothing;
     * cleared in the callback before the result is examined.
     */
    private boolean loading = false;        //是否正在载入数据
    private int scheduleId;                 //喂食计划的ID
    /**
     * Position of currentFood within foods; it decides which of the previous/next buttons
     * refreshItems shows.
     */
    private int index = 0;                  //当前食材的下标
    /**
     * Read only by updateSelectionCount: when true, rows where this item has no share and the meal
     * has no shortfall are hidden.
     */
    private boolean showAssigned = true;    //显示所有已分配的日期
    /**
     * When true, only selected rows are shown and showAssigned is ignored.
     */
    private boolean showUnselected = false; //显示所有未选择的日期
    /**
     * 0 free, 1 average over selected rows, 2 the same typed amount for every selected row, 3 fill
     * each newly ticked meal's shortfall (foods only); recalculateVolumes acts only on 1 and 2.
     */
    private int assignMode = 0;             //默认为自由分配，
    /**
     * Taken from the load response; a value of 1 makes row colours alternate by position instead
     * of following the meal number.
     */
    private int mealsCount;                 //每日喂食计划的餐数

    /**
     * Last amount parsed from the top input, truncated to a whole number for foods; used only in
     * mode 2.
     */
    private float inputVolume = 0f;         //用户输入的分配份量

    private ArrayList<FeedScheduleFoodBean> foods;    //传过来的全部的食材列表
    private FeedScheduleFoodBean currentFood;         //当前正在分配的食材信息
    /**
     * Replaced as a whole by each load and null until the first response arrives; refreshItems
     * returns early on null, while the other loops over it expect a completed load.
     */
    private ArrayList<FeedScheduleFoodAssignBean> items;   //食材分配的条目

    private ImageView iconImage; //图片
    private TextView titleText; //标题
    private TextView volumeText; //计划份量
    private TextView assignVolumeValue; //已分配数量

    private TextView remainVolumeValue; //剩余数量
    private TextView assignVolumeText;
    private TextView remainVolumeText;

    private LinearLayout assignVolumeInputDiv;  //均匀分配的时候的数量输入框
    private EditText assignVolumeInput; //均匀分配的时候的数量
    private TextView assignVolumeUnit;

    private TextView nextFoodBtn; //下一种食材
    private TextView lastFoodBtn; //上一种食材

    private TextView selectCountText;
    private ImageView selectAllIcon;

    private TextView freeAssignBtn;
    private TextView averageAssignBtn;
    private TextView volumeAssignBtn;
    private TextView remainAssignBtn;
    private LinearLayout assignItemsDiv;

    private ImageView hideAssignIcon;
    private ImageView hideSelectIcon;
    private TextView hideAssignText;
    private TextView hideSelectText;

    /**
     * Size of the loaded row list, shown as the denominator of the selection count.
     */
    private int totalCount = 0;
    private int selectedCount = 0;
    /**
     * State of the header checkbox only; it is not recomputed from the row checkboxes.
     */
    private boolean allSelected = false;

    /**
     * 重新计算每次的份量
     */
    private void recalculateVolumes() {

        // Row fields: assign_volume is everything assigned to that meal including this item,
        // food_volume is this item's share, meal_volume is the plan and remain_volume the
        // shortfall clamped at 0; updates subtract the old share and add the new one so other
        // items' shares stay inside assign_volume.
        if (assignMode == 1) {      //平均分配

            //重新计算每次的份量
            int selectCount = 0;    //因为可能用户取消了某一个餐次的选择，所以这里还要重新计算选择的数量
            for (FeedScheduleFoodAssignBean item : this.items) {
                if (item.is_select) {
                    selectCount++;
                }
            }
            float volume = 0f;
            // With no row selected the share stays 0, but the loop below touches selected rows
            // only, so nothing changes.
            if (selectCount > 0) {
                if (currentFood.isFood) {   //如果是食材，全部取整
                    // Foods get whole units and the remainder stays unassigned: 100 over 3
                    // selected rows gives 33 each, leaving 1; a supplement would get about 33.33
                    // each.
                    volume = (int) (currentFood.volume / selectCount);
                } else {
                    volume = currentFood.volume / selectCount;
                }
            }
            for (FeedScheduleFoodAssignBean item : this.items) {
                if (item.is_select) {
                    // E.g. assign 50 with an old share of 20 and a new share of 33 becomes 63;
                    // with a plan of 60 the shortfall is clamped to 0.
                    item.assign_volume = item.assign_volume - item.food_volume + volume;
                    item.food_volume = volume;
                    item.remain_volume = item.assign_volume > item.meal_volume ? 0 : item.meal_volume - item.assign_volume;
                }
            }
        } else if (assignMode == 2) { //按统一份量分配

            for (FeedScheduleFoodAssignBean item : this.items) {
                // An input of 0, from a non-positive or unparseable value, leaves every row as it
                // was instead of clearing the shares.
                if (item.is_select && inputVolume > 0) {
                    item.assign_volume = item.assign_volume - item.food_volume + inputVolume;
                    item.food_volume = inputVolume;
                    item.remain_volume = item.assign_volume > item.meal_volume ? 0 : item.meal_volume - item.assign_volume;
                }
            }
        }

    }


    /**
     * 切换全选或者全不选
     */
    private void toggleSelectAll() {

        // Flips the header flag whatever the rows look like, so if the rows already match the new
        // state a tap changes nothing visible except the icon.
        if (allSelected) {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.checkbox_default);
        } else {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.checkbox_selected);
        }
        // Unticking everything here keeps each row's food_volume; updateTotals and buildAssignData
        // skip unselected rows, so those leftovers are neither counted nor sent.
        for (FeedScheduleFoodAssignBean item : this.items) {
            item.is_select = allSelected;
        }

        recalculateVolumes();
        updateSelectionCount();
        refreshItems();

    }


    /**
     * 加载当前食材的分配数据
     */
    private void loadAssignments() {
        // Fetches the rows for the current item of this schedule; the isFood flag is sent so the
        // server can tell foods from supplements.
        NetHelper.loadFromNet(
                new ResponseCallback() {
                    @Override
                    public void onResult(int resultCode, NetResponse response, DataFrom from) {
                        if (resultCode == ResultCode.codeSuccess) {
                            if (response.success) {
                                // The typed payload is taken out of the response by passing the
                                // request class.
                                FeedScheduleFoodAssignRsp rsp = (FeedScheduleFoodAssignRsp) response.getData(GetScheduleFoodAssign.class);
                                items = rsp.items;
                                mealsCount = rsp.meals_count;
                                // Counts and show flags must be computed before refreshItems,
                                // which draws only rows whose show flag is set.
                                totalCount = rsp.items.size();
                                updateSelectionCount();
                                refreshItems();
                                // Re-applying the current flags brings the toggle icons and labels
                                // in line with them; each call recomputes visibility and rebuilds
                                // the list again.
                                setShowAssigned(showAssigned);
                                setShowUnselected(showUnselected);
                            } else {
                                ToastUtils.showResponseError(FeedScheduleFoodAssignActivity.this, response);
                            }
                        } else {
                            ToastUtils.showToast(FeedScheduleFoodAssignActivity.this, "网络异常，请稍后再试");
                        }
                    }
                }, new GetScheduleFoodAssign(this.scheduleId, this.currentFood.id, this.currentFood.isFood)
        );
    }


    /**
     * Builds one row bound directly to bean; its listeners change the bean in place, so edits
     * survive the full rebuild refreshItems performs. position counts visible rows only and is
     * used solely for alternating colours.
     */
    private View createItemView(FeedScheduleFoodAssignBean bean, View parentView, final int position) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feed_schedule_food_assign_item, (ViewGroup) parentView, false);

        int bgColor;
        // With one meal a day rows alternate two colours; otherwise meals 1 to 4 get fixed colours
        // and any other meal number falls back to alternation.
        if (mealsCount == 1) {
            if (position % 2 == 0) {
                bgColor = Color.parseColor("#FFFDF7");  //黄色
            } else {
                bgColor = Color.parseColor("#EFFFFE");  //蓝色
            }
        } else {
            switch (bean.meal) {
                case 1:
                    bgColor = Color.parseColor("#FFFDF7");  //黄色
                    break;
                case 2:
                    bgColor = Color.parseColor("#EFFFFE");  //蓝色
                    break;
                case 3:
                    bgColor = Color.parseColor("#F8F4FF");  //紫色
                    break;
                case 4:
                    bgColor = Color.parseColor("#E5F4FF");  //深蓝
                    break;
                default:
                    if (position % 2 == 0) {
                        bgColor = Color.parseColor("#FFFDF7");  //黄色
                    } else {
                        bgColor = Color.parseColor("#EFFFFE");  //蓝色
                    }
            }
        }
        itemView.setBackgroundColor(bgColor);

        TextView timeText = itemView.findViewById(R.id.time);
        ImageView selectIcon = itemView.findViewById(R.id.select_icon);
        final TextView assignVolumeText = itemView.findViewById(R.id.assign_volume);
        final TextView assignRemain = itemView.findViewById(R.id.remain_volume);
        final TextView status = itemView.findViewById(R.id.status);
        final EditText inputVolumeInput = itemView.findViewById(R.id.input);

        // Text is set here, before the watcher is attached below, so filling the field does not
        // fire onTextChanged and rewrite the bean.
        inputVolumeInput.setText("");

        if (bean.is_select) {
            status.setVisibility(View.GONE);
            inputVolumeInput.setVisibility(View.VISIBLE);
            selectIcon.setImageResource(R.drawable.checkbox_selected);

            // A zero share leaves the field empty rather than showing 0.
            if (bean.food_volume > 0) {
                inputVolumeInput.setText("" + NumberUtils.formatSmartDecimal(bean.food_volume));
            }

        } else {
            status.setVisibility(View.VISIBLE);
            inputVolumeInput.setVisibility(View.GONE);
            selectIcon.setImageResource(R.drawable.checkbox_default);
        }

        // Foods take whole numbers and show assigned/planned plus the shortfall; supplements
        // accept decimals, show only this row's share and hide the shortfall column.
        if (currentFood.isFood) {
            inputVolumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            assignVolumeText.setText(NumberUtils.formatSmartDecimal(bean.assign_volume) + " / " + NumberUtils.formatSmartDecimal(bean.meal_volume));
            assignRemain.setText("" + NumberUtils.formatSmartDecimal(bean.remain_volume));
            // The first colour marks a meal whose assigned total exceeds its plan.
            assignVolumeText.setTextColor(Color.parseColor(bean.assign_volume > bean.meal_volume ? "#AA3F20" : "#243137"));
        } else {
            inputVolumeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            assignRemain.setVisibility(View.INVISIBLE);
            assignVolumeText.setText(NumberUtils.formatSmartDecimal(bean.food_volume));
        }

        timeText.setText(bean.time);

        itemView.findViewById(R.id.select_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击时处理逻辑
                if (bean.is_select) {
                    // Unticking removes this item's share from the meal total: assign 70, plan 60,
                    // share 30 becomes assign 40 with a shortfall of 20.
                    bean.is_select = false;
                    if (bean.food_volume > 0) {
                        bean.assign_volume -= bean.food_volume;
                        bean.remain_volume = bean.meal_volume - bean.assign_volume;
                        if (bean.remain_volume < 0) bean.remain_volume = 0;
                        bean.food_volume = 0;
                    }
                    selectIcon.setImageResource(R.drawable.checkbox_default);
                    status.setVisibility(View.VISIBLE);
                    inputVolumeInput.setVisibility(View.GONE);
                } else {
                    bean.is_select = true;
                    selectIcon.setImageResource(R.drawable.checkbox_selected);
                    status.setVisibility(View.GONE);
                    inputVolumeInput.setVisibility(View.VISIBLE);
                    // In mode 3 a newly ticked meal with a shortfall takes as much as
                    // currentFood.remain() allows: shortfall 15 with 40 left fills the meal (share
                    // +15, shortfall 0); with only 10 left the share grows by 10 and the shortfall
                    // drops to 5.
                    if (currentFood.isFood && assignMode == 3 && bean.remain_volume > 0) {
                        if (currentFood.remain() > bean.remain_volume) {
                            bean.food_volume += bean.remain_volume;
                            bean.assign_volume = bean.meal_volume;
                            bean.remain_volume = 0;
                        } else {
                            bean.food_volume += currentFood.remain();
                            bean.assign_volume += currentFood.remain();
                            bean.remain_volume -= currentFood.remain();
                        }
                        assignVolumeText.setText(NumberUtils.formatSmartDecimal(bean.assign_volume) + " / " + NumberUtils.formatSmartDecimal(bean.meal_volume));
                        assignRemain.setText("" + NumberUtils.formatSmartDecimal(bean.remain_volume));
                        assignVolumeText.setTextColor(Color.parseColor(bean.assign_volume > bean.meal_volume ? "#AA3F20" : "#243137"));
                    }
                }
                // The full refresh that follows replaces this row view with a fresh one, and in
                // mode 1 re-averages over the new selection.
                recalculateVolumes();
                updateSelectionCount();
                refreshItems();
            }
        });

        inputVolumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Empty or unparseable text counts as 0; for foods the value is truncated, so
                // "12.7" becomes 12.
                float volume = 0;

                if (!TextUtils.isEmpty(s)) {
                    try {
                        String value = s.toString();
                        volume = Float.parseFloat(value);
                        if (currentFood.isFood) volume = (int) volume;
                    } catch (Exception e) {
                        volume = 0;
                    }
                }

                // Only the bean, this row's labels and the totals are updated; rebuilding the list
                // here would replace the field being typed into.
                if (currentFood.isFood) {
                    //单独计算行数量
                    bean.assign_volume = bean.assign_volume - bean.food_volume + volume;
                    bean.food_volume = volume;
                    bean.remain_volume = bean.assign_volume > bean.meal_volume ? 0 : bean.meal_volume - bean.assign_volume;
                    assignVolumeText.setText(NumberUtils.formatSmartDecimal(bean.assign_volume) + " / " + NumberUtils.formatSmartDecimal(bean.meal_volume));
                    assignRemain.setText("" + NumberUtils.formatSmartDecimal(bean.remain_volume));
                    assignVolumeText.setTextColor(Color.parseColor(bean.assign_volume > bean.meal_volume ? "#AA3F20" : "#243137"));
                } else {
                    // For supplements only the share changes; assign_volume and remain_volume are
                    // left as loaded.
                    bean.food_volume = volume;
                    assignVolumeText.setText(NumberUtils.formatSmartDecimal(volume));
                }
                //重新计算总量
                updateTotals();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return itemView;
    }

    /**
     * 构建分配的数据
     */
    private JSONArray buildAssignData() {
        JSONArray assigns = new JSONArray();
        for (FeedScheduleFoodAssignBean bean : this.items) {

            // Only ticked rows with a positive share are sent, one object per meal with its date,
            // meal number and share; rows at zero are left out rather than sent as 0.
            if (!bean.is_select || bean.food_volume <= 0) continue;

            JSONObject object = new JSONObject();
            try {
                object.put("date", bean.date);
                object.put("meal", bean.meal);
                object.put("volume", bean.food_volume);
                assigns.put(object);
            } catch (Exception e) {

            }
        }
        return assigns;
    }

    /**
     * 切换显示或隐藏已分配的日期
     */
    private void setShowAssigned(boolean show) {
        // Flips the flag, updates its icon and label, then recomputes visibility and redraws.
        showAssigned = show;
        if (show) {
            hideAssignIcon.setImageResource(R.drawable.icon_eye_blue_show);
            hideAssignText.setText("显示已分配");
            hideAssignText.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            hideAssignIcon.setImageResource(R.drawable.icon_eye_grey_hide);
            hideAssignText.setText("隐藏已分配");
            hideAssignText.setTextColor(Color.parseColor("#7A8584"));
        }
        updateSelectionCount();
        refreshItems();
    }

    /**
     * 切换显示或隐藏未全选的日期
     */
    private void setShowUnselected(boolean show) {
        // Same flow as setShowAssigned, for the filter that shows only selected rows.
        showUnselected = show;
        if (show) {
            hideSelectIcon.setImageResource(R.drawable.icon_eye_blue_show);
            hideSelectText.setText("显示未选择");
            hideSelectText.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            hideSelectIcon.setImageResource(R.drawable.icon_eye_grey_hide);
            hideSelectText.setText("隐藏未选择");
            hideSelectText.setTextColor(Color.parseColor("#7A8584"));
        }
        updateSelectionCount();
        refreshItems();
    }

    /**
     * 切换分配模式，自由分配、平均分配、统一份量、没用完的平均分配
     */
    private void switchAssignMode(int assignMode) {
        // The parameter hides the field, so the field is set through the qualified name.
        FeedScheduleFoodAssignActivity.this.assignMode = assignMode;

        //根据模式改变UI
        if (assignMode == 0) {
            freeAssignBtn.setBackgroundResource(R.drawable.switch_tab_left_select_shape);
            averageAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            volumeAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            remainAssignBtn.setBackgroundResource(R.drawable.switch_tab_right_default_shape);

            freeAssignBtn.setTextColor(Color.parseColor("#FFFFFF"));
            averageAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            volumeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            remainAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
        } else if (assignMode == 1) {
            freeAssignBtn.setBackgroundResource(R.drawable.switch_tab_left_default_shape);
            averageAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_select_shape);
            volumeAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            remainAssignBtn.setBackgroundResource(R.drawable.switch_tab_right_default_shape);

            freeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            averageAssignBtn.setTextColor(Color.parseColor("#FFFFFF"));
            volumeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            remainAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
        } else if (assignMode == 2) {
            freeAssignBtn.setBackgroundResource(R.drawable.switch_tab_left_default_shape);
            averageAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            volumeAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_select_shape);
            remainAssignBtn.setBackgroundResource(R.drawable.switch_tab_right_default_shape);

            freeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            averageAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            volumeAssignBtn.setTextColor(Color.parseColor("#FFFFFF"));
            remainAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            freeAssignBtn.setBackgroundResource(R.drawable.switch_tab_left_default_shape);
            averageAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            volumeAssignBtn.setBackgroundResource(R.drawable.switch_tab_center_default_shape);
            remainAssignBtn.setBackgroundResource(R.drawable.switch_tab_right_select_shape);

            freeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            averageAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            volumeAssignBtn.setTextColor(Color.parseColor("#00B7D6"));
            remainAssignBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // The shared amount input is visible only in mode 2.
        assignVolumeInputDiv.setVisibility(assignMode == 2 ? View.VISIBLE : View.GONE);

        //重新计算分配量
        recalculateVolumes();
        updateSelectionCount();
        refreshItems();
    }


    /**
     * 刷新列表
     */
    private void refreshItems() {
        // Views are cleared before the null check, so a screen without rows shows an empty list.
        assignItemsDiv.removeAllViews();

        if (this.items == null) return;

        int i = 0;
        for (FeedScheduleFoodAssignBean bean : this.items) {
            // The position counter advances only for visible rows, keeping colour alternation
            // continuous across hidden ones.
            if (bean.show) {
                assignItemsDiv.addView(createItemView(bean, assignItemsDiv, i++));
            }
        }

        updateTotals();

        // The first item hides the previous button and the last hides the next one; with a single
        // item the first branch wins, and pressing next saves, finds no item at position 1 and
        // closes.
        if (index == 0) {
            nextFoodBtn.setVisibility(View.VISIBLE);
            lastFoodBtn.setVisibility(View.GONE);
        } else if (index == this.foods.size() - 1) {
            nextFoodBtn.setVisibility(View.GONE);
            lastFoodBtn.setVisibility(View.VISIBLE);
        } else {
            nextFoodBtn.setVisibility(View.VISIBLE);
            lastFoodBtn.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 更新已选择的数量
     */
    private void updateSelectionCount() {
        // Besides counting, this sets every row's show flag, so it must run before refreshItems
        // for filters and selection changes to appear.
        selectedCount = 0;
        for (FeedScheduleFoodAssignBean item : this.items) {
            if (item.is_select) {
                selectedCount++;
            }
            if (showUnselected) {
                item.show = item.is_select;
            } else {
                // With showAssigned off every row shows; with it on, a row stays only if this item
                // has a share there or the meal still has a shortfall.
                item.show = !showAssigned || item.food_volume > 0 || item.remain_volume > 0;
            }
        }
        // The denominator is all loaded rows, not only the visible ones.
        selectCountText.setText("已选择 " + selectedCount + "/" + totalCount);
    }

    /**
     * 更新食材头部的内容
     */
    private void updateHeaderForFood() {
        // Supplements turn the assigned filter off so that every row is shown, and hide its
        // toggle; nothing is redrawn until the next refresh.
        if (!currentFood.isFood) {
            showAssigned = false;

            assignVolumeText.setText("分配数量");
            remainVolumeText.setVisibility(View.INVISIBLE);

            hideAssignText.setVisibility(View.INVISIBLE);
            hideAssignIcon.setVisibility(View.INVISIBLE);
        } else {
            hideAssignText.setVisibility(View.VISIBLE);
            hideAssignIcon.setVisibility(View.VISIBLE);

            assignVolumeText.setText("已分配 / 计划");
            remainVolumeText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 更新剩余量和已分配量
     */
    private void updateTotals() {
        // Only selected rows count toward the total; unselected rows may still hold a share from
        // toggleSelectAll.
        float selectTotal = 0;
        for (FeedScheduleFoodAssignBean item : this.items) {
            if (item.is_select) {
                selectTotal += item.food_volume;
            }
        }
        // The total is written back into the current bean, an element of foods, so it stays with
        // the list when moving between items and is included when state is saved.
        currentFood.assign_volume = selectTotal;

        assignVolumeValue.setText(NumberUtils.formatSmartDecimal(selectTotal) + currentFood.unit);
        remainVolumeValue.setText(NumberUtils.formatSmartDecimal(currentFood.remain()) + currentFood.unit);

        // The total is flagged with the first colour once it exceeds the item's planned volume.
        assignVolumeValue.setTextColor(Color.parseColor(selectTotal > currentFood.volume ? "#AA3F20" : "#243137"));
    }

    /**
     * 绑定数据
     */
    private void bindFoodInfo() {
        // Fills the header from currentFood before the rows arrive; updateTotals later overwrites
        // the assigned and remaining labels.
        titleText.setText("「 " + currentFood.title + " 」");
        Glide.with(this).load(currentFood.icon_url).into(iconImage);
        volumeText.setText(NumberUtils.formatSmartDecimal(currentFood.volume) + " " + currentFood.unit);
        remainVolumeValue.setText(NumberUtils.formatSmartDecimal(currentFood.remain()) + " " + currentFood.unit);
        assignVolumeValue.setText(NumberUtils.formatSmartDecimal(currentFood.assign_volume) + " " + currentFood.unit);
        assignVolumeUnit.setText(currentFood.unit);
        updateHeaderForFood();
    }


    /**
     * 提交数据
     *
     * @param nextIndex 下一个步骤
     */
    private void saveAssignments(final int nextIndex) {
        // nextIndex of -1 means save and close; any other value is the item to show after a
        // successful save.
        if (loading) return;
        loading = true;

        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
                                  @Override
                                  public void onResult(int resultCode, NetResponse response, DataFrom from) {
                                      dismissProgress();
                                      loading = false;
                                      if (resultCode == ResultCode.codeSuccess) {
                                          if (response.success) {
                                              //如果有下一个，则下一个，否则模版完成退出编辑页面
                                              if (nextIndex != -1) {
                                                  FeedScheduleFoodAssignActivity.this.index = nextIndex;
                                                  // Only the upper bound is checked; the previous
                                                  // button, the only source of a smaller index, is
                                                  // hidden on the first item.
                                                  if (index <= foods.size() - 1) {
                                                      // Mode 3 drops back to free mode when moving to a
                                                      // supplement; this runs while items and currentFood
                                                      // still hold the previous item, whose rows the load
                                                      // below then replaces.
                                                      if (!foods.get(index).isFood && assignMode == 3) {
                                                          switchAssignMode(0);
                                                      }
                                                      currentFood = foods.get(index);
                                                      // Filters return to their defaults for the new item
                                                      // before its header is drawn and its rows are
                                                      // fetched.
                                                      showAssigned = true;
                                                      showUnselected = false;
                                                      updateHeaderForFood();
                                                      bindFoodInfo();
                                                      loadAssignments();
                                                      return;
                                                  }
                                              }
                                              // Reached after the save button, or when the next
                                              // position lies past the last item.
                                              finish();
                                          } else {
                                              // On any failure the screen, position and edits stay
                                              // as they are, so the user can try again.
                                              ToastUtils.showResponseError(FeedScheduleFoodAssignActivity.this, response);
                                          }
                                      } else {
                                          ToastUtils.showToast(FeedScheduleFoodAssignActivity.this, "网络异常，请稍后再试");
                                      }
                                  }
                              }
                , new UpdateScheduleFoodAssign(scheduleId, currentFood.id, buildAssignData(), currentFood.isFood)
        );
    }

    @Override
    protected void initView() {
        // Every drawing method reads these fields, so they must be set before any data is bound.
        iconImage = (ImageView) findView(R.id.icon);        //图片
        titleText = (TextView) findView(R.id.title);        //标题
        remainVolumeValue = (TextView) findView(R.id.remain_volume); //剩余数量
        assignVolumeValue = (TextView) findView(R.id.assign_volume); //已分配数量
        volumeText = (TextView) findView(R.id.volume);      //计划数量

        assignVolumeInputDiv = (LinearLayout) findView(R.id.assign_volume_input_div);  //均匀分配的时候的数量输入框
        assignVolumeInput = (EditText) findView(R.id.assign_volume_input);             //均匀分配的时候的数量
        assignVolumeUnit = (TextView) findView(R.id.assign_volume_unit);               //均匀分配的单位

        freeAssignBtn = (TextView) findView(R.id.free_assign_btn);
        averageAssignBtn = (TextView) findView(R.id.average_assign_btn);
        volumeAssignBtn = (TextView) findView(R.id.volume_assign_btn);
        remainAssignBtn = (TextView) findView(R.id.remain_assign_btn);
        assignItemsDiv = (LinearLayout) findView(R.id.assign_items_div);

        hideAssignIcon = (ImageView) findView(R.id.hide_assign_icon);
        hideSelectIcon = (ImageView) findView(R.id.hide_select_icon);
        hideAssignText = (TextView) findView(R.id.hide_assign_text);
        hideSelectText = (TextView) findView(R.id.hide_select_text);

        nextFoodBtn = (TextView) findView(R.id.assign_next_food_btn); //下一种食材
        lastFoodBtn = (TextView) findView(R.id.assign_last_food_btn); //上一种食材

        assignVolumeText = (TextView) findView(R.id.assign_volume_text); //已分配数文字
        remainVolumeText = (TextView) findView(R.id.remain_volume_text); //剩余数量文字

        selectCountText = (TextView) findView(R.id.select_count);
        selectAllIcon = (ImageView) findView(R.id.select_all_icon);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every action below works on the loaded rows.
        if (this.items == null) return;

        //保存之后跳转到下一个
        if (id == R.id.save_assign_btn || id == R.id.assign_last_food_btn || id == R.id.assign_next_food_btn) {

            // The save button keeps -1, which closes the screen after a successful save.
            int nextIndex = -1;
            if (id == R.id.assign_last_food_btn) {
                nextIndex = this.index - 1;
            } else if (id == R.id.assign_next_food_btn) {
                nextIndex = this.index + 1;
            }
            saveAssignments(nextIndex);

            return;
        }

        //切换自由分配和均匀分配
        if (id == R.id.free_assign_btn || id == R.id.average_assign_btn || id == R.id.volume_assign_btn || id == R.id.remain_assign_btn) {

            int mode = 0;
            if (id == R.id.volume_assign_btn) {
                mode = 2;
            } else if (id == R.id.average_assign_btn) {
                mode = 1;
            } else if (id == R.id.remain_assign_btn) {
                // Supplements refuse mode 3 with a message and the current mode is kept.
                if (currentFood.isFood) {
                    mode = 3;
                } else {
                    ToastUtils.showToast(this, "营养剂不支持该分配方式哦!");
                    return;
                }
            }
            switchAssignMode(mode);
            return;
        }

        //切换显示隐藏已分配
        if (id == R.id.hide_assign_div) {
            setShowAssigned(!showAssigned);
            return;
        }

        //切换显示隐藏未选择
        if (id == R.id.hide_select_div) {
            setShowUnselected(!showUnselected);
            return;
        }

        //全选或者全不选
        if (id == R.id.select_all_icon) {
            toggleSelectAll();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable;

        // Saved state is preferred over the intent, so the item being edited survives recreation
        // of the screen.
        if (savedInstanceState != null) {
            scheduleId = savedInstanceState.getInt("schedule_id");
            index = savedInstanceState.getInt("index");
            serializable = savedInstanceState.getSerializable("foods");
        } else {
            Intent intent = getIntent();
            scheduleId = intent.getIntExtra("schedule_id", 0);
            index = intent.getIntExtra("index", 0);
            serializable = intent.getSerializableExtra("foods");
        }
        // A missing extra leaves foods null, and initData then closes the screen.
        foods = (ArrayList<FeedScheduleFoodBean>) serializable;

        setContentViewWithActionBar(R.layout.activity_schedule_assign_food, true);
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
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the schedule id, position and item list are kept; rows, mode and filters are not
        // stored, and the rows are fetched again.
        outState.putInt("schedule_id", scheduleId);
        outState.putInt("index", index);
        outState.putSerializable("foods", foods);
    }


    @Override
    protected void initData() {
        setActionBarTitle("食材分配");

        //没有食材则关闭页面
        if (foods == null || foods.size() == 0) {
            finish();
            return;
        }
        // A stored position past the end falls back to the first item.
        if (index >= foods.size()) index = 0;

        currentFood = foods.get(index);

        //如果不是食材，则默认不显示已分配的数据
        if (!currentFood.isFood) {
            showAssigned = false;
            hideAssignIcon.setVisibility(View.GONE);
            hideAssignText.setVisibility(View.GONE);

            assignVolumeText.setText("分配数量");
            remainVolumeText.setVisibility(View.INVISIBLE);
        }

        bindFoodInfo(); //绑定数据到控件
        loadAssignments(); //加载日常分配信息
    }

    @Override
    protected void initListener() {
        findView(R.id.free_assign_btn).setOnClickListener(this);
        findView(R.id.average_assign_btn).setOnClickListener(this);
        findView(R.id.volume_assign_btn).setOnClickListener(this);
        findView(R.id.remain_assign_btn).setOnClickListener(this);

        findView(R.id.hide_assign_div).setOnClickListener(this);
        findView(R.id.hide_select_div).setOnClickListener(this);
        findView(R.id.save_assign_btn).setOnClickListener(this);

        findView(R.id.assign_next_food_btn).setOnClickListener(this);
        findView(R.id.assign_last_food_btn).setOnClickListener(this);

        findView(R.id.select_all_icon).setOnClickListener(this);

        // 给输入框添加文本变化的监听器
        assignVolumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing needed here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    float value = 0f;
                    try {
                        value = Float.parseFloat(s.toString());
                        if (currentFood.isFood) value = (int) value;
                    } catch (Exception e) {
                        value = 0f;
                    }
                    // Each keystroke reapplies the amount to every selected row and rebuilds the
                    // list; this input sits outside the row list, so the rebuild does not replace
                    // it.
                    inputVolume = value;
                    recalculateVolumes();
                    updateSelectionCount();
                    refreshItems();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


}
