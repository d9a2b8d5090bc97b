/*
 * Edits the price of a food item in a dialog, priced either per 1000 g or per the food's own unit.
 * After onCreate has found the views, bind fills in the title, note, price and a default volume of
 * 1000 or 1, shows the derived unit price and fetches volume unit tags from the server. Picking a
 * tag copies its value into the volume field. Watchers on the price and volume fields update the
 * shared price and volume fields and refresh the preview. On confirm, price is divided by volume,
 * scaled to a per-kg price when perKg is set, and handed to a FoodPriceEditListener together with
 * the note.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.model.VolumeUnitBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodVolumeUnitsRsp;
import com.solvario.pfeed.net.request.FoodVolumeUnitsRequest;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class FoodPriceEditPopup extends TranslucentDialog {
    private TextView titleView;
    private EditText priceInput;
    private EditText volumeInput;
    private TextView unitView;
    private EditText noteInput;
    private TextView priceInfoView;
    private TagFlowLayout unitsLayout;

    private Context context;
    /**
     * Set by bind. The unit request, the confirm callback and the non-perKg preview all read it,
     * so bind must run before any of them.
     */
    private FoodPriceBean food;
    private FoodPriceEditListener listener;
    // 是否是按千克标价
    private boolean perKg = false;
    // 容量
    private int volume = 0;
    // 标价
    private float price = 0;
    // 容量单位列表
    private ArrayList<VolumeUnitBean> units;

    public FoodPriceEditPopup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 加载容量单位
     */
    private void loadVolumeUnits() {
        // Tags are built only for a success code with rsp.success true, and a null or empty unit
        // list leaves the layout unchanged. The food id goes into the request's first argument
        // when perKg is set and into the second otherwise, with 0 in the other.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (rsp.success) {
                        FoodVolumeUnitsRsp unitRsp = (FoodVolumeUnitsRsp) rsp.getData(FoodVolumeUnitsRequest.class);
                        units = unitRsp.units;
                        if (units != null && units.size() > 0 ) {
                            setupUnitsFlow();
                            // Highlights the tag whose value equals the current volume. For
                            // example, after bind with perKg, a unit whose value is 1000 is
                            // selected.
                            int selectedIdx = findSelectedUnitIndex();
                            if (selectedIdx != -1) {
                                unitsLayout.getAdapter().setSelectedList(selectedIdx);
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(context, rsp);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new FoodVolumeUnitsRequest(perKg ? food.food_id : 0, !perKg ? food.food_id : 0));
    }

    /**
     * 从补充信息里查找当前选中的Unit对象
     * @return 选中的unit对象的索引。
     */
    private int findSelectedUnitIndex() {
        // A volume of 0 selects the first tag. Otherwise idx counts positions, so the result is
        // the index of the first unit whose value equals volume.
        if (volume == 0) { return 0; }
        int idx = -1;
        if (units != null) {
            for (VolumeUnitBean bean : units) {
                idx++;
                if (volume == bean.value) {
                    return idx;
                }
            }
        }
        // With no match, or when units is null or empty, this returns -1.
        return -1;
    }

    private void setupUnitsFlow() {
        // Inflates one tag view per unit and shows its title.
        unitsLayout.setAdapter(new TagAdapter<VolumeUnitBean>(units) {
            @Override
            public View getView(FlowLayout parent, int position, VolumeUnitBean unit) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.keep_product_category_flow_layout_item,
                        unitsLayout, false);
                tv.setText(unit.title);
                return tv;
            }
        });
        // 设置容量单位标签选择变化监听器
        unitsLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Only the first position from the iterator is used. An empty set leaves volume as
                // it was.
                if (selectPosSet.size() == 0) { return; }
                Iterator<Integer> iter = selectPosSet.iterator();
                if (iter.hasNext()) {
                    int pos = iter.next();
                    VolumeUnitBean unit = units.get(pos);
                    volume = unit.value;
                    // Writing the field also fires the volume watcher, which parses volume again
                    // from the text and refreshes the preview.
                    volumeInput.setText(unit.value + "");
                    updatePriceInfo();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_price_edit_popup);
        priceInput = (EditText)findViewById(R.id.price_input);
        volumeInput = (EditText)findViewById(R.id.volume_input);
        noteInput = (EditText)findViewById(R.id.note_input);
        titleView = (TextView)findViewById(R.id.title);
        unitView = (TextView)findViewById(R.id.unit);
        priceInfoView = (TextView)findViewById(R.id.price_info);
        unitsLayout = (TagFlowLayout) findViewById(R.id.units_flowlayout);
        // Allows one unit at a time, matching the listener, which reads a single position.
        unitsLayout.setMaxSelectCount(1);
        // 关闭图标
        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodPriceEditPopup.this.dismiss();
            }
        });
        // 确定按钮
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0, which comes from an empty or unparsable field, is rejected before
                // anything is divided by it.
                if (volume == 0) {
                    ToastUtils.showToast(context, "请输入有效的容量");
                    return;
                }
                // The dialog closes before the listener is told, and it closes even when no
                // listener is set.
                dismiss();
                if (listener != null) {
                    // Example: with perKg, a price of 45 for volume 1500 gives 0.03 per gram, and
                    // times 1000 that is 30 per kg. Without perKg, a price of 12 for volume 3
                    // gives 4 per unit.
                    float newPrice = price / volume;
                    if (perKg) {
                        newPrice = newPrice * 1000;
                    }
                    listener.onConfirm(perKg, food.food_id, newPrice, noteInput.getText().toString());
                }
            }
        });
        // 标价输入框变化
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float newPrice = 0;
                if (!TextUtils.isEmpty(s)) {
                    // Empty or unparsable text leaves the price at 0.
                    try { newPrice = Float.parseFloat(s.toString()); } catch (Exception e) { }
                }
                price = newPrice;
                updatePriceInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 容量/单位输入框变化
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int newVolume = 0;
                if (!TextUtils.isEmpty(s)) {
                    // Decimal text such as "1.5" fails integer parsing and counts as 0.
                    try { newVolume = Integer.parseInt(s.toString()); } catch (Exception e) { }
                }
                volume = newVolume;
                updatePriceInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 隐藏备注输入框。
     */
    public void hideNoteInput() {
        // noteInput is found in onCreate, so this must be called after the dialog has been
        // created.
        noteInput.setVisibility(View.GONE);
    }

    /**
     * 绑定数据
     * @param food 食物价格信息
     * @param perKg 是否是按1000g标价
     */
    public void bind(FoodPriceBean food, boolean perKg) {
        // Uses views found in onCreate, so it must be called after the dialog has been created,
        // for example after show(). Each setText below fires a watcher, which parses price or
        // volume again from the text just written.
        this.food = food;
        this.perKg = perKg;
        this.price = food.price;
        titleView.setText(food.title);
        if (!TextUtils.isEmpty(food.note)) {
            noteInput.setText(food.note);
        } else {
            noteInput.setText("");
        }
        // A zero price leaves the input empty instead of showing 0.
        if (price != 0) {
            priceInput.setText(NumberUtils.formatSmartDecimal(this.food.price));
        } else {
            priceInput.setText("");
        }
        // The default volume sets the base that both the preview and confirm divide by.
        if (this.perKg) {
            // 按1000g标价
            volume = 1000;
            unitView.setText("g");
            volumeInput.setText("1000");
        } else {
            // 按食物自身的单位标价
            volume = 1;
            unitView.setText(this.food.unit);
            volumeInput.setText("1");
        }
        // Refreshes the preview from the values just set.
        updatePriceInfo();
        // 加载容量单位选择
        loadVolumeUnits();
    }

    public void setListener(FoodPriceEditListener listener) {
        this.listener = listener;
    }

    /**
     * With perKg, p is the price per 500 g (one 斤). For example, a price of 30 over volume 1000
     * gives p = 15, shown as "30元/kg | 15元/斤". Otherwise it shows the price per single unit: 12
     * over 3 gives 4 per food.unit.
     */
    public void updatePriceInfo() {
        if (perKg) {
            float p = price / volume * 500;
            priceInfoView.setText(
                    NumberUtils.formatSmartDecimal(p * 2) + "元/kg | " +
                            NumberUtils.formatSmartDecimal(p) + "元/斤");
        } else {
            priceInfoView.setText(
                    NumberUtils.formatSmartDecimal(price / volume) + "元/" + food.unit);
        }
    }

    /**
     * 标价编辑监听器
     */
    public interface FoodPriceEditListener {
        /**
         * 价格编辑确定
         *
         * @param perKg 是否是按千克计价
         * @param foodId 被编辑的食材的Id
         * @param newPrice 编辑后的价格
         * @param note 备注
         */
        public void onConfirm(boolean perKg, int foodId, float newPrice, String note);
    }
}
