/*
 * Lets the user build or edit a pet cookbook: pick foods and nutrition supplements, type an amount
 * for each, optionally choose a reference feeding percentage and target weight, then send it to
 * the server. Selections (selectedFoods, selectedNutritions) sit beside amount entries keyed by
 * food id (foodItems, nutritionItems), while fetched detail lists supply units, bone ratios and
 * nutrient attributes. Every edit writes to these lists and then calls refresh methods that
 * rebuild the rows, the nutrient summary, the total weight and the percentage table from scratch.
 * When editing, initData fetches the cookbook, bindCookbook fills the lists, and the detail and
 * percentage requests follow.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.event.IntHolder;
import com.solvario.pfeed.model.CookbookDetailBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookInputFoodItem;
import com.solvario.pfeed.model.CookbookNutritionItemBean;
import com.solvario.pfeed.model.FeedCategoryBean;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedFoodDetailBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.NutritionFoodDetailBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.SubFeedCategoryBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;
import com.solvario.pfeed.net.entity.CustomPercentageDetailRsp;
import com.solvario.pfeed.net.entity.FeedFoodsDetailRsp;
import com.solvario.pfeed.net.entity.GetNutritionRecommendVolumeRsp;
import com.solvario.pfeed.net.entity.NutritionFoodsDetailRsp;
import com.solvario.pfeed.net.request.CookbookDetailRequest;
import com.solvario.pfeed.net.request.CookbookUpdateRequest;
import com.solvario.pfeed.net.request.CreateCookbookRequest;
import com.solvario.pfeed.net.request.CustomFeedPercentageDetail;
import com.solvario.pfeed.net.request.FeedFoodsDetailRequest;
import com.solvario.pfeed.net.request.NutritionFoodsDetailRequest;
import com.solvario.pfeed.net.request.NutritionRecommendVolume;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.WeightInputDialog;
import com.peltatec.base.util.ScreenUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener: bindListeners registers every button with this instance, and
 * onClick dispatches on the view id. Selection screens and the image picker report back through
 * onActivityResult, and the chosen feeding percentage arrives as an EventBus IntHolder event.
 */
public class CookbookCreateActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Comes from the saved state or the launching intent; its id goes into every request, its kind
     * into the selection screens, and feed_weight_per_day sets the default target weight.
     */
    private PetBean pet;
    /**
     * Zero means a new cookbook; any other value makes initData load the stored cookbook and makes
     * the ok button send an update instead of a create.
     */
    private int cookbookId = 0;
    /**
     * List order is the row order on screen; in category sort mode sortFoods reorders it by
     * order_index, in manual mode moveFoodUp changes it.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<>();
    private ArrayList<FeedFoodBean> selectedNutritions = new ArrayList<>();
    /**
     * Replaced as a whole by each loadFoodDetails response; a selected food without an entry here
     * gets no input row and is skipped by the nutrient summary.
     */
    private ArrayList<FeedFoodDetailBean> foodDetails = new ArrayList<>();
    private ArrayList<NutritionFoodDetailBean> nutritionDetails = new ArrayList<>();
    /**
     * At most one entry per food_id, holding the typed grams (whole numbers stored as float) plus
     * the category and bone ratio that the percentage maths reads; this list, in this order, is
     * what gets submitted.
     */
    private ArrayList<CookbookInputFoodItem> foodItems = new ArrayList<>();
    /**
     * Supplement amounts carry only food_id and volume, and the volume may be fractional.
     */
    private ArrayList<CookbookInputFoodItem> nutritionItems = new ArrayList<>();
    /**
     * Set while a create or update request is in flight so a second tap on the ok button is
     * ignored; each response clears it.
     */
    private boolean submitting = false;


    /**
     * Removes only the first match, which is enough as long as ids stay unique in the selection
     * list.
     */
    private void removeNutrition(int foodId) {
        for (int i = 0; i < this.selectedNutritions.size(); i++) {
            if (foodId == this.selectedNutritions.get(i).id) {
                this.selectedNutritions.remove(i);
                return;
            }
        }
    }

    /**
     * Linear search; returns null while the details for that supplement have not arrived yet.
     */
    private NutritionFoodDetailBean findNutritionDetail(int foodId) {
        for (NutritionFoodDetailBean detailBean : this.nutritionDetails) {
            if (detailBean.id == foodId) {
                return detailBean;
            }
        }
        return null;
    }

    /**
     * Removes the first amount entry for the supplement; leaving it would keep its amount in the
     * submitted JSON.
     */
    private void removeNutritionItem(int foodId) {
        for (int i = 0; i < this.nutritionItems.size(); i++) {
            if (foodId == this.nutritionItems.get(i).food_id) {
                this.nutritionItems.remove(i);
                return;
            }
        }
    }

    /**
     * A supplement with no entry counts as zero, both in the nutrient summary and in the amount
     * sent with a recommendation request.
     */
    private float getNutritionVolume(int foodId) {
        if (this.nutritionItems == null || this.nutritionItems.size() == 0) {
            return 0f;
        }
        for (CookbookInputFoodItem item : this.nutritionItems) {
            if (item.food_id == foodId) {
                return item.volume;
            }
        }
        return 0f;
    }
    /**
     * Swaps the food with its predecessor in both the selection list and the amount list, so the
     * on-screen order and the submitted order stay in step. A food already first is left alone.
     * After a swap the food sits at an index the loop has passed, so it is never moved twice in
     * one call.
     */
    private void moveFoodUp(int foodId) {
        for (int i = 0; i < this.selectedFoods.size(); i++) {
            if (foodId == this.selectedFoods.get(i).id) {
                if (i > 0) {
                    FeedFoodBean upFood = this.selectedFoods.get(i - 1);
                    FeedFoodBean downFood = this.selectedFoods.get(i);
                    this.selectedFoods.set(i-1,downFood);
                    this.selectedFoods.set(i,upFood);
                }

            }
        }
        for (int j = 0; j < this.foodItems.size(); j++) {
            if (foodId == this.foodItems.get(j).food_id) {
                if (j > 0) {
                    CookbookInputFoodItem upFoodItem = this.foodItems.get(j - 1);
                    CookbookInputFoodItem downFoodItem = this.foodItems.get(j);
                    this.foodItems.set(j-1, downFoodItem);
                    this.foodItems.set(j, upFoodItem);
                }

            }
        }
    }

    /**
     * Updates the existing entry or appends a new one, so calling it for id 9 with 2.5 twice still
     * leaves a single entry with 2.5.
     */
    final void setNutritionVolume(int foodId, float volume) {
        for (int i = 0; i < this.nutritionItems.size(); i++) {
            CookbookInputFoodItem item = this.nutritionItems.get(i);
            if (item.food_id == foodId) {
                item.volume = volume;
                this.nutritionItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem inputItem = new CookbookInputFoodItem();
        inputItem.food_id = foodId;
        inputItem.volume = volume;
        this.nutritionItems.add(inputItem);
    }

    /**
     * Turns each entry into an object with food_id and volume; an entry whose put fails is
     * skipped, and null or empty input gives an empty array rather than null.
     */
    private JSONArray toJsonArray(ArrayList<CookbookInputFoodItem> items) {
        JSONArray array = new JSONArray();
        if (items == null || items.size() == 0) {
            return array;
        }
        for (CookbookInputFoodItem item : items) {
            JSONObject object = new JSONObject();
            try {
                object.put("food_id", item.food_id);
                object.put("volume", item.volume);
                array.put(object);
            } catch (Exception e) {
            }
        }
        return array;
    }

    /**
     * Builds a comma-terminated list of id:grams pairs for the web page query, skipping zero
     * amounts; entries (12, 150.0) and (7, 0.0) give "12:150.0,".
     */
    private String buildFoodVolumeParam() {
        String param = "";
        if (this.foodItems == null || this.foodItems.size() <= 0) {
            return param;
        }
        for (CookbookInputFoodItem item : this.foodItems) {
            if (item.volume > 0f) {
                param += item.food_id + ":" + item.volume + ",";
            }
        }
        return param;
    }

    /**
     * Same format as the food parameter; supplements (4, 0.5) and (6, 0.0) give "4:0.5,".
     */
    private String buildNutritionVolumeParam() {
        String param = "";
        if (this.nutritionItems == null || this.nutritionItems.size() <= 0) {
            return param;
        }
        for (CookbookInputFoodItem item : this.nutritionItems) {
            if (item.volume > 0f) {
                param += item.food_id + ":" + item.volume + ",";
            }
        }
        return param;
    }

    /**
     * Inflates one editable food row and wires its delete button, move arrow and amount field
     * straight to the activity's lists, so the row holds no state of its own.
     */
    private View createFoodInputRow(FeedFoodDetailBean detailBean, LinearLayout parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_food_input_item, parent, false);
        ImageView icon = view.findViewById(R.id.food_icon);
        TextView category = view.findViewById(R.id.category_title);
        final TextView title = view.findViewById(R.id.food_title);
        TextView unit = view.findViewById(R.id.volume_unit);
        final EditText volume = view.findViewById(R.id.volume_input);
        // Input type 2 is the plain number class, digits only, which matches the integer parse in
        // the watcher below.
        volume.setInputType(2);
        unit.setText(detailBean.unit);
        // Drops the amount first and the selection second, rebuilds the rows, and recomputes the
        // total before the percentage table because that table divides by foodTotalWeight.
        view.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CookbookCreateActivity.this.removeFoodItem(detailBean.id);
                CookbookCreateActivity.this.removeFood(detailBean.id);
                CookbookCreateActivity.this.refreshFoodList();
                CookbookCreateActivity.this.updateTotalWeight();
                CookbookCreateActivity.this.refreshFoodEmptyState();
                CookbookCreateActivity.this.refreshAttrSummary();
                CookbookCreateActivity.this.refreshReferPercentage();
            }
        });
        // The move arrow appears only in manual order mode; in category mode sortFoods decides the
        // order and a manual move would be undone on the next sort.
        if (foodSortKind == 0) {
            view.findViewById(R.id.move_icon).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.move_icon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.move_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CookbookCreateActivity.this.moveFoodUp(detailBean.id);
                    CookbookCreateActivity.this.refreshFoodList();
                }
            });
        }


        // Loads the food icon from its URL with rounded corners into the row image.
        Glide.with(this)
                .load(detailBean.icon_url)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(20)))
                .into(icon);
        category.setText(detailBean.shortCategory());
        // Shows the title stored on the selected food when one exists, falling back to the detail
        // title.
        title.setText(findFoodTitle(detailBean));
        // The stored amount is truncated to whole grams; zero shows an empty field instead of "0".
        int volumeNum = getFoodVolume(detailBean.id);
        if (volumeNum > 0) {
            volume.setText("" + volumeNum);
        } else {
            volume.setText("");
        }
        // The watcher is attached after the initial text is set, so filling the field while
        // building the row never writes back into foodItems.
        volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Empty or unparseable text counts as 0, which keeps the entry in foodItems with
                // zero grams rather than removing it.
                int c = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        c = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                    }
                }
                // Category, bone ratio and order index are passed so that setFoodVolume can create
                // a complete entry when this food has none yet.
                CookbookCreateActivity.this.setFoodVolume(detailBean.id, c, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                // Only totals, summary and percentage table are recomputed on each keystroke; the
                // rows themselves are not rebuilt, so the field keeps focus while typing.
                CookbookCreateActivity.this.updateTotalWeight();
                CookbookCreateActivity.this.refreshAttrSummary();
                CookbookCreateActivity.this.refreshReferPercentage();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Inflates one supplement row from the selection bean alone, so supplement rows can be drawn
     * before their details arrive.
     */
    private View createNutritionRow(FeedFoodBean feedFood, LinearLayout parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_nutrition_input_item, parent, false);
        ImageView icon = view.findViewById(R.id.food_icon);
        final TextView title = view.findViewById(R.id.food_title);
        TextView unit = view.findViewById(R.id.volume_unit);
        final EditText volume = view.findViewById(R.id.volume_input);
        // Input type 8194 is the number class with the decimal flag, allowing fractional amounts
        // that the watcher reads with Float.parseFloat.
        volume.setInputType(8194);
        unit.setText(feedFood.unit);
        // Removing a supplement does not touch the weight total or the percentage table, because
        // supplements are never counted in foodItems.
        view.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CookbookCreateActivity.this.removeNutritionItem(feedFood.id);
                CookbookCreateActivity.this.removeNutrition(feedFood.id);
                CookbookCreateActivity.this.refreshNutritionEmptyState();
                CookbookCreateActivity.this.refreshAttrSummary();
            }
        });
        Glide.with(this)
                .load(feedFood.icon_url)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(20)))
                .into(icon);
        title.setText(feedFood.title);
        float volumeNum = getNutritionVolume(feedFood.id);
        if (volumeNum > 0f) {
            // Fractional amounts are shown through formatSmartDecimal; zero leaves the field
            // empty.
            volume.setText(NumberUtils.formatSmartDecimal(volumeNum));
        } else {
            volume.setText("");
        }
        // When show_suggest is set, both the title and the icon request a recommended amount;
        // otherwise the icon is hidden and the title does nothing.
        if (feedFood.show_suggest) {
            view.findViewById(R.id.recommend_cal_icon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.food_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The nutrient totals are read at click time from the fields that
                    // recordBaseAttr fills during the last summary refresh, and the input field is
                    // passed so an accepted recommendation can be written into it.
                    CookbookCreateActivity.this.showRecommend(CookbookCreateActivity.this.pet.id, feedFood.id, CookbookCreateActivity.this.getNutritionVolume(feedFood.id), CookbookCreateActivity.this.energyVolume, CookbookCreateActivity.this.calciumVolume, CookbookCreateActivity.this.phosphorusVolume, CookbookCreateActivity.this.iodineVolume, volume);
                }
            });
            view.findViewById(R.id.recommend_cal_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CookbookCreateActivity.this.showRecommend(CookbookCreateActivity.this.pet.id, feedFood.id, CookbookCreateActivity.this.getNutritionVolume(feedFood.id), CookbookCreateActivity.this.energyVolume, CookbookCreateActivity.this.calciumVolume, CookbookCreateActivity.this.phosphorusVolume, CookbookCreateActivity.this.iodineVolume, volume);
                }
            });
        } else {
            view.findViewById(R.id.recommend_cal_icon).setVisibility(View.GONE);
        }
        volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Empty or unparseable text counts as 0 grams of the supplement.
                float c = 0f;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        c = Float.parseFloat(s.toString());
                    } catch (Exception e) {
                    }
                }
                // Only the nutrient summary depends on supplement amounts, so it is the only view
                // refreshed here.
                CookbookCreateActivity.this.setNutritionVolume(feedFood.id, c);
                CookbookCreateActivity.this.refreshAttrSummary();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Removes the first selected food with this id; the caller also removes its amount entry.
     */
    private void removeFood(int foodId) {
        for (int i = 0; i < this.selectedFoods.size(); i++) {
            if (foodId == this.selectedFoods.get(i).id) {
                this.selectedFoods.remove(i);
                return;
            }
        }
    }

    /**
     * Removes the amount entry so the food no longer counts toward the totals or the submitted
     * JSON.
     */
    private void removeFoodItem(int foodId) {
        for (int i = 0; i < this.foodItems.size(); i++) {
            if (foodId == this.foodItems.get(i).food_id) {
                this.foodItems.remove(i);
                return;
            }
        }
    }

    /**
     * Filled in initLayoutSizes and subtracted in every scroll threshold so the title bar changes
     * look where it sits below the status bar.
     */
    private int statusBarHeight = 0;
    /**
     * Header height used by the scroll thresholds; initView declares a local of the same name for
     * the image box, and this field is only assigned in initLayoutSizes.
     */
    private int imageHeight = 0;
    /**
     * Holds either the server URL from bindCookbook or the local path from the image picker; it is
     * sent unchanged in create and update requests, and an empty value means no image.
     */
    private String imageUrl;
    /**
     * An empty value shows the add-image placeholder; otherwise the placeholder hides and the
     * image loads with rounded corners.
     */
    private void refreshImage() {
        if (TextUtils.isEmpty(this.imageUrl)) {
            this.emptyImageDiv.setVisibility(View.VISIBLE);
            this.imageEditDiv.setVisibility(View.GONE);
            return;
        }
        this.emptyImageDiv.setVisibility(View.GONE);
        this.imageEditDiv.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(this.imageUrl)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(10)))
                .into(this.cookbookImage);
    }

    /**
     * Request code for both the food and the supplement selection screens; onActivityResult tells
     * their results apart by result code.
     */
    private static final int REQUEST_TEXT = 1;
    /**
     * Matched in onActivityResult to pick up the image chosen in openGallery.
     */
    private static final int REQUEST_IMAGE_SELECT = PictureConfig.CHOOSE_REQUEST;

    /**
     * The explanation toast appears only while storage permission is still missing; camera and
     * both storage permissions are then requested together, opening the gallery when granted and
     * showing a toast when denied.
     */
    private void requestImagePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册拍照权限使用说明：用于上传食谱图片");
        }
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(list -> openGallery(list))
                .onDenied(list -> onPermissionDenied(list))
                .start();
    }

    /**
     * Opens a single-image gallery with a camera button, forced square crop and compression; the
     * chosen file comes back through onActivityResult under REQUEST_IMAGE_SELECT.
     */
    private void openGallery(List<String> permissions) {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .withAspectRatio(1, 1)
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .freeStyleCropEnabled(false)
                .forResult(REQUEST_IMAGE_SELECT);
    }

    private void onPermissionDenied(List<String> permissions){
        ToastUtils.showToast(this, "请授权相册拍照权限！");
    }

    private RelativeLayout rootView;
    private NestedScrollView scrollView;
    private RelativeLayout titleBar;
    private int titleBarHeight = 0;
    private TextView actionBarTitle;
    private TextView nrcResult;
    private ImageView returnIcon;
    /**
     * The scroll states record which title bar look was applied last, so the fully transparent and
     * fully opaque looks are set once per change instead of on every scroll event.
     */
    private final static int INIT_SCROLL = -1;
    private final static int SCROLL2TOP = 0;
    private final static int SCROLL2BOTTOM = 1;
    private final static int SCROLL2MIDDLE = 2;
    private int scrollState = INIT_SCROLL;
    private RelativeLayout headerDiv;
    private CircleImageView petAvatar;
    private TextView petName;
    private TextView petBrief;
    private EditText titleInput;
    private EditText briefInput;

    private LinearLayout emptyFoodDiv;
    private LinearLayout foodEditDiv;
    private LinearLayout foodEditListDiv;
    private TextView totalFoodWeight;
    private LinearLayout foodAttrsDiv;


    private LinearLayout emptyNutritionDiv;
    private LinearLayout nutritionEditDiv;
    private LinearLayout nutritionEditListDiv;


    private LinearLayout emptyImageDiv;
    private RelativeLayout imageEditDiv;
    private ImageView cookbookImage;
    private SwitchButton isPublicSwitch;


    private TextView percentageTitle;
    private TextView cookKindRawBtn;
    private TextView cookKindCookedBtn;
    private TextView sortByCategoryBtn;
    private TextView sortByCurrentBtn;
    /**
     * Binds all view fields once; each refresh method assumes these references are set before it
     * runs.
     */
    @Override
    protected void initView() {

        this.rootView = (RelativeLayout) findView(R.id.root_view);
        this.scrollView = (NestedScrollView) findView(R.id.scrollview_div);
        this.titleBar = (RelativeLayout) findView(R.id.title_bar);
        this.actionBarTitle = (TextView) findView(R.id.action_bar_title);
        this.nrcResult = (TextView) findView(R.id.nrc_result);
        this.returnIcon = (ImageView) findView(R.id.return_icon);
        this.headerDiv = (RelativeLayout) findView(R.id.header_div);
        this.petAvatar = (CircleImageView) findView(R.id.pet_avatar);
        this.petName = (TextView) findView(R.id.pet_name);
        this.petBrief = (TextView) findView(R.id.pet_brief);
        this.titleInput = (EditText) findView(R.id.title_input);
        this.briefInput = (EditText) findView(R.id.brief_input);
        this.emptyFoodDiv = (LinearLayout) findView(R.id.empty_food_div);
        this.foodEditDiv = (LinearLayout) findView(R.id.food_edit_div);
        this.totalFoodWeight = (TextView) findView(R.id.total_food_weight);
        this.foodAttrsDiv = (LinearLayout) findView(R.id.food_attrs_div);
        this.foodEditListDiv = (LinearLayout) findView(R.id.food_edit_list_div);

        this.emptyNutritionDiv = (LinearLayout) findView(R.id.empty_nutrition_div);
        this.nutritionEditDiv = (LinearLayout) findView(R.id.nutrition_edit_div);
        this.nutritionEditListDiv = (LinearLayout) findView(R.id.nutrition_edit_list_div);

        this.emptyImageDiv = (LinearLayout) findView(R.id.empty_image_div);
        this.imageEditDiv = (RelativeLayout) findView(R.id.image_edit_div);
        this.cookbookImage = (ImageView) findView(R.id.cookbook_image);
        this.isPublicSwitch = (SwitchButton) findView(R.id.is_public_switch);

        this.percentageTitle = (TextView) findView(R.id.percentage_title);
        this.cookKindRawBtn = (TextView) findView(R.id.cook_kind_raw_btn);
        this.cookKindCookedBtn = (TextView) findView(R.id.cook_kind_cooked_btn);

        // Initialises the immersive status bar before the scroll listener starts changing its
        // alpha.
        ImmersionBar.with(this)
                .init();
        // Sizes the image box as a square of screen width minus 30dp; on a 1080 px screen where
        // 30dp is 90 px that is 990 by 990.
        int imageHeight = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(30.0F);
        LinearLayout.LayoutParams entireRLp = new LinearLayout.LayoutParams(imageHeight, imageHeight);
        this.imageEditDiv.setLayoutParams(entireRLp);


        // The reference percentage table views are bound here too, since refreshReferPercentage
        // and the day and weight pickers write into them.
        this.totalWeightText = (TextView) findView(R.id.refer_total_weight);
        this.targetWeightText = (TextView) findView(R.id.refer_target_weight);
        this.referCategoryLayout = (LinearLayout) findView(R.id.refer_category_layout);
        this.referPercentageLayout = (LinearLayout) findView(R.id.refer_percentage_layout);
        this.referDeleteIcon = (ImageView) findView(R.id.refer_delete_icon);
        this.daysCountText = (TextView) findView(R.id.days_count);
        this.sortByCategoryBtn = (TextView) findView(R.id.sort_by_category_btn);
        this.sortByCurrentBtn = (TextView) findView(R.id.sort_by_current_btn);


    }

    /**
     * The header keeps a 375:201 width to height ratio, so a 1080 px screen gives 1080 * 201 / 375
     * = 578 px after integer division.
     */
    private void initLayoutSizes() {
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        this.titleBarHeight = ScreenUtil.dpToPx(44.0F);
        int screenWidth = ScreenUtil.getScreenWidth();
        this.imageHeight = screenWidth * 201 / 375;
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(screenWidth, this.imageHeight);
        this.headerDiv.setLayoutParams(headerLp);

        RelativeLayout.LayoutParams entireRLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A top margin equal to the status bar height pushes the title bar below the transparent
        // status bar.
        entireRLp.setMargins(0, statusBarHeight, 0, 0);
        this.titleBar.setLayoutParams(entireRLp);
    }

    /**
     * Fades the title bar from transparent with white text to opaque white with black text as the
     * header scrolls away. With header 578, title bar 132 and status bar 72, the bar stays
     * transparent up to scrollY 374, fades between 374 and 506, and is opaque beyond.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupScrollListener() {
        this.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Inside the top band the transparent look is applied once and later events return
                // early.
                if (scrollY <= CookbookCreateActivity.this.imageHeight - CookbookCreateActivity.this.titleBarHeight - statusBarHeight) {
                    if (scrollState == SCROLL2TOP) {
                        return;
                    }
                    CookbookCreateActivity.this.actionBarTitle.setTextColor(Color.argb(255, 255, 255, 255));
                    CookbookCreateActivity.this.nrcResult.setTextColor(Color.argb(255, 255, 255, 255));
                    CookbookCreateActivity.this.titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    CookbookCreateActivity.this.returnIcon.setImageResource(R.drawable.return_icon_white);
                    scrollState = SCROLL2TOP;
                    ImmersionBar.with(CookbookCreateActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(0.0f).init();
                } else if (scrollY > CookbookCreateActivity.this.imageHeight - CookbookCreateActivity.this.titleBarHeight - statusBarHeight && scrollY <= CookbookCreateActivity.this.imageHeight - statusBarHeight) {
                    // Scale runs from 0 at the fade start to 1 at the header height minus the
                    // status bar; at scrollY 440 with the numbers above it is (440 - 578 + 132 +
                    // 72) / 132 = 0.5, giving alpha 127.
                    float scale = ((float) ((scrollY - CookbookCreateActivity.this.imageHeight) + CookbookCreateActivity.this.titleBarHeight + statusBarHeight)) / ((float) CookbookCreateActivity.this.titleBarHeight);
                    CookbookCreateActivity.this.actionBarTitle.setTextColor(Color.argb((int) (255.0f * scale), 0, 0, 0));
                    CookbookCreateActivity.this.nrcResult.setTextColor(Color.argb((int) (255.0f * scale), 0, 0, 0));
                    CookbookCreateActivity.this.titleBar.setBackgroundColor(Color.argb((int) (255.0f * scale), 255, 255, 255));
                    CookbookCreateActivity.this.returnIcon.setImageResource(R.drawable.return_icon_white);
                    ImmersionBar.with(CookbookCreateActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(scale).init();
                    scrollState = SCROLL2MIDDLE;
                } else if (scrollState != SCROLL2BOTTOM) {
                    CookbookCreateActivity.this.actionBarTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    CookbookCreateActivity.this.nrcResult.setTextColor(Color.argb(255, 0, 0, 0));
                    CookbookCreateActivity.this.titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    CookbookCreateActivity.this.returnIcon.setImageResource(R.drawable.return_icon);
                    scrollState = SCROLL2BOTTOM;
                    ImmersionBar.with(CookbookCreateActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(1.0f).init();
                }
            }
        });
    }

    /**
     * Top-level categories of the chosen feeding percentage, each with a fraction and optional
     * sub-categories; null until loadCustomPercentage returns.
     */
    private ArrayList<FeedCategoryBean> feedCategories;
    private TextView totalWeightText;
    private TextView targetWeightText;
    private LinearLayout referCategoryLayout;
    private LinearLayout referPercentageLayout;
    private ImageView referDeleteIcon;

    private TextView daysCountText;
    /**
     * -1 means no reference percentage; it is set by bindCookbook and the IntHolder event and
     * cleared by the delete icon.
     */
    private int feedPercentageId = -1;
    /**
     * Rebuilds the comparison table: for each category it shows actual grams against target grams,
     * and actual share of the food total against the target fraction. Colours cycle with the
     * category position modulo 6, the last top-level row gets the rounded bottom background, and
     * sub-categories follow their parent in lighter colours.
     */
    private void refreshReferPercentage() {
        if (feedPercentageId == -1) {
            percentageTitle.setText("选择参照比例");
            referDeleteIcon.setVisibility(View.GONE);
            referPercentageLayout.setVisibility(View.GONE);
            return;
        }
        referDeleteIcon.setVisibility(View.VISIBLE);
        referPercentageLayout.setVisibility(View.VISIBLE);
        referCategoryLayout.removeAllViews();
        // With a percentage chosen but categories not yet loaded the table is cleared and left
        // empty; loadCustomPercentage calls back here once they arrive.
        if (feedCategories == null) {
            return;
        }
        int count = feedCategories.size();
        // The target label always reflects referTotalWeight at the time of this refresh.
        targetWeightText.setText(referTotalWeight + "g");
        for (int i = 0; i < count; i++) {
            FeedCategoryBean category = feedCategories.get(i);
            String bgColor = bgColors[i % 6];
            String textColor = textColors[i % 6];
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.refer_percentage_category_list_item, referCategoryLayout, false);
            if (i == count - 1) {
                view.setBackgroundResource(R.drawable.percentage_refer_bottom_shape);
            } else {
                view.setBackgroundColor(Color.parseColor(bgColor));
            }
            TextView title = view.findViewById(R.id.category_title);
            TextView target = view.findViewById(R.id.weight_target);
            TextView percent = view.findViewById(R.id.percent_target);
            title.setTextColor(Color.parseColor(textColor));
            target.setTextColor(Color.parseColor(textColor));
            percent.setTextColor(Color.parseColor(textColor));

            title.setText(category.title);
            // With a target of 1000 g and fraction 0.3 the target column reads 300 g; if the
            // category holds 240 g of an 800 g total, the actual share passed for formatting is
            // 0.3.
            int catFoodWeight = categoryTargetWeight(category);
            target.setText(catFoodWeight + "g | " + ((int) (referTotalWeight * category.percentage)) + "g");
            // A zero food total would divide by zero, so the actual share is written as zero
            // instead.
            if (foodTotalWeight == 0) {
                percent.setText("0% | " + NumberUtils.formatPercentWithSign(category.percentage));
            } else {
                String catPercent = NumberUtils.formatPercentWithSign((1.0f * catFoodWeight) / foodTotalWeight ) + " | " + NumberUtils.formatPercentWithSign(category.percentage);
                percent.setText(catPercent);
            }
            this.referCategoryLayout.addView(view);
            // Sub-category rows use the parent's colour slot so they read as part of the same
            // group.
            if (category.sub_categories != null && category.sub_categories.size() > 0) {
                String subBgColor = subBgColors[i % 6];
                String subTextColor = subTextColors[i % 6];
                for (SubFeedCategoryBean subCategory : category.sub_categories) {
                    LinearLayout subView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.refer_percentage_category_list_item, referCategoryLayout, false);
                    subView.setBackgroundColor(Color.parseColor(subBgColor));
                    TextView subTitle = subView.findViewById(R.id.category_title);
                    TextView subTarget = subView.findViewById(R.id.weight_target);
                    TextView subPercent = subView.findViewById(R.id.percent_target);
                    subTitle.setTextColor(Color.parseColor(subTextColor));
                    subTarget.setTextColor(Color.parseColor(subTextColor));
                    subPercent.setTextColor(Color.parseColor(subTextColor));

                    subTitle.setText(subCategory.title);

                    // Sub-category weight counts only the non-bone part of each food entry in that
                    // sub-category.
                    int subFoodWeight = sumCategoryVolume(subCategory.id);

                    subTarget.setText(subFoodWeight + "g | " + ((int) (referTotalWeight * subCategory.percentage)) + "g");
                    if (foodTotalWeight == 0) {
                        subPercent.setText("0% | " + NumberUtils.formatPercentWithSign(subCategory.percentage));
                    } else {
                        String subCatPercent = NumberUtils.formatPercentWithSign((1.0f * subFoodWeight) / foodTotalWeight) + " | " + NumberUtils.formatPercentWithSign(subCategory.percentage);
                        subPercent.setText(subCatPercent);
                    }
                    this.referCategoryLayout.addView(subView);
                }
            }
        }
    }

    /**
     * Toggles between the empty placeholder and the edit section; it does not rebuild the rows.
     */
    private void refreshFoodEmptyState() {
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
            this.emptyFoodDiv.setVisibility(View.VISIBLE);
            this.foodEditDiv.setVisibility(View.GONE);
        } else {
            this.emptyFoodDiv.setVisibility(View.GONE);
            this.foodEditDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Target grams for the whole cookbook; initData sets it from days times the pet's daily
     * weight, and bindCookbook, the weight dialog and the day picker may replace it.
     */
    private int referTotalWeight = 0;

    /**
     * Besides toggling the placeholder, a non-empty selection rebuilds the supplement rows.
     */
    private void refreshNutritionEmptyState() {
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
            this.emptyNutritionDiv.setVisibility(View.VISIBLE);
            this.nutritionEditDiv.setVisibility(View.GONE);
            return;
        }
        this.emptyNutritionDiv.setVisibility(View.GONE);
        this.nutritionEditDiv.setVisibility(View.VISIBLE);
        refreshNutritionList();
    }

    /**
     * Rebuilds every supplement row, creating fresh text watchers each time, so it should not run
     * while the user is typing in one of them.
     */
    final void refreshNutritionList() {
        this.nutritionEditListDiv.removeAllViews();
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
            return;
        }

        for (FeedFoodBean feedFood : this.selectedNutritions) {
            this.nutritionEditListDiv.addView(createNutritionRow(feedFood, this.nutritionEditListDiv));
        }
    }

    /**
     * Foods whose details have not arrived get no row, so a freshly selected food appears only
     * after loadFoodDetails responds.
     */
    private void refreshFoodList() {
        this.foodEditListDiv.removeAllViews();
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
            return;
        }

        for (FeedFoodBean feedFood : this.selectedFoods) {
            FeedFoodDetailBean detailBean = findFoodDetail(feedFood.id);
            if (detailBean != null) {
                foodEditListDiv.addView(createFoodInputRow(detailBean, this.foodEditListDiv));
            }
        }
    }

    /**
     * Sums nutrient attributes by name over all foods and supplements. Food attributes are given
     * per 100 grams, so 20 protein per 100 at 150 g adds 30; supplement attributes are given per
     * unit and multiply directly. Percent units are shown as grams, because a share of a gram
     * amount is itself grams. First-seen order is kept and rows are laid out two per line.
     */
    final void refreshAttrSummary() {
        this.foodAttrsDiv.removeAllViews();
        this.energyVolume = 0.0f;
        this.calciumVolume = 0.0f;
        this.phosphorusVolume = 0.0f;
        this.iodineVolume = 0.0f;
        ArrayList<FoodAttrBean> allAttrs = new ArrayList<>();
        for (FeedFoodBean selectedFood : this.selectedFoods) {
            FeedFoodDetailBean detailBean = findFoodDetail(selectedFood.id);
            if (detailBean != null) {
                // Foods without an amount entry contribute 0 grams, so their attributes appear
                // with zero values.
                float volume = (float) getFoodVolume(selectedFood.id);
                for (int i = 0; i < detailBean.attrs.size(); i++) {
                    FoodAttrBean attr = detailBean.attrs.get(i);
                    float attrVolume = (attr.volume * volume) / 100.0f;
                    FoodAttrBean newAttr = new FoodAttrBean();
                    newAttr.name = attr.name;
                    if (attr.unit.equals("%")) {
                        newAttr.unit = "g";
                    } else {
                        newAttr.unit = attr.unit;
                    }
                    // Each merge stores a fresh object at the existing index, so the attribute
                    // objects inside the detail beans are never altered by the summing.
                    FoodAttrBean curAttr = findAttrByName(allAttrs, attr.name);
                    if (curAttr == null) {
                        newAttr.volume = attrVolume;
                        allAttrs.add(newAttr);
                    } else {
                        newAttr.volume = curAttr.volume + attrVolume;
                        int position = indexOfAttr(allAttrs, attr.name);
                        allAttrs.set(position, newAttr);
                    }

                }
            }
        }
        // Supplements use the same merge rules, so a nutrient present in both foods and
        // supplements appears once with the combined amount.
        for (FeedFoodBean selectedNutrition : this.selectedNutritions) {
            NutritionFoodDetailBean detailBean = findNutritionDetail(selectedNutrition.id);
            if (detailBean != null) {
                float volume = getNutritionVolume(selectedNutrition.id);
                for (int i = 0; i < detailBean.attrs.size(); i++) {
                    FoodAttrBean attr = detailBean.attrs.get(i);
                    float attrVolume = attr.volume * volume;
                    FoodAttrBean newAttr = new FoodAttrBean();
                    newAttr.name = attr.name;
                    if (attr.unit.equals("%")) {
                        newAttr.unit = "g";
                    } else {
                        newAttr.unit = attr.unit;
                    }
                    FoodAttrBean curAttr = findAttrByName(allAttrs, attr.name);
                    if (curAttr == null) {
                        newAttr.volume = attrVolume;
                        allAttrs.add(newAttr);
                    } else {
                        newAttr.volume = curAttr.volume + attrVolume;
                        int curIndex = indexOfAttr(allAttrs, attr.name);
                        allAttrs.set(curIndex, newAttr);
                    }

                }
            }
        }
        // Odd indices emit the pair ending at them, and an even last index emits a single item;
        // five attributes give rows (0,1), (2,3) and (4, none).
        int size = allAttrs.size();
        for (int j = 0; j < size; j++) {
            if (j % 2 == 1) {
                this.foodAttrsDiv.addView(createAttrRow(allAttrs.get(j - 1), allAttrs.get(j), this.foodAttrsDiv));
            } else if (j == size - 1) {
                this.foodAttrsDiv.addView(createAttrRow(allAttrs.get(j), null, this.foodAttrsDiv));
            }
        }
    }

    /**
     * Nutrient totals captured by recordBaseAttr while the summary rows are built, and sent with
     * each recommendation request.
     */
    private float energyVolume = 0.0f;
    private float calciumVolume = 0.0f;
    private float phosphorusVolume = 0.0f;
    private float iodineVolume = 0.0f;

    /**
     * Matches the exact attribute names for energy, calcium, phosphorus and iodine; other names
     * are ignored.
     */
    private void recordBaseAttr(FoodAttrBean attr) {
        if (attr.name.equals("热量")) {
            this.energyVolume = attr.volume;
        } else if (attr.name.equals("钙")) {
            this.calciumVolume = attr.volume;
        } else if (attr.name.equals("磷")) {
            this.phosphorusVolume = attr.volume;
        } else if (attr.name.equals("碘")) {
            this.iodineVolume = attr.volume;
        }
    }

    /**
     * A null side leaves that half of the row blank; every attribute drawn also updates the stored
     * base totals.
     */
    private View createAttrRow(FoodAttrBean leftAttr, FoodAttrBean rightAttr, View parent) {
        TextView rightDate;
        TextView rightKey;
        TextView leftDate;
        TextView leftKey;
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feed_food_attr_item, (ViewGroup) parent, false);
        leftKey = view.findViewById(R.id.left_title);
        leftDate = view.findViewById(R.id.left_volume);
        rightKey = view.findViewById(R.id.right_title);
        rightDate = view.findViewById(R.id.right_volume);
        if (leftAttr != null) {
            recordBaseAttr(leftAttr);
            leftKey.setText(leftAttr.name);
            leftDate.setText(NumberUtils.formatSmartDecimal(leftAttr.volume) + " " + leftAttr.unit);
        }
        if (rightAttr != null) {
            recordBaseAttr(rightAttr);
            rightKey.setText(rightAttr.name);
            rightDate.setText(NumberUtils.formatSmartDecimal(rightAttr.volume) + " " + rightAttr.unit);
        }
        return view;
    }

    /**
     * Turns the target weight into per-category gram targets by truncating target times fraction,
     * so 1000 g at 0.35 gives 350 g. Categories with sub-categories are split by their
     * sub-category fractions instead. Nothing is distributed while feedCategories has not loaded,
     * and each sub_categories list is expected to be non-null.
     */
    private void distributeByCategory() {
        if (this.feedCategories == null) {
            return;
        }
        int categoryCount = this.feedCategories.size();
        for (int i = 0; i < categoryCount; i++) {
            FeedCategoryBean category = this.feedCategories.get(i);
            if (category.sub_categories.isEmpty()) {
                int catVolume = (int) (((float) this.referTotalWeight) * category.percentage);
                distributeVolume(category.id, catVolume);
            } else {
                for (SubFeedCategoryBean subCategory : category.sub_categories) {
                    int catVolume = (int) (((float) this.referTotalWeight) * subCategory.percentage);
                    distributeVolume(subCategory.id, catVolume);
                }
            }
        }
    }

    /**
     * Splits one category's grams evenly over the selected foods in it, giving the last food
     * whatever is left: 301 g over three boneless foods gives 100, 100 and 101. Foods with a bone
     * ratio get scaled up so their meat part meets the share. Selected foods whose details have
     * not arrived yet are skipped.
     */
    private void distributeVolume(int categoryId, int catVolume) {
        int categoryCount = 0;
        for (FeedFoodBean selectedFood : this.selectedFoods) {
            FeedFoodDetailBean countDetail = findFoodDetail(selectedFood.id);
            if (countDetail != null && countDetail.category_id == categoryId) {
                categoryCount += 1;
            }
        }
        // No selected food in this category leaves every amount untouched.
        if (categoryCount == 0) {
            return;
        }
        if (categoryCount == 1) {
            for (FeedFoodBean selectedFood : this.selectedFoods) {
                if (selectedFood.category_id == categoryId && findFoodDetail(selectedFood.id) != null) {
                    FeedFoodDetailBean detailBean = findFoodDetail(selectedFood.id);
                    int bestVolume;
                    if (detailBean.attr_bone > 0f) {
                        // Scales grams up so the non-bone part equals the target: 200 g at 20
                        // percent bone gives 200 * 100 / 80 = 250 g, of which 50 g is bone.
                        bestVolume = (int) ((catVolume * 100) / (100 - detailBean.attr_bone));
                        setFoodVolume(detailBean.id, bestVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                    } else {
                        bestVolume = catVolume;
                        setFoodVolume(detailBean.id, bestVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                    }
                }
            }
        }
        // Integer division; the remainder builds up in catVolume and goes to the last food in the
        // category.
        int amountPerFood = catVolume / categoryCount;
        // A zero share means fewer grams than foods; only a single gram is handed out, to the
        // first matching food, and otherwise existing amounts are kept.
        if (amountPerFood == 0) {
            if (catVolume == 1) {
                for (FeedFoodBean selectedFood : this.selectedFoods) {
                    FeedFoodDetailBean detailBean = findFoodDetail(selectedFood.id);
                    if (detailBean != null && detailBean.category_id == categoryId) {
                        if (catVolume > 0) {
                            catVolume -= 1;
                            setFoodVolume(detailBean.id, 1, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                        }
                    }
                }
                return;
            }
            return;
        }
        int foodIndex = 0;
        for (FeedFoodBean selectedFood : this.selectedFoods) {
            FeedFoodDetailBean detailBean = findFoodDetail(selectedFood.id);
            if (detailBean != null && detailBean.category_id == categoryId) {
                foodIndex += 1;
                int perVolume;
                int foodVolume;
                if (detailBean.attr_bone > 0f) {
                    // The last bony food receives the scaled remainder rather than the scaled even
                    // share, so the category total absorbs the rounding.
                    if (foodIndex == categoryCount) {
                        perVolume = (int) ((catVolume * 100) / (100 - detailBean.attr_bone));
                        setFoodVolume(detailBean.id, perVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                    } else {
                        foodVolume = (int) ((amountPerFood * 100) / (100 - detailBean.attr_bone));
                        setFoodVolume(detailBean.id, foodVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                        // Only the unscaled share is subtracted, so the remainder is still
                        // measured in meat grams.
                        catVolume -= amountPerFood;
                    }
                } else if (foodIndex == categoryCount) {
                    foodVolume = catVolume;
                    setFoodVolume(detailBean.id, foodVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                } else {
                    foodVolume = amountPerFood;
                    setFoodVolume(detailBean.id, foodVolume, detailBean.category_id, detailBean.attr_bone, detailBean.order_index);
                    catVolume -= amountPerFood;
                }
            }
        }
    }

    /**
     * Counts the non-bone grams in a category; bone grams are truncated first, so 250 g at 20
     * percent bone adds 250 - 50 = 200.
     */
    private int sumCategoryVolume(int categoryId) {
        int totalWeight = 0;
        if (this.foodItems == null || this.foodItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : this.foodItems) {
            if (categoryId == item.category_id) {
                if (item.attr_bone > 0f) {
                    int boneVolume = (int) ((item.volume * item.attr_bone) / 100f);
                    totalWeight += (int) (item.volume - boneVolume);
                } else {
                    totalWeight += (int) item.volume;
                }
            }
        }
        return totalWeight;
    }

    /**
     * The bone category is measured by the total bone grams across all foods; a leaf category by
     * its own entries; a parent by the sum of its sub-categories.
     */
    private int categoryTargetWeight(FeedCategoryBean category) {
        if (category.is_bone) {
            return sumBoneWeight();
        }
        if (category.sub_categories == null || category.sub_categories.size() == 0) {
            return sumCategoryVolume(category.id);
        }
        int totalWeight = 0;
        for (SubFeedCategoryBean subCategory : category.sub_categories) {
            totalWeight += sumCategoryVolume(subCategory.id);
        }
        return totalWeight;
    }

    /**
     * Each entry's bone grams are truncated before adding, so the sum can fall a few grams under
     * the exact bone weight.
     */
    private int sumBoneWeight() {
        int totalWeight = 0;
        for (CookbookInputFoodItem item : this.foodItems) {
            if (item.attr_bone > 0f) {
                totalWeight += (int) ((item.volume * item.attr_bone) / 100f);
            }
        }
        return totalWeight;
    }

    /**
     * Returns the first attribute with the name, or null for a null list or no match.
     */
    private FoodAttrBean findAttrByName(ArrayList<FoodAttrBean> allAttrs, String name) {
        if (allAttrs == null) {
            return null;
        }
        for (FoodAttrBean attr : allAttrs) {
            if (name.equals(attr.name)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Called only after findAttrByName found the name, so the -1 result is not reached from
     * refreshAttrSummary.
     */
    private int indexOfAttr(ArrayList<FoodAttrBean> allAttrs, String name) {
        int count = allAttrs.size();
        for (int i = 0; i < count; i++) {
            FoodAttrBean attr = allAttrs.get(i);
            if (name.equals(attr.name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search; null while details have not loaded or when the food was not part of the last
     * detail response.
     */
    private FeedFoodDetailBean findFoodDetail(int foodId) {
        for (FeedFoodDetailBean detailBean : this.foodDetails) {
            if (detailBean.id == foodId) {
                return detailBean;
            }
        }
        return null;
    }

    /**
     * Asks the server for a recommended amount of one supplement, given the current amount and the
     * nutrient totals. The reply either asks for an upgrade, offers to replace the amount, or just
     * shows a message.
     */
    private void showRecommend(final int petId, final int foodId, float foodVolume, final float energyVolume, final float calciumVolume, final float phosphorusVolume, final float iodineVolume, final EditText volumeInput) {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showNetworkError(CookbookCreateActivity.this);
                } else if (response.success) {
                    final GetNutritionRecommendVolumeRsp recommendRsp = (GetNutritionRecommendVolumeRsp) response.getData(NutritionRecommendVolume.class);
                    if (recommendRsp.need_pro) {
                        ToastUtils.showProHint(CookbookCreateActivity.this, recommendRsp.pro_hint);
                    } else if (recommendRsp.need_change) {
                        ToastUtils.showConfirmDialog(CookbookCreateActivity.this, recommendRsp.message, "不更改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "更改用量", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting the text fires the row's watcher, which already stores
                                // the value; the explicit store and the list rebuild then make
                                // state and rows agree.
                                volumeInput.setText("" + recommendRsp.volume);
                                CookbookCreateActivity.this.setNutritionVolume(foodId, recommendRsp.volume);
                                CookbookCreateActivity.this.refreshAttrSummary();
                                CookbookCreateActivity.this.refreshNutritionList();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtils.showConfirmDialog(CookbookCreateActivity.this, recommendRsp.message, "好的");
                    }
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new NutritionRecommendVolume(petId, foodId, foodVolume, energyVolume, calciumVolume, phosphorusVolume, iodineVolume));
    }

    /**
     * Replaces the detail list, drops amount entries for foods no longer selected, then redraws
     * rows, summary and total. Pruning comes first so removed foods do not count in the totals.
     */
    private void loadFoodDetails(String foodIds) {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showNetworkError(CookbookCreateActivity.this);
                } else if (response.success) {
                    FeedFoodsDetailRsp detailRsp = (FeedFoodsDetailRsp) response.getData(FeedFoodsDetailRequest.class);
                    CookbookCreateActivity.this.foodDetails = detailRsp.foods;
                    CookbookCreateActivity.this.pruneFoods();
                    CookbookCreateActivity.this.refreshFoodList();
                    CookbookCreateActivity.this.refreshAttrSummary();
                    CookbookCreateActivity.this.updateTotalWeight();
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new FeedFoodsDetailRequest(foodIds));
    }

    /**
     * Replaces the supplement details and prunes stale amounts before redrawing, mirroring the
     * food flow.
     */
    private void loadNutritionDetails(String foodIds) {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showNetworkError(CookbookCreateActivity.this);
                } else if (response.success) {
                    NutritionFoodsDetailRsp detailRsp = (NutritionFoodsDetailRsp) response.getData(NutritionFoodsDetailRequest.class);
                    CookbookCreateActivity.this.nutritionDetails = detailRsp.foods;
                    CookbookCreateActivity.this.pruneNutritions();
                    CookbookCreateActivity.this.refreshNutritionEmptyState();
                    CookbookCreateActivity.this.refreshNutritionList();
                    CookbookCreateActivity.this.refreshAttrSummary();
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new NutritionFoodsDetailRequest(foodIds));
    }

    /**
     * Needs both a reference percentage and a non-zero target weight; after confirmation it
     * overwrites amounts for every category with selected foods.
     */
    private void autoCalculate() {
        if (this.feedPercentageId == -1) {
            ToastUtils.showConfirmDialog(this, "请选先择参照喂食比例", "好的");
        } else if (this.referTotalWeight == 0) {
            ToastUtils.showConfirmDialog(this, "请选设置食谱目标重量", "好的");
        } else {
            ToastUtils.showConfirmDialog(this, "计算结果将根据食谱目标重量和喂食比例均分计算食材用量，计算后将覆盖当前填写数量，请确认是否自动分配食材数量？", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "计算", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Distributes first, then rebuilds rows so the fields show the new amounts,
                    // and updates the total before the percentage table because the table divides
                    // by it.
                    CookbookCreateActivity.this.distributeByCategory();
                    CookbookCreateActivity.this.refreshFoodList();
                    CookbookCreateActivity.this.refreshAttrSummary();
                    CookbookCreateActivity.this.updateTotalWeight();
                    CookbookCreateActivity.this.refreshReferPercentage();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The four colour arrays are indexed in parallel by category position modulo 6, so each must
     * hold at least six entries.
     */
    private String[] bgColors = new String[]{"#E4DFDA", "#DFE0E9", "#DAE5E7", "#DDE1D4", "#DCD3D3", "#D5E2DD"};
    private String[] subBgColors = new String[]{"#F0EDE9", "#A0DFE0E9", "#A0DAE5E7", "#A0DDE1D4", "#A0DCD3D3", "#A0D5E2DD"};
    private String[] textColors = new String[]{"#7A6857", "#7C82A8", "#749196", "#707468", "#8F7D7D", "#7E918A"};
    private String[] subTextColors = new String[]{"#A2907E", "#7C82A8", "#749196", "#707468", "#8F7D7D", "#7E918A"};
    /**
     * Sum of truncated food amounts including bone; the denominator for every actual share in the
     * percentage table.
     */
    private int foodTotalWeight = 0;

    /**
     * Each amount is truncated before adding, so 150.0 and 99.0 give 249, written to both the
     * section total and the table total.
     */
    private void updateTotalWeight() {
        if (this.foodItems == null || this.foodItems.size() == 0) {
            this.totalFoodWeight.setText("0");
            this.totalWeightText.setText("0g");
            this.foodTotalWeight = 0;
            return;
        }
        int totalWeight = 0;
        for (CookbookInputFoodItem item : this.foodItems) {
            totalWeight += (int) item.volume;
        }
        foodTotalWeight = totalWeight;
        this.totalFoodWeight.setText("" + totalWeight);
        this.totalWeightText.setText(totalWeight + "g");
    }

    /**
     * Prefers the title on the selected food so a row shows the same name the selection screen
     * used.
     */
    private String findFoodTitle(FeedFoodDetailBean detailBean) {
        for (int i = 0; i < this.selectedFoods.size(); i++) {
            if (detailBean.id == this.selectedFoods.get(i).id) {
                return this.selectedFoods.get(i).title;
            }
        }
        return detailBean.title;
    }

    /**
     * Only runs when editing; the progress dialog shown here is dismissed in the callback whatever
     * the outcome.
     */
    private void loadCookbookDetail() {
        if (this.cookbookId == 0) {
            return;
        }
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showToast(CookbookCreateActivity.this, "网络异常，请稍后再试");
                } else if (response.success) {
                    CookbookDetailRsp cookbookDetail = (CookbookDetailRsp) response.getData(CookbookDetailRequest.class);
                    CookbookCreateActivity.this.bindCookbook(cookbookDetail.cookbook);
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new CookbookDetailRequest(this.cookbookId));
    }

    /**
     * Either 0.5 or a whole number of days; multiplied by the pet's daily weight to get a default
     * target.
     */
    private float daysCount = 1.0f;
    /**
     * Once the stored cookbook or the weight dialog sets a target, changing the day count no
     * longer recomputes it.
     */
    private boolean referWeightEdited = false;

    /**
     * 0 selects the raw button and 1 the cooked button; sent as-is with the request.
     */
    private int cookKind = 0;
    /**
     * 0 sorts foods by order_index with no move arrows; 1 keeps the user's order and shows move
     * arrows.
     */
    private int foodSortKind = 0;

    /**
     * Copies a stored cookbook into the screen state. It replaces the selection and amount
     * lists, then fetches details for foods and supplements
     * and finally the feeding percentage.
     */
    private void bindCookbook(CookbookDetailBean cookbookDetailBean) {
        this.cookKind = cookbookDetailBean.cook_kind;
        this.foodSortKind = cookbookDetailBean.food_sort_kind;
        updateCookKindButtons();
        updateSortButtons();
        this.daysCount = cookbookDetailBean.days_count;
        // Half a day keeps its own label; every other value is shown truncated to whole days.
        if (this.daysCount == 0.5f) {
            this.daysCountText.setText("0.5天");
        } else {
            this.daysCountText.setText(((int) this.daysCount) + "天");
        }
        this.titleInput.setText(cookbookDetailBean.title);
        this.briefInput.setText(cookbookDetailBean.brief);
        if (cookbookDetailBean.has_image) {
            this.imageUrl = cookbookDetailBean.image_url;
        }
        if (cookbookDetailBean.is_public) {
            this.isPublicSwitch.setChecked(true);
        } else {
            this.isPublicSwitch.setChecked(false);
        }
        this.isPublicSwitch.invalidate();
        this.selectedFoods = new ArrayList<>();
        this.foodItems = new ArrayList<>();
        this.selectedNutritions = new ArrayList<>();
        this.nutritionItems = new ArrayList<>();
        // Each stored food yields a selection bean for display and an amount entry carrying
        // category and bone ratio for the percentage maths.
        if (cookbookDetailBean.feed_foods != null && cookbookDetailBean.feed_foods.size() > 0) {
            for (CookbookFoodItemBean itemBean : cookbookDetailBean.feed_foods) {
                FeedFoodBean foodBean = new FeedFoodBean();
                foodBean.id = itemBean.id;
                foodBean.unit = itemBean.unit;
                foodBean.icon_url = itemBean.icon_url;
                foodBean.title = itemBean.title;
                foodBean.category_id = itemBean.category_id;
                foodBean.order_index = itemBean.order_index;
                this.selectedFoods.add(foodBean);
                CookbookInputFoodItem inputFoodItem = new CookbookInputFoodItem();
                inputFoodItem.food_id = itemBean.id;
                inputFoodItem.volume = itemBean.volume;
                inputFoodItem.category_id = itemBean.category_id;
                inputFoodItem.attr_bone = itemBean.attr_bone;
                inputFoodItem.order_index = itemBean.order_index;
                this.foodItems.add(inputFoodItem);
            }
        }
        // Supplement rows need only the bean, so they are drawn below without waiting for details.
        if (cookbookDetailBean.nutrition_foods != null && cookbookDetailBean.nutrition_foods.size() > 0) {
            for (CookbookNutritionItemBean nutritionBean : cookbookDetailBean.nutrition_foods) {
                CookbookInputFoodItem nutritionItem = new CookbookInputFoodItem();
                nutritionItem.food_id = nutritionBean.id;
                nutritionItem.volume = nutritionBean.volume;
                this.nutritionItems.add(nutritionItem);
                FeedFoodBean nutritionFood = new FeedFoodBean();
                nutritionFood.unit = nutritionBean.unit;
                nutritionFood.id = nutritionBean.id;
                nutritionFood.title = nutritionBean.title;
                nutritionFood.icon_url = nutritionBean.icon_url;
                nutritionFood.show_suggest = nutritionBean.show_suggest;
                this.selectedNutritions.add(nutritionFood);
            }
        }
        // Food rows wait for loadFoodDetails, but the empty state is set now so the section shows
        // straight away.
        refreshFoodEmptyState();
        if (this.selectedFoods != null && this.selectedFoods.size() > 0) {
            loadFoodDetails(joinFoodIds(this.selectedFoods));
        }
        if (this.selectedNutritions != null && this.selectedNutritions.size() > 0) {
            loadNutritionDetails(joinFoodIds(this.selectedNutritions));
        }
        refreshImage();
        refreshNutritionEmptyState();
        refreshNutritionList();
        // A stored target weight replaces the default only when positive; the stored food total
        // lets the table show shares before details arrive.
        this.feedPercentageId = cookbookDetailBean.feed_percentage_id;
        if (this.feedPercentageId >= 0) {
            if (cookbookDetailBean.refer_total_weight > 0) {
                this.referTotalWeight = cookbookDetailBean.refer_total_weight;
                this.referWeightEdited = true;
            }
            this.foodTotalWeight = cookbookDetailBean.food_total_weight;
        }
        loadCustomPercentage();
    }

    /**
     * Drops amount entries for foods no longer selected; the index steps back after each removal
     * so the element that shifted into place is still checked. An empty selection resets the list.
     */
    private void pruneFoods() {
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
            this.foodItems = new ArrayList<>();
            return;
        }
        for (int i = 0; i < this.foodItems.size(); i++) {
            if (!containsFood(this.foodItems.get(i).food_id)) {
                this.foodItems.remove(i);
                i--;
            }
        }
    }

    /**
     * Same pruning for supplements, so removed supplements are not submitted.
     */
    private void pruneNutritions() {
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
            this.nutritionItems = new ArrayList<>();
            return;
        }
        for (int i = 0; i < this.nutritionItems.size(); i++) {
            if (!containsNutrition(this.nutritionItems.get(i).food_id)) {
                this.nutritionItems.remove(i);
                i--;
            }
        }
    }

    /**
     * Linear search over the selection list; used once per amount entry while pruning.
     */
    private boolean containsFood(int foodId) {
        for (FeedFoodBean bean : this.selectedFoods) {
            if (foodId == bean.id) {
                return true;
            }
        }
        return false;
    }

    private boolean containsNutrition(int foodId) {
        for (FeedFoodBean bean : this.selectedNutritions) {
            if (foodId == bean.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins ids with commas and no trailing comma, so ids 3, 8 and 15 give "3,8,15"; an empty list
     * gives an empty string.
     */
    private String joinFoodIds(ArrayList<FeedFoodBean> foods) {
        String ids = "";
        for (int i = 0; i < foods.size(); i++) {
            if (i == foods.size() - 1) {
                ids = ids + "" + foods.get(i).id;
            } else {
                ids = ids + "" + foods.get(i).id + ",";
            }
        }
        return ids;
    }

    /**
     * Without a percentage it only hides the table; otherwise it fetches the percentage title and
     * categories for this pet and redraws the table, with no progress dialog.
     */
    private void loadCustomPercentage() {
        if (this.feedPercentageId == -1) {
            referDeleteIcon.setVisibility(View.GONE);
            referPercentageLayout.setVisibility(View.GONE);
            return;
        }
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showToast(CookbookCreateActivity.this, "网络异常，请稍后再试");
                } else if (response.success) {
                    CustomPercentageDetailRsp customPercentageDetailRsp = (CustomPercentageDetailRsp) response.getData(CustomFeedPercentageDetail.class);
                    CookbookCreateActivity.this.percentageTitle.setText(customPercentageDetailRsp.custom_feed_percentage.title);
                    CookbookCreateActivity.this.feedCategories = customPercentageDetailRsp.custom_feed_percentage.feed_categories;
                    CookbookCreateActivity.this.refreshReferPercentage();
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new CustomFeedPercentageDetail(this.pet.id, this.feedPercentageId));
    }

    /**
     * Offers 101 options: half a day, then one to one hundred days. Option 0 stores 0.5 and option
     * n stores n days, so picking "3天" at index 3 stores 3.
     */
    private void showDayPicker() {
        List<String> dayCountArray = new LinkedList<>(Arrays.asList("0.5天", "1天"));
        for (int i = 1; i < 100; i++) {
            dayCountArray.add((i + 1) + "天");
        }
        OptionsPickerBuilder pickBuilder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int optionsOne, int optionsTwo, int optionsThree, View v) {
                if (optionsOne == 0) {
                    CookbookCreateActivity.this.daysCount = 0.5f;
                    CookbookCreateActivity.this.daysCountText.setText("0.5天");
                } else {
                    CookbookCreateActivity.this.daysCount = (float) optionsOne;
                    CookbookCreateActivity.this.daysCountText.setText(optionsOne + "天");
                }
                // While the target has not been set by hand, it follows the day count: three days
                // at 200 g a day gives 600 g.
                if (!CookbookCreateActivity.this.referWeightEdited && CookbookCreateActivity.this.pet.feed_weight_per_day > 0) {
                    CookbookCreateActivity.this.referTotalWeight = (int) (CookbookCreateActivity.this.daysCount * CookbookCreateActivity.this.pet.feed_weight_per_day);
                    CookbookCreateActivity.this.targetWeightText.setText(CookbookCreateActivity.this.referTotalWeight + "g");
                }
            }
        }).setTitleText("选择天数").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15);
        // The index computed for the current day count, 0 for half a day and otherwise the whole
        // day count, is the position of that label in the list.
        pickBuilder.setSelectOptions(this.daysCount == 0.5f ? 0 : (int) this.daysCount).setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(-1).setTitleColor(-1).setSubmitColor(-1).setCancelColor(-1);
        OptionsPickerView timeDialog = pickBuilder.build();
        timeDialog.setPicker(dayCountArray);
        timeDialog.show();
    }

    /**
     * The dialog opens with the current target; only a positive weight is stored and marks the
     * target as user-set, and the percentage is reloaded in every case so the table picks up the
     * new target.
     */
    private void showWeightPicker() {
        WeightInputDialog.show(this, new WeightInputDialog.WeightCallback() {
            @Override
            public void onWeight(int weight) {
                if (weight > 0) {
                    CookbookCreateActivity.this.referTotalWeight = weight;
                    CookbookCreateActivity.this.referWeightEdited = true;
                }
                CookbookCreateActivity.this.loadCustomPercentage();
            }
        }, this.referTotalWeight);
    }

    /**
     * Truncates the stored float to whole grams; a food with no entry gives 0.
     */
    private int getFoodVolume(int foodId) {
        if (this.foodItems == null || this.foodItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : this.foodItems) {
            if (item.food_id == foodId) {
                return (int) item.volume;
            }
        }
        return 0;
    }

    /**
     * An existing entry only has its grams replaced; category, bone ratio and order index are used
     * only when a new entry is appended.
     */
    private void setFoodVolume(int foodId, int volume, int categoryId, float attr_bone, int orderIndex) {
        for (int i = 0; i < this.foodItems.size(); i++) {
            CookbookInputFoodItem item = this.foodItems.get(i);
            if (item.food_id == foodId) {
                item.volume = (float) volume;
                this.foodItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem inputItem = new CookbookInputFoodItem();
        inputItem.food_id = foodId;
        inputItem.volume = (float) volume;
        inputItem.category_id = categoryId;
        inputItem.attr_bone = attr_bone;
        inputItem.order_index = orderIndex;
        this.foodItems.add(inputItem);
    }

    /**
     * Asks before leaving; only the confirming button finishes the activity.
     */
    private void confirmExit() {
        ToastUtils.showConfirmDialog(this, "确认退出不保存当前食谱？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CookbookCreateActivity.this.finish();
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    /**
     * In category mode foods with a higher order_index come first; manual mode leaves the list as
     * it is.
     */
    private void sortFoods() {
        if (this.foodSortKind == 0) {
            Collections.sort(this.selectedFoods, new Comparator<FeedFoodBean>() {
                @Override
                public int compare(FeedFoodBean o1, FeedFoodBean o2) {
                    if (o1.order_index > o2.order_index) {
                        return -1;
                    }
                    if (o1.order_index == o2.order_index) {
                        return 0;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * The selected half of the segmented control gets white text and the filled background, the
     * other half coloured text and the outline background.
     */
    private void updateCookKindButtons() {
        if (this.cookKind == 0) {
            this.cookKindRawBtn.setTextColor(Color.parseColor("#FFFFFF"));
            this.cookKindCookedBtn.setTextColor(Color.parseColor("#00B7D6"));
            this.cookKindRawBtn.setBackgroundResource(R.drawable.btn_left_selected);
            this.cookKindCookedBtn.setBackgroundResource(R.drawable.btn_right_default);
        } else {
            this.cookKindRawBtn.setTextColor(Color.parseColor("#00B7D6"));
            this.cookKindCookedBtn.setTextColor(Color.parseColor("#FFFFFF"));
            this.cookKindRawBtn.setBackgroundResource(R.drawable.btn_left_default);
            this.cookKindCookedBtn.setBackgroundResource(R.drawable.btn_right_selected);
        }
    }

    /**
     * Also re-sorts and redraws the food rows, so switching back to category mode undoes manual
     * moves on screen.
     */
    private void updateSortButtons() {
        if (this.foodSortKind == 0) {
            this.sortByCategoryBtn.setTextColor(Color.parseColor("#FFFFFF"));
            this.sortByCurrentBtn.setTextColor(Color.parseColor("#00B7D6"));
            this.sortByCategoryBtn.setBackgroundResource(R.drawable.btn_left_selected);
            this.sortByCurrentBtn.setBackgroundResource(R.drawable.btn_right_default);
        } else {
            this.sortByCategoryBtn.setTextColor(Color.parseColor("#00B7D6"));
            this.sortByCurrentBtn.setTextColor(Color.parseColor("#FFFFFF"));
            this.sortByCategoryBtn.setBackgroundResource(R.drawable.btn_left_default);
            this.sortByCurrentBtn.setBackgroundResource(R.drawable.btn_right_selected);
        }
        sortFoods();
        refreshFoodList();
    }

    /**
     * Sends a new cookbook with all amounts, supplements, image, visibility, percentage, days,
     * target weight, cook kind and sort mode. An upgrade hint keeps the screen open; success
     * closes it and posts CookbookListRefreshEvent so other screens can reload.
     */
    private void submitCreate() {
        String title = this.titleInput.getText().toString();
        if (title.length() == 0) {
            ToastUtils.showToast(this, "请填写食谱名称哦！");
            return;
        }
        String brief = this.briefInput.getText().toString();
        // Checked after title validation, so an empty title never sets the flag.
        if (this.submitting) {
            return;
        }
        this.submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                // Cleared before branching so the user can retry after any failure.
                CookbookCreateActivity.this.submitting = false;
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showToast(CookbookCreateActivity.this, "网络异常，请稍后再试");
                } else if (response.success) {
                    CreateCookbookRsp createCookbookRsp = (CreateCookbookRsp) response.getData(CreateCookbookRequest.class);
                    if (createCookbookRsp.need_pro) {
                        ToastUtils.showProHint(CookbookCreateActivity.this, createCookbookRsp.pro_hint);
                        return;
                    }
                    ToastUtils.showToast(CookbookCreateActivity.this, "创建成功");
                    CookbookCreateActivity.this.finish();
                    EventBus.getDefault().post(new CookbookListRefreshEvent());
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new CreateCookbookRequest(this.pet.id, title, toJsonArray(this.foodItems), toJsonArray(this.nutritionItems), brief, this.imageUrl, this.isPublicSwitch.isChecked(), this.feedPercentageId, this.daysCount, this.referTotalWeight, this.cookKind, this.foodSortKind));
    }

    /**
     * Same payload as the create request but keyed by cookbookId; success posts the change event
     * and closes the screen.
     */
    private void submitUpdate() {
        String title = this.titleInput.getText().toString();
        if (title.length() == 0) {
            ToastUtils.showToast(this, "请填写食谱名称哦！");
            return;
        }
        String brief = this.briefInput.getText().toString();
        if (this.submitting) {
            return;
        }
        this.submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom fromFile) {
                CookbookCreateActivity.this.dismissProgress();
                CookbookCreateActivity.this.submitting = false;
                if (code != ResultCode.codeSuccess) {
                    ToastUtils.showToast(CookbookCreateActivity.this, "网络异常，请稍后再试");
                } else if (response.success) {
                    ToastUtils.showToast(CookbookCreateActivity.this, "更新成功");
                    EventBus.getDefault().post(new CookbookListRefreshEvent());
                    CookbookCreateActivity.this.finish();
                } else {
                    ToastUtils.showResponseError(CookbookCreateActivity.this, response);
                }
            }
        }, new CookbookUpdateRequest(this.cookbookId, title, toJsonArray(this.foodItems), toJsonArray(this.nutritionItems), brief, this.imageUrl, this.isPublicSwitch.isChecked(), this.feedPercentageId, this.daysCount, this.referTotalWeight, this.cookKind, this.foodSortKind));
    }


    /**
     * Handles both selection screens, which share request code 1 and differ by result code, and
     * the image picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<FeedFoodBean> foodBeans;
        ArrayList<FeedFoodBean> nutritionBeans;
        if (requestCode == 1 && data != null) {
            if (resultCode == 4097) {
                // The returned list replaces the selection wholesale; stale amounts are pruned
                // once the detail response arrives, or at once when nothing is selected.
                foodBeans = (ArrayList) data.getSerializableExtra("selectFoods");
                this.selectedFoods = foodBeans;
                sortFoods();
                refreshFoodEmptyState();
                if (foodBeans != null && foodBeans.size() > 0) {
                    loadFoodDetails(joinFoodIds(foodBeans));
                } else if (foodBeans != null) {
                    pruneFoods();
                    refreshFoodList();
                    updateTotalWeight();
                    refreshAttrSummary();
                    refreshReferPercentage();
                }
            } else if (resultCode == 4098) {
                // The supplement section is redrawn when the supplement details arrive, or at once
                // when nothing is selected.
                nutritionBeans = (ArrayList) data.getSerializableExtra("selectNutritions");
                this.selectedNutritions = nutritionBeans;
                if (nutritionBeans != null && nutritionBeans.size() > 0) {
                    loadNutritionDetails(joinFoodIds(nutritionBeans));
                } else if (nutritionBeans != null) {
                    pruneNutritions();
                    refreshNutritionEmptyState();
                    refreshNutritionList();
                    refreshAttrSummary();
                }
            }
        }
        // -1 is the platform's success result; the first picked item is used, preferring the
        // compressed file when there is one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_SELECT) {
            LocalMedia localMedia = PictureSelector.obtainMultipleResult(data).get(0);
            String path;
            if (localMedia.isCompressed()) {
                path = localMedia.getCompressPath();
            } else {
                path = localMedia.getPath();
            }
            this.imageUrl = path;
            refreshImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.days_count:
            case R.id.days_select_icon:
                showDayPicker();
                break;
            case R.id.foods_auto_cal_btn:
                autoCalculate();
                break;
            case R.id.percentage_select_icon:
            case R.id.percentage_title:
                // The chosen percentage comes back through onMessageEvent rather than an activity
                // result.
                ActivityNavigator.openPetFeedPercentageList(this, this.pet, this.feedPercentageId);
                break;
            case R.id.edit_refer_weight:
                showWeightPicker();
                break;
            case R.id.refer_delete_icon:
                // Clearing the percentage hides the table but leaves the target weight as it was.
                feedPercentageId = -1;
                refreshReferPercentage();
                break;
            case R.id.sort_by_category_btn:
                this.foodSortKind = 0;
                updateSortButtons();
                break;
            case R.id.sort_by_current_btn:
                this.foodSortKind = 1;
                updateSortButtons();
                break;
            case R.id.cook_kind_cooked_btn:
                this.cookKind = 1;
                updateCookKindButtons();
                break;
            case R.id.cook_kind_raw_btn:
                this.cookKind = 0;
                updateCookKindButtons();
                break;
            case R.id.add_food_btn:
            case R.id.foods_add_btn:
                intent = new Intent(this, FoodSelectActivity.class);
                intent.putExtra("kind", this.pet.kind);
                // The current selection is passed so the selection screen starts from it.
                intent.putExtra("selectFoods", this.selectedFoods);
                startActivityForResult(intent, REQUEST_TEXT);
                break;
            case R.id.add_nutrition_btn:
            case R.id.nutritions_add_btn:
                intent = new Intent(this, NutritionSelectActivity.class);
                intent.putExtra("kind", this.pet.kind);
                intent.putExtra("selectNutritions", this.selectedNutritions);
                startActivityForResult(intent, REQUEST_TEXT);
                break;
            case R.id.ok_btn:
                // A non-zero cookbookId means editing, so the update request is sent.
                if (this.cookbookId != 0) {
                    submitUpdate();
                    break;
                } else {
                    submitCreate();
                    break;
                }
            case R.id.nrc_result:
                // Group 0 gets an upgrade hint; other users get a web page built from the pet id
                // and the id:grams lists of foods and supplements.
                if (User.current().group == 0) {
                    ToastUtils.showProHint(this, "该功能仅对Pro用户开放，请升级Pro用户哦！");
                    break;
                } else {
                    ActivityNavigator.openWebPage(this, "https://cookbook.example/sgr_cookbooks/nrc_result?pet_id=" + this.pet.id + "&foods=" + buildFoodVolumeParam() + "&nutritions=" + buildNutritionVolumeParam(), "营养需求参考");
                    break;
                }
            case R.id.return_icon:
                confirmExit();
                break;

            case R.id.empty_image_div:
            case R.id.select_image_btn:
                requestImagePermission();
                break;
            case R.id.delete_image_btn:
                // An empty value shows the placeholder and is what gets submitted afterwards.
                this.imageUrl = "";
                refreshImage();
                break;
        }
    }

    /**
     * Receives the percentage id picked on the selection screen; without a target weight it asks
     * for one first, whose callback then loads the percentage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        this.feedPercentageId = holder.getValue();
        if (this.referTotalWeight == 0) {
            showWeightPicker();
        } else {
            loadCustomPercentage();
        }
    }

    /**
     * Saves the id, the pet and the four selection and amount lists under the same keys onCreate
     * reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", this.cookbookId);
        outState.putSerializable("pet", this.pet);
        outState.putSerializable("foodItems", this.foodItems);
        outState.putSerializable("nutritionItems", this.nutritionItems);
        outState.putSerializable("selectFoods", this.selectedFoods);
        outState.putSerializable("selectNutritions", this.selectedNutritions);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores state from the bundle after recreation, otherwise reads the pet and cookbook id
     * from the intent, and registers for EventBus events, matched by the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.pet = (PetBean) savedInstanceState.getSerializable("pet");
            this.cookbookId = savedInstanceState.getInt("id");
            this.foodItems = (ArrayList) savedInstanceState.getSerializable("foodItems");
            this.nutritionItems = (ArrayList) savedInstanceState.getSerializable("nutritionItems");
            this.selectedFoods = (ArrayList) savedInstanceState.getSerializable("selectFoods");
            this.selectedNutritions = (ArrayList) savedInstanceState.getSerializable("selectNutritions");
        } else {
            Intent intent = getIntent();
            this.pet = (PetBean) intent.getSerializableExtra("pet");
            this.cookbookId = intent.getIntExtra("id", 0);
        }
        // Mode 32 is the platform's resize mode, so the layout shrinks above the soft keyboard and
        // the focused field stays visible.
        getWindow().setSoftInputMode(32);
        setContentViewWithActionBar(R.layout.activity_create_cookbook, false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the screen title by mode, sizes the header, shows the pet, draws the empty states and
     * the default target, then loads the stored cookbook when editing.
     */
    @Override
    protected void initData() {
        if (this.cookbookId != 0) {
            this.actionBarTitle.setText("编辑食谱");
        } else {
            this.actionBarTitle.setText("创建食谱");
            this.percentageTitle.setText("选择参照比例");
        }
        initLayoutSizes();
        this.petBrief.setText(this.pet.brief());
        this.petName.setText(this.pet.name);
        Glide.with(this)
                .load(this.pet.avatar_url)
                .into(this.petAvatar);
        this.daysCountText.setText("1天");


        refreshFoodEmptyState();
        refreshNutritionEmptyState();
        refreshImage();

        // Set before the fetch so that a positive stored target from bindCookbook replaces this
        // default.
        this.referTotalWeight = (int) (this.daysCount * this.pet.feed_weight_per_day);
        loadCookbookDetail();

    }

    /**
     * The scroll change listener needs API level 23, hence the annotation on this method.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initListener() {
        setupScrollListener();
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.add_food_btn).setOnClickListener(this);
        findView(R.id.foods_add_btn).setOnClickListener(this);
        findView(R.id.add_nutrition_btn).setOnClickListener(this);
        findView(R.id.nutritions_add_btn).setOnClickListener(this);
        findView(R.id.delete_image_btn).setOnClickListener(this);
        findView(R.id.select_image_btn).setOnClickListener(this);
        findView(R.id.empty_image_div).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.percentage_title).setOnClickListener(this);
        findView(R.id.percentage_select_icon).setOnClickListener(this);
        findView(R.id.edit_refer_weight).setOnClickListener(this);
        findView(R.id.refer_delete_icon).setOnClickListener(this);
        findView(R.id.nrc_result).setOnClickListener(this);
        findView(R.id.days_count).setOnClickListener(this);
        findView(R.id.days_select_icon).setOnClickListener(this);
        findView(R.id.cook_kind_cooked_btn).setOnClickListener(this);
        findView(R.id.cook_kind_raw_btn).setOnClickListener(this);
        findView(R.id.sort_by_category_btn).setOnClickListener(this);
        findView(R.id.sort_by_current_btn).setOnClickListener(this);
        findView(R.id.foods_auto_cal_btn).setOnClickListener(this);

    }

}
