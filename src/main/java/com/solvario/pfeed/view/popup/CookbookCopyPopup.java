/*
 * Shows a dialog that copies a cookbook for one of the user's pets. The user enters a title, picks
 * a pet and a number of days, and sets a daily feeding weight, and the dialog previews the total
 * weight. onCreate binds the views, builds the day choices, wires the buttons and the weight
 * watcher, and then requests the user's pets with petId. A successful, non-empty reply fills the
 * pet spinner and seeds the weight from the first pet. The weight watcher and the day spinner
 * write the shared fields weight and dayMultiplier, and each recomputes the total as weight times
 * days. The confirm button checks the input and passes the choice to a CookbookCopyListener.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MyPetRsp;
import com.solvario.pfeed.net.request.GetMyPets;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CookbookCopyPopup extends TranslucentDialog {
    private Context context;
    private EditText titleInput;
    private EditText weightInput;
    private MaterialSpinner petSpinner;
    private MaterialSpinner daysSpinner;
    private TextView totalWeightView;
    private TextView petFeedWeightView;
    /**
     * Pets from the last successful load. Spinner positions index straight into this list, so it
     * must only be replaced together with the spinner items, as populatePets does.
     */
    private ArrayList<PetBean> pets;

    // 当前选中的宠物对象
    private PetBean selectedPet;
    private int presetId = 0;
    // 天数
    private float dayMultiplier = 0;
    // 宠物Id
    private int petId = 0;
    // 每日喂食量
    private int weight = 0;

    /**
     * Optional. When it is null, confirm runs its checks and then does nothing more.
     */
    private CookbookCopyListener listener;

    /**
     * Builds the dialog without ids, so petId stays 0 for the pet request and for the create-pet
     * navigation.
     */
    public CookbookCopyPopup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * presetId is only stored. petId is sent with the pet list request and passed on when the user
     * chooses to add a pet.
     */
    public CookbookCopyPopup(Context context, int presetId, int petId) {
        super(context);
        this.context = context;
        this.presetId = presetId;
        this.petId = petId;
    }

    /**
     * 从网络获取当前用户的宠物列表。
     * 如果用户当前没有宠物，则提示用户添加。
     */
    private void loadMyPets() {
        // The reply is handled only when the code is success, and any other code is dropped
        // without a message. If rsp.success is false, the server error is shown instead.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (rsp.success) {
                        MyPetRsp petRsp = (MyPetRsp) rsp.getData(GetMyPets.class);
                        // A null or empty list leaves nothing to pick, so the dialog asks the user
                        // to add a pet, and pets and the spinner keep their previous contents.
                        if (petRsp.pets == null || petRsp.pets.size() <= 0) {
                            ToastUtils.showConfirmDialog(context, "您当然还未添加宠物信息，请先添加宠物哦",
                                    "再看看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, "添加宠物", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Opens pet creation with petId and zero or empty
                                            // values for every other argument.
                                            ActivityNavigator.openPetInfoCreate(context, 0, petId,
                                                    "", 0, 0, "", "", "", 0, "", 0);
                                        }
                                    });
                        } else {
                            // Each successful reload replaces the list and resets the selection to
                            // the first pet.
                            pets = petRsp.pets;
                            populatePets();
                        }
                    } else {
                        ToastUtils.showResponseError(context, rsp);
                    }
                }
            }
        }, new GetMyPets(petId));
    }

    /**
     * 设置天数Spinner
     */
    private void setupDaysSpinner() {
        // Builds 101 labels: "0.5天" and "1天", then the loop adds "2天" up to "100天". Any position p
        // above 0 therefore stands for p days.
        List<String> dayItems = new LinkedList<>(Arrays.asList("0.5天", "1天"));
        for (int i = 1; i < 100; i++) {
            dayItems.add((i + 1) + "天");
        }
        // Matches the preselected index 1 ("1天"), so the first total uses one day before any
        // selection event fires.
        dayMultiplier = 1.0f;
        daysSpinner.setItems(dayItems);
        daysSpinner.setSelectedIndex(1);
        daysSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Example: position 0 gives 0.5 and position 3 ("3天") gives 3. With a weight of
                // 125 these show 62g (62.5 truncated by the int cast) and 375g.
                dayMultiplier = position == 0 ? 0.5f : position;
                totalWeightView.setText((int)(weight * dayMultiplier) + "g");
            }
        });
    }

    /**
     * 刷新宠物列表
     */
    private void populatePets() {
        // With no pets the selection is cleared, which makes the confirm button ask for a pet.
        if (pets == null || pets.size() == 0) {
            selectedPet = null;
            return;
        }
        List<String> petItems = new LinkedList<>();
        for (PetBean pet : pets) {
            petItems.add(pet.name);
        }
        selectedPet = pets.get(0);
        petFeedWeightView.setText(selectedPet.name + "当前每日喂食量 " + selectedPet.feed_weight_per_day + "g");
        // Setting the text fires the weight watcher from onCreate, which updates weight and the
        // total preview.
        weightInput.setText("" + selectedPet.feed_weight_per_day);
        weightInput.requestFocus();
        // Items are set before index 0 is selected, so the spinner shows the pet held in
        // selectedPet.
        petSpinner.setItems(petItems);
        petSpinner.setSelectedIndex(0);
        petSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Spinner positions match list indexes because the items were built from pets in
                // the same order.
                selectedPet = pets.get(position);
                petFeedWeightView.setText(selectedPet.name + "当前每日喂食量 " + selectedPet.feed_weight_per_day + "g");
                weightInput.setText("" + selectedPet.feed_weight_per_day);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookbook_copy_popup);
        titleInput = (EditText)findViewById(R.id.title_input);
        petSpinner = (MaterialSpinner)findViewById(R.id.pet_spinner);
        daysSpinner = (MaterialSpinner)findViewById(R.id.days_count_spinner);
        weightInput = (EditText)findViewById(R.id.weight_input);
        totalWeightView = (TextView)findViewById(R.id.cookbook_total_weight);
        petFeedWeightView = (TextView)findViewById(R.id.pet_feed_weight);
        // 设置下拉框背景
        petSpinner.setBackgroundResource(R.drawable.percentage_title_input_shape);
        daysSpinner.setBackgroundResource(R.drawable.percentage_title_input_shape);
        // 设置天数下拉框
        setupDaysSpinner();
        // 关闭按钮
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 复制按钮
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (title, weight, pet), and the first one that fails shows
                // a toast and returns.
                String title = titleInput.getText().toString();
                if (title.length() == 0) {
                    ToastUtils.showToast(context, "食谱标题不能为空哦！");
                    return;
                }
                int curWeight = 0;
                // Empty or non-numeric text leaves curWeight at 0, which is then rejected the same
                // way as a typed 0.
                try { curWeight = Integer.parseInt(weightInput.getText().toString()); } catch (Exception e) { }
                if (curWeight == 0) {
                    ToastUtils.showToast(context, "请输入食谱每日喂食量！");
                    return;
                }
                if (selectedPet == null) {
                    ToastUtils.showToast(context, "请选择喂食宠物！");
                    return;
                }
                // The dialog is not dismissed here, whether or not a listener is set.
                if (listener != null) {
                    listener.onCopy(title, selectedPet, dayMultiplier, curWeight);
                }
            }
        });
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text counts as 0, so clearing the field shows "0g".
                int curWeight = 0;
                if (!TextUtils.isEmpty(s)) {
                    try { curWeight = Integer.parseInt(s.toString()); } catch (Exception e) { }
                }
                weight = curWeight;
                totalWeightView.setText((int)(weight * dayMultiplier) + "g");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Started last, so that populatePets, run from the reply, finds all its views already
        // looked up.
        loadMyPets();
    }

    /**
     * Reloads the pets. On success the spinner and the weight input go back to the first pet,
     * which discards the current choice and any typed weight.
     */
    public void refresh() {
        loadMyPets();
    }

    public void setListener(CookbookCopyListener listener) {
        this.listener = listener;
    }

    /**
     * multi is 0.5 or a whole count from 1 to 100. weight is the typed daily amount and is never
     * 0. title is never empty and pet is never null when onCopy is called.
     */
    public interface CookbookCopyListener {
        // title 食谱标题
        // pet 选中的宠物
        // multi 天数
        // weight 喂食量
        public void onCopy(String title, PetBean pet, float multi, int weight);
    }

}
