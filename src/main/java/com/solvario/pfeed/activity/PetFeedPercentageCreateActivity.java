/*
 * Lets the user build or edit a custom feed ratio, where each food category and each sub-category
 * under it gets a fractional share set by a seek bar. The categories come from the bean in the
 * intent or the saved state, or from the server when there is none. They are rendered as rows and
 * then copied into a string-keyed map that every slider writes to. The map, not the bean, holds
 * the live values: the total is read from it and it is turned into a JSON string on submit, but it
 * is copied back into the bean only when state is saved. A sub-category slider also rewrites its
 * parent's entry with the sum of its siblings, so the total only adds top-level entries.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedPercentageListRefreshEvent;
import com.solvario.pfeed.model.FeedCategoryBean;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.model.SubFeedCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.FeedPercentageCategoriesRsp;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CreateFeedPercentages;
import com.solvario.pfeed.net.request.FeedCategoriesRequest;
import com.solvario.pfeed.net.request.UpdateFeedPercentages;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 自制配比的创建与编辑
 */
public class PetFeedPercentageCreateActivity extends PetBaseActivity implements View.OnClickListener{

    private LinearLayout feedContainer;
    private TextView totalView;
    private EditText titleInput;

    /**
     * Values are fractions, for example 0.25 for 25%, which matches seek bar progress divided by
     * 100.
     */
    private HashMap<String, Float> categoryPercentages = new HashMap<>(); //比例集合 - {<分类>,<比例>,...}
    /**
     * The ratio being edited; a non-zero id sends OK to update, while a null bean or id 0 sends it
     * to create.
     */
    private PetFeedPercentageBean bean;
    private int petKind = 0;
    /**
     * Set while a create or update request is in flight so repeated taps on OK send one request;
     * the callback clears it on every outcome.
     */
    private boolean submitting = false;
    /**
     * True only when the activity is rebuilt from saved state, so initData reuses the saved
     * categories instead of fetching them again.
     */
    private boolean restored = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            bean = (PetFeedPercentageBean) savedInstanceState.getSerializable("bean");
            petKind = savedInstanceState.getInt("petKind");
            restored = true;
        }else {
            Intent intent = getIntent();
            bean = (PetFeedPercentageBean) intent.getSerializableExtra("bean");
            petKind = intent.getIntExtra("petKind", 0);
        }
        setContentViewWithActionBar(R.layout.activity_create_feed_percentage, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies slider values from the map into the bean first, because the map itself is not
        // saved and the rebuilt screen fills it again from the bean.
        storePercentagesInBean();
        outState.putSerializable("bean", bean);
        outState.putInt("petKind", petKind);
    }

    @Override
    protected void initView() {
        feedContainer = (LinearLayout) findView(R.id.feed_percentage_div);
        totalView = (TextView) findView(R.id.total_percentage);
        titleInput = (EditText) findView(R.id.title);
    }

    @Override
    protected void initData() {
        // A missing bean or an id of 0 means create mode: categories are fetched from the server,
        // unless they were restored from the saved state.
        // Any other id means edit mode and the categories already in the bean are used.
        if(bean == null || bean.id == 0){
            setActionBarTitle("创建自制配比");
            // In restored create mode the saved categories are shown again, and their percentages
            // already hold the slider values written by onSaveInstanceState.
            if(restored && bean != null && bean.feed_categories != null){
                renderCategories();
                // collectPercentages must run before refreshTotal, which reads each category from
                // the map and would fail on a missing entry.
                collectPercentages();
                refreshTotal();
            }else {
                loadFeedCategories();
            }
        }else {
            titleInput.setText(bean.title);
            setActionBarTitle("编辑自制配比");

            renderCategories();
            collectPercentages();
            refreshTotal();
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.cancel_btn).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // This uses the same id test as initData: an existing ratio is updated and
                // anything else is created.
                if(bean != null && bean.id != 0){
                    submitUpdate();
                }else {
                    submitCreate();
                }
                break;
            default:
                break;
        }
    }

    // 收集所有百分比
    private void collectPercentages(){
        // Expects feed_categories to be non-null whenever bean is set. Top-level and sub-category
        // values share one map under the same key form, category_id_<id>. A parent entry therefore
        // starts as the bean's own percentage, not as the sum of its children.
        if(bean != null && bean.feed_categories.size() > 0) {
            for (FeedCategoryBean category : bean.feed_categories) {
                categoryPercentages.put("category_id_"+category.id, category.percentage);
                if(category.sub_categories != null && category.sub_categories.size() > 0) {
                    for (SubFeedCategoryBean subCategory : category.sub_categories) {
                        categoryPercentages.put("category_id_"+subCategory.id, subCategory.percentage);
                    }
                }
            }
        }
    }

    // 把当前比例写回 bean
    private void storePercentagesInBean(){
        // Reverse of collectPercentages: only ids found in the map overwrite the bean, so
        // categories that never entered the map keep their old value.
        if(bean == null || bean.feed_categories == null) {
            return;
        }
        for (FeedCategoryBean category : bean.feed_categories) {
            Float value = categoryPercentages.get("category_id_"+category.id);
            if(value != null) {
                category.percentage = value;
            }
            if(category.sub_categories != null) {
                for (SubFeedCategoryBean subCategory : category.sub_categories) {
                    Float subValue = categoryPercentages.get("category_id_"+subCategory.id);
                    if(subValue != null) {
                        subCategory.percentage = subValue;
                    }
                }
            }
        }
    }

    // 加入百分比
    private void putPercentage(int category_id, float percentage){
        String key = "category_id_" + category_id;
        // Overwrites any earlier value for the same id.
        categoryPercentages.put(key, percentage);
    }

    // 根据categoryId得到百分比
    private float getCategoryPercentage(int category_id){
        String key = "category_id_" + category_id;
        Float percentage = categoryPercentages.get(key);
        // The entry must exist, because a missing key gives null and unboxing it for the float
        // return throws NullPointerException.
        return percentage;
    }

    // 子分类百分比和
    private float sumSubPercentages(FeedCategoryBean category){
        // Example: sub-categories at 0.2 and 0.15 sum to 0.35; a category with no sub-categories
        // gives 0.
        float sum = 0;
        if(category.sub_categories != null && category.sub_categories.size() > 0) {
            for (SubFeedCategoryBean subCategory : category.sub_categories) {
                sum += getCategoryPercentage(subCategory.id);
            }
        }
        return sum;
    }

    // 把所有比例拼成 JSON 字符串
    private String buildPercentageJson(){
        // Emits every map entry, parents and sub-categories alike, in HashMap iteration order,
        // which is not fixed. Example: {category_id_3=0.25, category_id_7=0.1} can give
        // {"category_id_3":0.25, "category_id_7":0.1}, and an empty map gives {}.
        int count = categoryPercentages.size();
        int index = 0;
        String percentage_json = "";
        for (Map.Entry<String, Float> entry : categoryPercentages.entrySet()) {
            percentage_json += ('"'+entry.getKey()+"\":"+entry.getValue());
            index ++;
            // index counts the entries written so far, so the separator is left off after the last
            // one.
            if(index < count){
                percentage_json += ", ";
            }
        }
        percentage_json = "{"+percentage_json+"}";
        return percentage_json;
    }

    // 加载所有分类
    private void loadFeedCategories(){
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                // A failed network code only hides the progress, so no message is shown and the
                // container stays empty.
                if(code == ResultCode.codeSuccess){
                    if(response.success) {
                        // A fresh bean holds the fetched categories, then render, collect and
                        // refresh run in the same order as initData.
                        bean = new PetFeedPercentageBean();
                        FeedPercentageCategoriesRsp rsp = (FeedPercentageCategoriesRsp) response.getData(FeedCategoriesRequest.class);
                        bean.feed_categories = rsp.feed_categories;
                        renderCategories();
                        collectPercentages();
                        refreshTotal();
                    }else{
                        ToastUtils.showResponseError(PetFeedPercentageCreateActivity.this, response);
                    }
                }
            }
        }, new FeedCategoriesRequest(petKind));
    }

    // 渲染所有分类
    private void renderCategories(){
        // Appends one row per category without clearing the container, and needs feed_categories
        // to be non-null when bean is set.
        if(bean != null && bean.feed_categories.size() > 0) {
            for (FeedCategoryBean category : bean.feed_categories){
                View itemView = createCategoryView(category, feedContainer);
                feedContainer.addView(itemView);
            }
        }
    }

    // 创建配比
    private void submitCreate(){
        final String title = titleInput.getText().toString();
        // The title check runs before the in-flight check, so an empty title is reported even
        // while a request is pending.
        if(title.length() == 0){
            ToastUtils.showToast(this, "请填写标题哦！");
            return;
        }
        if(submitting){
            return;
        }
        submitting = true;
        // The request arguments, including buildPercentageJson(), are evaluated before loadFromNet
        // is called, so the values sent are the sliders as they stand at this tap.
        showProgress();
        // 提交到服务端
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                submitting = false;
                if(code == ResultCode.codeSuccess){
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(CreateFeedPercentages.class);
                        // 需要专业版时给出提示
                        if (rsp.need_pro) {
                            // In this case the screen stays open and no refresh event is posted.
                            ToastUtils.showProHint(PetFeedPercentageCreateActivity.this, rsp.pro_hint);
                        } else {
                            ToastUtils.showToast(PetFeedPercentageCreateActivity.this, "创建成功");
                            // The list screens reload on this event.
                            EventBus.getDefault().post(new FeedPercentageListRefreshEvent()); //通知可以刷新配比列表

                            finish();
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedPercentageCreateActivity.this, response);
                    }
                }else {
                    ToastUtils.showToast(PetFeedPercentageCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateFeedPercentages(petKind, title, buildPercentageJson()));
    }

    /**
     * Uses the same guards and callback shape as submitCreate, but sends bean.id with the edited
     * title and JSON and has no pro check.
     */
    private void submitUpdate(){
        final String title = titleInput.getText().toString();
        if(title.length() == 0){
            ToastUtils.showToast(this, "请填写标题哦！");
            return;
        }
        if(submitting){
            return;
        }
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                submitting = false;
                if(code == ResultCode.codeSuccess){
                    if (response.success) {
                        ToastUtils.showToast(PetFeedPercentageCreateActivity.this, "更新成功");
                        finish();
                        EventBus.getDefault().post(new FeedPercentageListRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(PetFeedPercentageCreateActivity.this, response);
                    }
                }else {
                    ToastUtils.showToast(PetFeedPercentageCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateFeedPercentages(bean.id, title, buildPercentageJson()));
    }

    // 生成分类条目
    private View createCategoryView(final FeedCategoryBean category, LinearLayout parent){
        // Builds one category row. With sub-categories the row shows a read-only total label and
        // nests one row per sub-category; without them it shows its own seek bar. The seek bar is
        // set and given a listener in both cases, though it is hidden in the first.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(PetFeedPercentageCreateActivity.this).inflate(R.layout.feed_percentage_adjust_item, parent, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.category_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.feed_category_title);
        TextView tipsView = (TextView) itemView.findViewById(R.id.feed_category_tips);
        LinearLayout percentDiv = (LinearLayout) itemView.findViewById(R.id.feed_percentage_div);
        final TextView percentView = (TextView) itemView.findViewById(R.id.feed_percentage);
        LinearLayout seekBarDiv = (LinearLayout) itemView.findViewById(R.id.seek_bar_div);
        final TextView adjustPercentView = (TextView) itemView.findViewById(R.id.adjust_feed_percentage);
        LinearLayout subDiv = (LinearLayout) itemView.findViewById(R.id.sub_feed_catgeory_div);
        IndicatorSeekBar indicatorSeekBar = (IndicatorSeekBar) itemView.findViewById(R.id.seek_bar);

        com.bumptech.glide.Glide.with(this).load(category.icon_url).into(iconView);
        titleView.setText(category.title);
        tipsView.setText(" | "+category.suggest);

        if(category.sub_categories != null && category.sub_categories.size() > 0){ //子分类
            percentDiv.setVisibility(View.VISIBLE);
            seekBarDiv.setVisibility(View.GONE);
            percentView.setText(NumberUtils.formatPercentNumber(category.percentage));
            subDiv.setVisibility(View.VISIBLE);
            for(SubFeedCategoryBean subCategory : category.sub_categories){
                // The parent's total label is passed down so each sub-row can update it while
                // dragging.
                View subItemView = createSubCategoryView(category, subCategory, itemView, percentView);
                subDiv.addView(subItemView);
            }
        }else { // 无子分类
            seekBarDiv.setVisibility(View.VISIBLE);
            percentDiv.setVisibility(View.GONE);
            adjustPercentView.setText(NumberUtils.formatPercentNumber(category.percentage));
            subDiv.setVisibility(View.GONE);
        }

        // Progress uses a 0-100 scale, so a fraction of 0.25 becomes 25.
        indicatorSeekBar.setProgress(category.percentage*100);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Seek bar progress is divided by 100 to get back to a fraction, which is the unit
                // used everywhere in the map.
                adjustPercentView.setText(NumberUtils.formatPercentNumber(seekParams.progress/100f));
                putPercentage(category.id, seekParams.progress/100f);
                // The total is recomputed on every drag.
                refreshTotal();
            }
        });
        return itemView;
    }

    // 生成子分类条目
    private View createSubCategoryView(final FeedCategoryBean category, final SubFeedCategoryBean subCategory, LinearLayout parent, final TextView percentView){
        // parent is used only as the inflate parent, and percentView is the enclosing category's
        // total label.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(PetFeedPercentageCreateActivity.this).inflate(R.layout.sub_feed_percentage_adjust_item, parent, false);
        TextView titleView = (TextView) itemView.findViewById(R.id.feed_category_title);
        final TextView percentView2 = (TextView) itemView.findViewById(R.id.feed_percentage);
        TextView tipsView = (TextView) itemView.findViewById(R.id.feed_category_tips);
        final IndicatorSeekBar indicatorSeekBar = (IndicatorSeekBar) itemView.findViewById(R.id.seek_bar);

        titleView.setText(subCategory.title);
        tipsView.setText(" | "+subCategory.suggest);
        percentView2.setText(NumberUtils.formatPercentNumber(subCategory.percentage));

        indicatorSeekBar.setProgress(subCategory.percentage*100);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The sub value must be stored before summing, or the sum would use the old value.
                // Example: with siblings at 0.2 and 0.1, dragging the first to 0.3 sets the parent
                // entry to 0.4, and refreshTotal then adds that.
                putPercentage(subCategory.id, seekParams.progress/100f);
                percentView2.setText(NumberUtils.formatPercentNumber(seekParams.progress/100f));

                float percentage = sumSubPercentages(category);
                putPercentage(category.id, percentage);
                // Sums again for the label, and the result equals the value just stored.
                percentView.setText(NumberUtils.formatPercentNumber(sumSubPercentages(category)));

                refreshTotal();
            }
        });

        return itemView;
    }

    // 刷新总占比
    private void refreshTotal(){
        // Adds only top-level entries, because a parent with sub-categories already holds its
        // children's sum; for example, 0.5, 0.3 and 0.2 give 1.0. Each top-level id must be in the
        // map.
        float sum = 0;
        if(bean != null && bean.feed_categories.size() > 0) {
            for (FeedCategoryBean category : bean.feed_categories){
                sum += getCategoryPercentage(category.id);
            }
        }
        totalView.setText(NumberUtils.formatPercentNumber(sum));
    }
}
