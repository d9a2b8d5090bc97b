/*
 * Gathers the app's screen navigation into static helpers. Each helper builds an explicit Intent
 * for one screen, copies its arguments into string-keyed extras and starts that screen on the
 * given Context. The key names and value types written here form a contract with the target
 * screens, which read them back. A key or type change on one side therefore needs the same change
 * on the other. A few helpers open other installed apps instead; these first call checkPackage,
 * which also sends the user to the store page when the package is missing. toBannerResource maps a
 * banner's resource type onto one of the screen helpers.
 */
package com.solvario.pfeed.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solvario.pfeed.activity.BindingPhoneActivity;
import com.solvario.pfeed.activity.CookbookBillDetailActivity;
import com.solvario.pfeed.activity.CookbookBillListActivity;
import com.solvario.pfeed.activity.CookbookCategoryListActivity;
import com.solvario.pfeed.activity.CookbookCreateActivity;
import com.solvario.pfeed.activity.CookbookDetailActivity;
import com.solvario.pfeed.activity.CookbookFoodApplyActivity;
import com.solvario.pfeed.activity.CookbookSelectListActivity;
import com.solvario.pfeed.activity.CustomEventCategoryListActivity;
import com.solvario.pfeed.activity.CustomFoodCreateActivity;
import com.solvario.pfeed.activity.CustomNutritionCreateActivity;
import com.solvario.pfeed.activity.EditFoodStockActivity;
import com.solvario.pfeed.activity.EmailSignUpActivity;
import com.solvario.pfeed.activity.EventRecordCreateActivity;
import com.solvario.pfeed.activity.EventRemindCreateActivity;
import com.solvario.pfeed.activity.FeedPlanCreateActivity;
import com.solvario.pfeed.activity.FeedRecordCalendarActivity;
import com.solvario.pfeed.activity.FeedScheduleAssignActivity;
import com.solvario.pfeed.activity.FeedScheduleCreateActivity;
import com.solvario.pfeed.activity.FeedScheduleCurrentActivity;
import com.solvario.pfeed.activity.FeedScheduleFoodAssignActivity;
import com.solvario.pfeed.activity.FeedScheduleFoodEditActivity;
import com.solvario.pfeed.activity.FeedScheduleListActivity;
import com.solvario.pfeed.activity.FoodPriceActivity;
import com.solvario.pfeed.activity.FoodPriceEditActivity;
import com.solvario.pfeed.activity.FoodSelectActivity;
import com.solvario.pfeed.activity.FoodStockBillActivity;
import com.solvario.pfeed.activity.FoodStockRecordListActivity;
import com.solvario.pfeed.activity.FoodStockRemainDaysActivity;
import com.solvario.pfeed.activity.FoodStockStatActivity;
import com.solvario.pfeed.activity.InstockRecordCreateActivity;
import com.solvario.pfeed.activity.InstockRecordListActivity;
import com.solvario.pfeed.activity.KeepProductCreateActivity;
import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.MeatyGroupListActivity;
import com.solvario.pfeed.activity.MeatyProductListActivity;
import com.solvario.pfeed.activity.MyCollectionActivity;
import com.solvario.pfeed.activity.MyFoodStockActivity;
import com.solvario.pfeed.activity.MyKeepProductActivity;
import com.solvario.pfeed.activity.MyMessageActivity;
import com.solvario.pfeed.activity.MyPublishActivity;
import com.solvario.pfeed.activity.NutritionStockRecordListActivity;
import com.solvario.pfeed.activity.OutstockRecordCreateActivity;
import com.solvario.pfeed.activity.OutstockRecordListActivity;
import com.solvario.pfeed.activity.PetCaloryInfoActivity;
import com.solvario.pfeed.activity.PetCookbookListActivity;
import com.solvario.pfeed.activity.PetEventActivity;
import com.solvario.pfeed.activity.PetEventRecordActivity;
import com.solvario.pfeed.activity.PetEventRecordDetailActivity;
import com.solvario.pfeed.activity.PetEventRemindDetailActivity;
import com.solvario.pfeed.activity.PetFeedInfoActivity;
import com.solvario.pfeed.activity.PetFeedPercentageCreateActivity;
import com.solvario.pfeed.activity.PetFeedPercentageListActivity;
import com.solvario.pfeed.activity.PetFeedPlanListActivity;
import com.solvario.pfeed.activity.PetFeedRecordCreateActivity;
import com.solvario.pfeed.activity.PetFeedRecordDetailActivity;
import com.solvario.pfeed.activity.PetFeedRecordListActivity;
import com.solvario.pfeed.activity.PetFeedRecordStatActivity;
import com.solvario.pfeed.activity.PetInfoCreateActivity;
import com.solvario.pfeed.activity.PetRemindRecordActivity;
import com.solvario.pfeed.activity.PetWeightActivity;
import com.solvario.pfeed.activity.ProfileEditActivity;
import com.solvario.pfeed.activity.RecommendFeedPercentageActivity;
import com.solvario.pfeed.activity.SaleLinkActivity;
import com.solvario.pfeed.activity.SearchKeepProductActivity;
import com.solvario.pfeed.activity.SignInActivity;
import com.solvario.pfeed.activity.TopicCategoryListActivity;
import com.solvario.pfeed.activity.TopicCreateActivity;
import com.solvario.pfeed.activity.TopicDetailActivity;
import com.solvario.pfeed.activity.TopicSearchActivity;
import com.solvario.pfeed.activity.UserCookbookDetailActivity;
import com.solvario.pfeed.activity.UserPublishActivity;
import com.solvario.pfeed.activity.WebviewActivity;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.model.EventRecordBean;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.peltatec.base.log.LogPrint;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.ArrayList;

/**
 * Holds no state and every member is static, so screens and adapters call it without an instance.
 * The framework requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity Context.
 * Helpers that do not set that flag therefore expect an Activity as their context.
 */
public class NavigationUtil {

    public static void toMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void toSignInActivity(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    public static void toEmailSignUpActivity(Context context) {
        Intent intent = new Intent(context, EmailSignUpActivity.class);
        context.startActivity(intent);
    }

    /**
     * Generic form for screens that need no extras. The class must be an activity declared in the
     * manifest, or startActivity throws ActivityNotFoundException.
     */
    public static void toActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    /**
     * The keys "url" and "title" are also written by toPrivacyWebview, toUserProtocolWebview and
     * the URL banner case, so the web screen reads the same two extras from every caller.
     */
    public static void toWebviewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Sends each pet field as its own extra rather than as a bean. weight goes in as a float and
     * the rest as int or String, so the receiver must use the matching typed getter. Reading
     * weight with getIntExtra, for example, yields the supplied default instead of the value.
     */
    public static void toPetInfoCreateActivity(Context context, int id, int kind, String name, int sex, float weight,
                                               String birthday, int body, String avatar, int sort) {
        Intent intent = new Intent(context, PetInfoCreateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("kind", kind);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("weight", weight);
        intent.putExtra("birthday", birthday);
        intent.putExtra("body", body);
        intent.putExtra("avatar", avatar);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * The PetBean travels as one extra under "pet". putExtra accepts it only because the bean is
     * Serializable or Parcelable; a change that drops that breaks compilation here.
     */
    public static void toPetCaloryInfoActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetCaloryInfoActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * The pet id goes under the key "id", not "petId". The order of the putExtra calls does not
     * matter, since extras form a key-value bundle and the receiver looks each one up by name.
     */
    public static void toPetFeedInfoActivity(Context context, int petId, int percentageId, float coefficient,
                                             float caloryPerDay, float minWeightPerDay, float maxWeightPerDay, int rule) {
        Intent intent = new Intent(context, PetFeedInfoActivity.class);
        intent.putExtra("id", petId);
        intent.putExtra("coefficient", coefficient);
        intent.putExtra("percentageId", percentageId);
        intent.putExtra("caloryPerDay", caloryPerDay);
        intent.putExtra("minWeightPerDay", minWeightPerDay);
        intent.putExtra("maxWeightPerDay", maxWeightPerDay);
        intent.putExtra("rule", rule);
        context.startActivity(intent);
    }

    /**
     * Passes the whole pet bean plus an int "selectId", unlike toPetFeedPercentageCreateActivity,
     * which sends only the pet id.
     */
    public static void toPetFeedPercentageListActivity(Context context, PetBean petBean, int selectId) {
        Intent intent = new Intent(context, PetFeedPercentageListActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("selectId", selectId);
        context.startActivity(intent);
    }

    /**
     * Here "id" carries the pet id and "bean" carries the percentage. A null bean is still written
     * as an extra and is read back as null, so the screen must handle both cases.
     */
    public static void toPetFeedPercentageCreateActivity(Context context, int petId, PetFeedPercentageBean bean) {
        Intent intent = new Intent(context, PetFeedPercentageCreateActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("id", petId);
        context.startActivity(intent);
    }

    /**
     * cookbookId is stored under "id" and comes alongside the pet.
     */
    public static void toCookbookCreateActivity(Context context, PetBean petBean, int cookbookId) {
        Intent intent = new Intent(context, CookbookCreateActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("id", cookbookId);
        context.startActivity(intent);
    }

    /**
     * The int goes under "kind", the same key other helpers use for different values. Each screen
     * reads only its own intent, so these uses never clash.
     */
    public static void toFoodSelectActivity(Context context, int selectKind) {
        Intent intent = new Intent(context, FoodSelectActivity.class);
        intent.putExtra("kind", selectKind);
        context.startActivity(intent);
    }

    /**
     * Writes the same two extras as toCookbookCreateActivity, but the argument order differs: here
     * the id comes first, there the pet does.
     */
    public static void toCookbookDetailActivity(Context context, int cookbookId, PetBean petBean) {
        Intent intent = new Intent(context, CookbookDetailActivity.class);
        intent.putExtra("id", cookbookId);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toCookbookListActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetCookbookListActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * Three ints go with the pet. copyId is stored under "copyRecordId", so the key does not
     * follow the parameter name, and renaming the parameter must leave the key unchanged.
     */
    public static void toPetFeedRecordCreateActivity(Context context, int id, PetBean petBean, int planId, int copyId) {
        Intent intent = new Intent(context, PetFeedRecordCreateActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("id", id);
        intent.putExtra("planId", planId);
        intent.putExtra("copyRecordId", copyId);
        context.startActivity(intent);
    }

    public static void toCookbookSelectListActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, CookbookSelectListActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * planId is written beside the pet under "planId", the same key the record-create and stat
     * helpers use.
     */
    public static void toPetFeedRecordListActivity(Context context, PetBean petBean, int planId) {
        Intent intent = new Intent(context, PetFeedRecordListActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("planId", planId);
        context.startActivity(intent);
    }

    /**
     * The record id goes under "id" and the pet under "pet", the same pair of keys the cookbook
     * detail screen uses.
     */
    public static void toPetFeedRecordDetailActivity(Context context, int id, PetBean petBean) {
        Intent intent = new Intent(context, PetFeedRecordDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * Both dates pass through as strings without checks. Their format must be whatever the stat
     * screen parses.
     */
    public static void toPetFeedRecordStatActivity(Context context, PetBean petBean, int planId, String beginDate, String endDate) {
        Intent intent = new Intent(context, PetFeedRecordStatActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("planId", planId);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("endDate", endDate);
        context.startActivity(intent);
    }

    /**
     * Uses the same keys as toWebviewActivity with a fixed address and title, so it behaves like
     * calling that helper with these two constants.
     */
    public static void toPrivacyWebview(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", "https://articles.example/app_articles/sgr_privacy");
        intent.putExtra("title", "隐私政策");
        context.startActivity(intent);
    }

    /**
     * Differs from toPrivacyWebview only in the two constant values.
     */
    public static void toUserProtocolWebview(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", "https://articles.example/app_articles/sgr_user_protocol");
        intent.putExtra("title", "用户协议");
        context.startActivity(intent);
    }

    /**
     * No extras are sent, so the screen starts the same way from every caller.
     */
    public static void toCookbookFoodApplyActivity(Context context) {
        Intent intent = new Intent(context, CookbookFoodApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * The food id is stored under "foodId", while the kind goes under "kind".
     */
    public static void toCustomFoodCreateActivity(Context context, int kindId, int foodId) {
        Intent intent = new Intent(context, CustomFoodCreateActivity.class);
        intent.putExtra("kind", kindId);
        intent.putExtra("foodId", foodId);
        context.startActivity(intent);
    }

    /**
     * Mirrors toCustomFoodCreateActivity key for key; only the target screen differs.
     */
    public static void toCustomNutritionCreateActivity(Context context, int kindId, int foodId) {
        Intent intent = new Intent(context, CustomNutritionCreateActivity.class);
        intent.putExtra("kind", kindId);
        intent.putExtra("foodId", foodId);
        context.startActivity(intent);
    }

    /**
     * Only the pet bean is passed; the event screen gets everything else on its own.
     */
    public static void toPetEventActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetEventActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toPetRemindRecordActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetRemindRecordActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * Only the record's id crosses to the create screen, never the bean itself. For example, a
     * record with id 12 gives "recordId" 12, while a null record gives 0. The receiver can
     * therefore treat 0 as having no record.
     */
    public static void toEventRecordCreateActivity(Context context, PetBean petBean, EventRecordBean record, boolean isWeight) {
        Intent intent = new Intent(context, EventRecordCreateActivity.class);
        intent.putExtra("pet", petBean);
        // Checking for null first keeps record.id from throwing a NullPointerException when no
        // record is given.
        if (record != null) {
            intent.putExtra("recordId", record.id);
        } else {
            intent.putExtra("recordId", 0);
        }
        intent.putExtra("isWeight", isWeight);
        context.startActivity(intent);
    }

    /**
     * Unlike toEventRecordCreateActivity, which takes the id from a bean and writes it under
     * "recordId", this takes the id directly and writes it under "id".
     */
    public static void toEventRecordDetailctivity(Context context, PetBean petBean, int recordId) {
        Intent intent = new Intent(context, PetEventRecordDetailActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("id", recordId);
        context.startActivity(intent);
    }

    /**
     * Writes the whole remind bean, which may be null, under "remind". No id is extracted, unlike
     * the record create case.
     */
    public static void toEventRemindCreateActivity(Context context, PetBean petBean, EventRemindBean record) {
        Intent intent = new Intent(context, EventRemindCreateActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("remind", record);
        context.startActivity(intent);
    }

    /**
     * Uses the same "pet" and "remind" keys as the create helper, so both screens can read a
     * remind the same way.
     */
    public static void toEventRemindDetailctivity(Context context, PetBean petBean, EventRemindBean record) {
        Intent intent = new Intent(context, PetEventRemindDetailActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("remind", record);
        context.startActivity(intent);
    }

    /**
     * Writes eventType as a String under "kind", while other helpers put an int under that key.
     * This screen must therefore read "kind" with getStringExtra.
     */
    public static void toCustomEventCategoryListActivity(Context context, String eventType) {
        Intent intent = new Intent(context, CustomEventCategoryListActivity.class);
        intent.putExtra("kind", eventType);
        context.startActivity(intent);
    }

    public static void toUserCookbookDetailActivity(Context context, int cookbookId) {
        Intent intent = new Intent(context, UserCookbookDetailActivity.class);
        intent.putExtra("id", cookbookId);
        context.startActivity(intent);
    }

    public static void toTopicCreateActivity(Context context) {
        Intent intent = new Intent(context, TopicCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * The two counts come from the caller. This method neither computes nor checks them, so the
     * screen shows whatever it receives.
     */
    public static void toMyPublishActivity(Context context, int cookbookCount, int topicCount) {
        Intent intent = new Intent(context, MyPublishActivity.class);
        intent.putExtra("cookbookCount", cookbookCount);
        intent.putExtra("topicCount", topicCount);
        context.startActivity(intent);
    }

    public static void toMyCollectionActivity(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    public static void toMyMessageActivity(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    public static void toProfileEditActivity(Context context) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        context.startActivity(intent);
    }

    public static void toBindingPhoneActivity(Context context) {
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * The user id goes under "userId", whereas most other helpers write their main id under "id".
     */
    public static void toUserPublishActivity(Context context, int id) {
        Intent intent = new Intent(context, UserPublishActivity.class);
        intent.putExtra("userId", id);
        context.startActivity(intent);
    }

    /**
     * The topic id goes under "id", the same key toBannerResource fills from a banner's
     * resource_id.
     */
    public static void toTopicDetailActivity(Context context, int topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("id", topicId);
        context.startActivity(intent);
    }

    /**
     * id and title come straight from the caller. toBannerResource supplies them from a banner's
     * resource_id and title.
     */
    public static void toCookbookCategoryListActivity(Context context, int id, String title) {
        Intent intent = new Intent(context, CookbookCategoryListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Same shape as toCookbookCategoryListActivity: an int under "id" and a String under "title".
     */
    public static void toTopicCategoryListActivity(Context context, int topicId, String title) {
        Intent intent = new Intent(context, TopicCategoryListActivity.class);
        intent.putExtra("id", topicId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void toMeatyProductListActivity(Context context) {
        Intent intent = new Intent(context, MeatyProductListActivity.class);
        context.startActivity(intent);
    }

    public static void toMeatyGroupListActivity(Context context) {
        Intent intent = new Intent(context, MeatyGroupListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the pet kind and id as two ints under "petKind" and "petId" rather than as a PetBean.
     */
    public static void toRecommendFeedPercentageActivity(Context context, int petKind, int petId) {
        Intent intent = new Intent(context, RecommendFeedPercentageActivity.class);
        intent.putExtra("petKind", petKind);
        intent.putExtra("petId", petId);
        context.startActivity(intent);
    }

    public static void toSaleLinkActivity(Context context) {
        Intent intent = new Intent(context, SaleLinkActivity.class);
        context.startActivity(intent);
    }

    public static void toMyFoodStockActivity(Context context) {
        Intent intent = new Intent(context, MyFoodStockActivity.class);
        context.startActivity(intent);
    }

    /**
     * The sort setting goes as a String under "sort", while toPetInfoCreateActivity writes an int
     * under that key. Each receiver must read the type its own sender writes.
     */
    public static void toEditFoodStockActivity(Context context, String sortStr) {
        Intent intent = new Intent(context, EditFoodStockActivity.class);
        intent.putExtra("sort", sortStr);
        context.startActivity(intent);
    }

    /**
     * The stock bean goes under "food". The nutrition helper below uses the key "nutrition" for
     * its own bean type.
     */
    public static void toFoodStockRecordListActivity(Context context, FoodStockBean food) {
        Intent intent = new Intent(context, FoodStockRecordListActivity.class);
        intent.putExtra("food", food);
        context.startActivity(intent);
    }

    public static void toNutritionStockRecordListActivity(Context context, NutritionStockBean nutrition) {
        Intent intent = new Intent(context, NutritionStockRecordListActivity.class);
        intent.putExtra("nutrition", nutrition);
        context.startActivity(intent);
    }

    public static void toInstockRecordListActivity(Context context) {
        Intent intent = new Intent(context, InstockRecordListActivity.class);
        context.startActivity(intent);
    }

    public static void toOutstockRecordListActivity(Context context) {
        Intent intent = new Intent(context, OutstockRecordListActivity.class);
        context.startActivity(intent);
    }

    public static void toInstockRecordCreateActivity(Context context) {
        Intent intent = new Intent(context, InstockRecordCreateActivity.class);
        context.startActivity(intent);
    }

    public static void toOutstockRecordCreateActivity(Context context) {
        Intent intent = new Intent(context, OutstockRecordCreateActivity.class);
        context.startActivity(intent);
    }

    public static void toFoodStockStatActivity(Context context) {
        Intent intent = new Intent(context, FoodStockStatActivity.class);
        context.startActivity(intent);
    }

    public static void toFoodStockRemainDaysActivity(Context context) {
        Intent intent = new Intent(context, FoodStockRemainDaysActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts PetFeedPlanListActivity; the class name does not match the method name, so search by
     * class when tracing this screen.
     */
    public static void toPetFeedPlanActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetFeedPlanListActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * Starts FeedPlanCreateActivity, with planId stored under "id" beside the pet.
     */
    public static void toPetFeedPlanCreateActivity(Context context, PetBean petBean, int planId) {
        Intent intent = new Intent(context, FeedPlanCreateActivity.class);
        intent.putExtra("pet", petBean);
        intent.putExtra("id", planId);
        context.startActivity(intent);
    }

    /**
     * The scope string passes through unchanged under "scope"; its allowed values are whatever the
     * screen checks.
     */
    public static void toMyKeepProductActivity(Context context, String scope) {
        Intent intent = new Intent(context, MyKeepProductActivity.class);
        intent.putExtra("scope", scope);
        context.startActivity(intent);
    }

    /**
     * isCopy is a separate boolean, so the same product bean can be sent with either value.
     */
    public static void toKeepProductCreateActivity(Context context, KeepProductBean productBean, boolean isCopy) {
        Intent intent = new Intent(context, KeepProductCreateActivity.class);
        intent.putExtra("product", productBean);
        intent.putExtra("isCopy", isCopy);
        context.startActivity(intent);
    }

    /**
     * Passes only the pet bean, like the other pet-scoped screens that take no extra ids.
     */
    public static void toFeedRecordCalendarActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, FeedRecordCalendarActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toPetWeightActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetWeightActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toPetEventRecordActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, PetEventRecordActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toSearchKeepProductActivity(Context context) {
        Intent intent = new Intent(context, SearchKeepProductActivity.class);
        context.startActivity(intent);
    }

    public static void toTopicSearchActivity(Context context) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        context.startActivity(intent);
    }

    public static void toFoodPriceActivity(Context context) {
        Intent intent = new Intent(context, FoodPriceActivity.class);
        context.startActivity(intent);
    }

    public static void toFoodStockBillActivity(Context context) {
        Intent intent = new Intent(context, FoodStockBillActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both lists are ArrayLists, so they go in as Serializable extras, and their elements must be
     * serializable as well or marshalling the intent fails. The flag uses the snake_case key
     * "is_bill", unlike the camelCase keys elsewhere.
     */
    public static void toFoodPriceEditActivity(Context context, ArrayList<FoodPriceBean> foods, ArrayList<FoodPriceBean> nutritions, boolean isBill, String title) {
        Intent intent = new Intent(context, FoodPriceEditActivity.class);
        intent.putExtra("foods", foods);
        intent.putExtra("nutritions", nutritions);
        intent.putExtra("is_bill", isBill);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }

    public static void toCookbookBillListActivity(Context context) {
        Intent intent = new Intent(context, CookbookBillListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts CookbookBillDetailActivity, with the bill id under "id".
     */
    public static void toCookbookBillListDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, CookbookBillDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    // ============================= 喂养计划 ==============================
    public static void toFeedScheduleListActivity(Context context, PetBean petBean) {
        // Each schedule helper below takes either the pet bean or a bare id, never both.
        Intent intent = new Intent(context, FeedScheduleListActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    public static void toFeedScheduleCreateActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, FeedScheduleCreateActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * Takes only the schedule id under "id", not the pet.
     */
    public static void toFeedScheduleAssignActivity(Context context, int id) {
        Intent intent = new Intent(context, FeedScheduleAssignActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * scheduleId goes under the snake_case key "schedule_id" and index goes under "index". foods
     * is sent as a Serializable ArrayList, so each FeedScheduleFoodBean must be serializable.
     */
    public static void toFeedScheduleFoodAssignActivity(Context context, int scheduleId, int index, ArrayList<FeedScheduleFoodBean> foods) {
        Intent intent = new Intent(context, FeedScheduleFoodAssignActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("index", index);
        intent.putExtra("foods", foods);
        context.startActivity(intent);
    }

    public static void toFeedScheduleCurrentActivity(Context context, PetBean petBean) {
        Intent intent = new Intent(context, FeedScheduleCurrentActivity.class);
        intent.putExtra("pet", petBean);
        context.startActivity(intent);
    }

    /**
     * The id goes under "id"; no pet or schedule list comes with it.
     */
    public static void toFeedScheduleFoodEditActivity(Context context, int id) {
        Intent intent = new Intent(context, FeedScheduleFoodEditActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens the page only when the hard-coded package is installed, using the Kepler SDK's
     * web-view service. If the package is missing, checkPackage has already tried to open its
     * store page, and this method does nothing more.
     */
    public static void toJdApp(Context mContext, String url) {
        boolean checkJD = checkPackage(mContext, "com.jingdong.app.mall");
        if (checkJD) {
            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
            // The callback only logs the status code and message it gets. The method returns void,
            // so no result reaches the caller.
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int i, String s) {
                    LogPrint.error(">>>>> onStatus i: " + i);
                    LogPrint.error(">>>>> onStatus s: " + s);
                }
            };
            //uri： 需要打开的京东活动地址或者商详页面（此处用京东page链接，同跳转h5一致）
            try {
                // Any exception thrown while opening is caught and dropped, so a failure in the
                // SDK call does not reach the calling screen.
                LogPrint.error("url: " + url);
                KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, keplerAttachParameter, openAppAction);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Launches one named activity of the hard-coded package in a new task. FLAG_ACTIVITY_NEW_TASK
     * lets this start from any Context, not just an Activity.
     */
    public static void toTbApp(Context context, String url) {

        String pkgName = "com.taobao.taobao";
        boolean check = checkPackage(context, pkgName);
        if (check) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // setClassName targets one component by package and class name, so startActivity
            // throws ActivityNotFoundException if that class does not exist in the installed app.
            intent.setClassName(pkgName, "com.taobao.tao.welcome.Welcome");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Dispatches on the banner's resource_type string. A null banner returns at once, and a type
     * matching no case opens nothing. For example, type "SgrUserTopic" with resource_id 5 opens
     * TopicDetailActivity with "id" 5.
     */
    public static void toBannerResource(Context context, BannerBean banner) {

        if (banner == null) {
            return;
        }
        switch (banner.resource_type) {
            // WEBURL hands the address to whatever app handles ACTION_VIEW for it. URL instead
            // keeps it inside WebviewActivity with the banner title.
            case "WEBURL":
                Uri uri = Uri.parse(banner.url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case "URL":
                toWebviewActivity(context, banner.url, banner.title);
                break;
            // These types reuse resource_id as the category or topic id and the banner title as
            // the screen title.
            case "SgrCookbookCategory":
                toCookbookCategoryListActivity(context, banner.resource_id, banner.title);
                break;
            case "SgrTopicList":
                toTopicCategoryListActivity(context, banner.resource_id, banner.title);
                break;
            case "MeatyGroupList":
                toMeatyGroupListActivity(context);
                break;
            case "MeatyProductList":
                toMeatyProductListActivity(context);
                break;
            case "SgrUserTopic":
                toTopicDetailActivity(context, banner.resource_id);
                break;
            // Only this case reads meaty_app; every other case uses url, title or resource_id.
            case "MeatyApp":
                MiniProgramLauncher.launchMiniProgram(context, banner.meaty_app);
                break;
            // Like SgrUserTopic, this passes resource_id on as the detail screen's "id".
            case "SgrUserCookbook":
                toUserCookbookDetailActivity(context, banner.resource_id);
                break;
            case "SaleLinks":
                toSaleLinkActivity(context);
                break;
        }

    }

    /**
     * Returns true only when the package manager finds the package; a null or empty name returns
     * false before any lookup. When the package is missing, it also tries to open the store page
     * through a market details URI. A false result may therefore mean the user has already been
     * taken out of the app.
     */
    public static boolean checkPackage(Context context, String pkgName) {

        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // Reaching this line means getApplicationInfo found the package. Its returned info is
            // not needed, only the fact that no exception was thrown.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            //跳转到应用市场下载应用
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The inner try covers devices with no app able to open a market URI. There
            // startActivity throws ActivityNotFoundException, which is ignored, and the method
            // still returns false.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            return false;
        }


    }
}
