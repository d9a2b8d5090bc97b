/*
 * Static helpers that build an explicit Intent for each in-app screen, put the arguments that
 * screen reads into extras under fixed string keys, and start it from the given Context; no state
 * is kept between calls. openBanner maps a banner's resource_type string to one of these helpers,
 * to an external ACTION_VIEW intent or to a mini-program launch. The last three methods reach
 * outside the app, and two of them hand off to another installed package only after
 * isAppInstalledOrOpenStore finds that package. That check opens a store page as a side effect
 * when the package is missing. The extra keys form a contract with each target screen, which must
 * read them back under the same names and types.
 */
package com.solvario.pfeed.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solvario.pfeed.activity.AIFoodChatActivity;
import com.solvario.pfeed.activity.BindingPhoneActivity;
import com.solvario.pfeed.activity.CookbookBillDetailActivity;
import com.solvario.pfeed.activity.CookbookBillListActivity;
import com.solvario.pfeed.activity.CookbookBillStatActivity;
import com.solvario.pfeed.activity.CookbookCategoryListActivity;
import com.solvario.pfeed.activity.CookbookCreateActivity;
import com.solvario.pfeed.activity.CookbookDetailActivity;
import com.solvario.pfeed.activity.CookbookFoodApplyActivity;
import com.solvario.pfeed.activity.CustomEventCategoryListActivity;
import com.solvario.pfeed.activity.CustomFeedPercentageListActivity;
import com.solvario.pfeed.activity.CustomFoodCreateActivity;
import com.solvario.pfeed.activity.CustomNutritionCreateActivity;
import com.solvario.pfeed.activity.CustomProductCategoryListActivity;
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
import com.solvario.pfeed.activity.FoodPriceActivity;
import com.solvario.pfeed.activity.FoodPriceEditActivity;
import com.solvario.pfeed.activity.FoodStockBillActivity;
import com.solvario.pfeed.activity.FoodStockRecordListActivity;
import com.solvario.pfeed.activity.FoodStockRemainDaysActivity;
import com.solvario.pfeed.activity.FoodStockStatActivity;
import com.solvario.pfeed.activity.ImageViewerActivity;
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
import com.peltatec.base.log.Logger;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so callers use it without creating an instance.
 */
public class ActivityNavigator {

    /**
     * Starts any activity class with an empty Intent, so use it only for screens that need no
     * extras.
     */
    public static void openActivityClass(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * WebviewActivity gets the page address under "url" and its heading under "title". Both values
     * are passed as given, so a null reaches the screen unchanged.
     */
    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * This is a fixed-address variant of openWebPage that builds the same two extras itself
     * instead of delegating. If the web screen's keys change, this method, openPrivacyPolicy and
     * openWebPage must all change together.
     */
    public static void openUserAgreement(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", "https://app.example/app_articles/sgr_user_protocol");
        intent.putExtra("title", "用户协议");

        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", "https://app.example/app_articles/sgr_privacy");
        intent.putExtra("title", "隐私政策");

        context.startActivity(intent);
    }

    public static void openSignIn(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    public static void openEmailSignUp(Context context) {
        Intent intent = new Intent(context, EmailSignUpActivity.class);
        context.startActivity(intent);
    }

    public static void openBindingPhone(Context context) {
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches a banner tap on its resource_type string. Matching is exact and case-sensitive,
     * and a type with no case matches nothing, so the method returns without opening anything. For
     * example, resource_type "SgrCookbookCategory" with resource_id 12 and title "Cat" ends in
     * openCookbookCategoryList, which puts 12 under "id" and "Cat" under "title".
     */
    public static void openBanner(Context context, BannerBean bean) {
        // A null bean is ignored here. resource_type must still be non-null, because a switch on a
        // null String throws NullPointerException.
        if (bean == null)
            return;

        switch (bean.resource_type) {
            case "SgrUserTopic":
                openTopicDetail(context, bean.resource_id);
                break;
            // WEBURL hands bean.url to whatever app handles ACTION_VIEW for it, such as a browser.
            // The "URL" case below reads the same field but keeps the page inside WebviewActivity
            // and also passes the banner title.
            case "WEBURL":
                Uri uri = Uri.parse(bean.url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case "MeatyProductList":
                openMeatyProductList(context);
                break;
            // meaty_app goes straight to MiniProgramLauncher; which of its fields matter is
            // decided there.
            case "MeatyApp":
                MiniProgramLauncher.launchMiniProgram(context, bean.meaty_app);
                break;
            // Category banners reuse resource_id as the category id and the banner title as the
            // list's "title" extra. The topic category case below follows the same pattern.
            case "SgrCookbookCategory":
                openCookbookCategoryList(context, bean.resource_id, bean.title);
                break;
            case "SgrTopicList":
                openTopicCategoryList(context, bean.resource_id, bean.title);
                break;
            case "MeatyGroupList":
                openMeatyGroupList(context);
                break;
            case "SgrUserCookbook":
                openUserCookbookDetail(context, bean.resource_id);
                break;
            case "URL":
                openWebPage(context, bean.url, bean.title);
                break;
            // SaleLinks opens a fixed screen and reads none of the banner's fields.
            case "SaleLinks":
                openSaleLink(context);
                break;
        }
    }

    public static void openSaleLink(Context context) {
        Intent intent = new Intent(context, SaleLinkActivity.class);
        context.startActivity(intent);
    }

    /**
     * The id goes under "foodId", not the "id" key most screens here use. kind is passed through
     * unchanged under "kind".
     */
    public static void openCustomNutritionCreate(Context context, int kind, int id) {
        Intent intent = new Intent(context, CustomNutritionCreateActivity.class);
        intent.putExtra("kind", kind);
        intent.putExtra("foodId", id);
        context.startActivity(intent);
    }

    /**
     * Uses the same key layout as openCustomNutritionCreate: kind under "kind" and the id under
     * "foodId".
     */
    public static void openCustomFoodCreate(Context context, int kind, int id) {
        Intent intent = new Intent(context, CustomFoodCreateActivity.class);
        intent.putExtra("kind", kind);
        intent.putExtra("foodId", id);
        context.startActivity(intent);
    }

    /**
     * sort is forwarded as a String under "sort" and is neither parsed nor checked here.
     */
    public static void openEditFoodStock(Context context, String sort) {
        Intent intent = new Intent(context, EditFoodStockActivity.class);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * This needs an Activity rather than a Context because the result comes back through that
     * activity's onActivityResult, matched by requestCode. kind travels under "kind".
     */
    public static void openAiFoodChatForResult(Activity activity, int kind, int requestCode) {
        Intent intent = new Intent(activity, AIFoodChatActivity.class);
        intent.putExtra("kind", kind);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSearchKeepProduct(Context context) {
        Intent intent = new Intent(context, SearchKeepProductActivity.class);
        context.startActivity(intent);
    }

    /**
     * The bean goes under "product" and the flag under "isCopy". A null bean is stored as a null
     * extra, and the screen reads it back as null.
     */
    public static void openKeepProductCreate(Context context, KeepProductBean bean, boolean isCopy) {
        Intent intent = new Intent(context, KeepProductCreateActivity.class);
        intent.putExtra("product", bean);
        intent.putExtra("isCopy", isCopy);
        context.startActivity(intent);
    }

    public static void openFoodPrice(Context context) {
        Intent intent = new Intent(context, FoodPriceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The two lists go under "foods" and "nutritions", and isBill goes under "is_bill". The
     * curDate argument is stored under "title", so the target screen must read the date from that
     * key.
     */
    public static void openFoodPriceEdit(Context context, ArrayList<FoodPriceBean> foodPriceBeans, ArrayList<FoodPriceBean> nutritionPriceBeans, boolean isBill, String curDate) {
        Intent intent = new Intent(context, FoodPriceEditActivity.class);
        intent.putExtra("foods", foodPriceBeans);
        intent.putExtra("nutritions", nutritionPriceBeans);
        intent.putExtra("is_bill", isBill);
        intent.putExtra("title", curDate);
        context.startActivity(intent);
    }

    public static void openMyCollection(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    public static void openMyFoodStock(Context context) {
        context.startActivity(new Intent(context, MyFoodStockActivity.class));
    }

    /**
     * scope is forwarded as a String under "scope" without validation.
     */
    public static void openMyKeepProduct(Context context, String scope) {
        Intent intent = new Intent(context, MyKeepProductActivity.class);
        intent.putExtra("scope", scope);
        context.startActivity(intent);
    }

    public static void openMyMessage(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    public static void openProfileEdit(Context context) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both counts are ints copied into the Intent when this is called, so later changes to the
     * caller's numbers do not reach the opened screen.
     */
    public static void openMyPublish(Context context, int cookbookCount, int topicCount) {
        Intent intent = new Intent(context, MyPublishActivity.class);
        intent.putExtra("cookbookCount", cookbookCount);
        intent.putExtra("topicCount", topicCount);
        context.startActivity(intent);
    }

    /**
     * The user id goes under "userId".
     */
    public static void openUserPublish(Context context, int userId) {
        Intent intent = new Intent(context, UserPublishActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * The startDate parameter is stored under "beginDate", the same key openPetFeedRecordStat
     * uses. The dates are plain Strings, and their format is not checked here.
     */
    public static void openCookbookBillStat(Context context, String startDate, String endDate) {
        Intent intent = new Intent(context, CookbookBillStatActivity.class);
        intent.putExtra("beginDate", startDate);
        intent.putExtra("endDate", endDate);
        context.startActivity(intent);
    }

    /**
     * The bill id goes under the generic "id" key, like most of the detail screens in this class.
     */
    public static void openCookbookBillDetail(Context context, int billId) {
        Intent intent = new Intent(context, CookbookBillDetailActivity.class);
        intent.putExtra("id", billId);
        context.startActivity(intent);
    }

    public static void openCookbookBillList(Context context) {
        Intent intent = new Intent(context, CookbookBillListActivity.class);
        context.startActivity(intent);
    }

    public static void openFoodStockStat(Context context) {
        Intent intent = new Intent(context, FoodStockStatActivity.class);
        context.startActivity(intent);
    }

    public static void openFoodStockBill(Context context) {
        Intent intent = new Intent(context, FoodStockBillActivity.class);
        context.startActivity(intent);
    }

    public static void openFoodStockRemainDays(Context context) {
        Intent intent = new Intent(context, FoodStockRemainDaysActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the whole stock bean under "food" rather than only an id.
     */
    public static void openFoodStockRecordList(Context context, FoodStockBean bean) {
        Intent intent = new Intent(context, FoodStockRecordListActivity.class);
        intent.putExtra("food", bean);
        context.startActivity(intent);
    }

    /**
     * Counterpart of openFoodStockRecordList for nutrition stock, with the bean under "nutrition".
     */
    public static void openNutritionStockRecordList(Context context, NutritionStockBean bean) {
        Intent intent = new Intent(context, NutritionStockRecordListActivity.class);
        intent.putExtra("nutrition", bean);
        context.startActivity(intent);
    }

    public static void openInstockRecordList(Context context) {
        Intent intent = new Intent(context, InstockRecordListActivity.class);
        context.startActivity(intent);
    }

    public static void openInstockRecordCreate(Context context) {
        Intent intent = new Intent(context, InstockRecordCreateActivity.class);
        context.startActivity(intent);
    }

    public static void openOutstockRecordList(Context context) {
        Intent intent = new Intent(context, OutstockRecordListActivity.class);
        context.startActivity(intent);
    }

    public static void openOutstockRecordCreate(Context context) {
        Intent intent = new Intent(context, OutstockRecordCreateActivity.class);
        context.startActivity(intent);
    }

    public static void openCookbookFoodApply(Context context) {
        Intent intent = new Intent(context, CookbookFoodApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * openBanner calls this for cookbook category banners. categoryName becomes the "title" extra.
     */
    public static void openCookbookCategoryList(Context context, int categoryId, String categoryName) {
        Intent intent = new Intent(context, CookbookCategoryListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("title", categoryName);
        context.startActivity(intent);
    }

    public static void openUserCookbookDetail(Context context, int id) {
        Intent intent = new Intent(context, UserCookbookDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens a cookbook by id, with the pet attached under "pet". openCookbookCreate takes the same
     * two values with the parameters in the opposite order, pet and then id.
     */
    public static void openCookbookDetail(Context context, int id, PetBean pet) {
        Intent intent = new Intent(context, CookbookDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * The parameters come in as pet and then id, unlike openCookbookDetail. Both end up under the
     * same "id" and "pet" keys.
     */
    public static void openCookbookCreate(Context context, PetBean pet, int id) {
        Intent intent = new Intent(context, CookbookCreateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * Same key layout as openCookbookCategoryList; openBanner calls this for topic category
     * banners.
     */
    public static void openTopicCategoryList(Context context, int categoryId, String categoryName) {
        Intent intent = new Intent(context, TopicCategoryListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("title", categoryName);
        context.startActivity(intent);
    }

    /**
     * Target of "SgrUserTopic" banners, which pass their resource_id here as the topic id.
     */
    public static void openTopicDetail(Context context, int id) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void openCustomEventCategoryList(Context context) {
        Intent intent = new Intent(context, CustomEventCategoryListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the record's id is sent, under "recordId", and a null bean sends 0. For example,
     * bean.id 57 gives recordId 57, and a null bean gives 0, the same value a bean with id 0 would
     * send. isWeight is sent as a boolean under "isWeight".
     */
    public static void openEventRecordCreate(Context context, PetBean pet, EventRecordBean bean, boolean isWeight) {
        Intent intent = new Intent(context, EventRecordCreateActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("recordId", bean == null ? 0 : bean.id);
        intent.putExtra("isWeight", isWeight);
        context.startActivity(intent);

    }

    /**
     * The pet screens from here on take the whole PetBean under the "pet" key.
     */
    public static void openPetFeedPlanList(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetFeedPlanListActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * petKind is an int under "petKind". openCustomFeedPercentageList and
     * openPetFeedPercentageCreate use the same key.
     */
    public static void openRecommendFeedPercentage(Context context, int petKind) {
        Intent intent = new Intent(context, RecommendFeedPercentageActivity.class);
        intent.putExtra("petKind", petKind);
        context.startActivity(intent);
    }

    public static void openCustomFeedPercentageList(Context context, int petKind) {
        Intent intent = new Intent(context, CustomFeedPercentageListActivity.class);
        intent.putExtra("petKind", petKind);
        context.startActivity(intent);
    }

    public static void openPetWeight(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetWeightActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    public static void openCustomProductCategoryList(Context context) {
        Intent intent = new Intent(context, CustomProductCategoryListActivity.class);
        context.startActivity(intent);
    }

    public static void openPetRemindRecord(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetRemindRecordActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    public static void openTopicSearch(Context context) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        context.startActivity(intent);
    }

    public static void openPetCookbookList(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetCookbookListActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    public static void openTopicCreate(Context context) {
        Intent intent = new Intent(context, TopicCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens FeedRecordCalendarActivity, whatever the method name suggests, with the pet under
     * "pet".
     */
    public static void openBillCalendar(Context context, PetBean pet) {
        Intent intent = new Intent(context, FeedRecordCalendarActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * The remind bean and the pet travel as separate extras, "remind" and "pet".
     */
    public static void openPetEventRemindDetail(Context context, PetBean pet, EventRemindBean remind) {
        Intent intent = new Intent(context, PetEventRemindDetailActivity.class);
        intent.putExtra("remind", remind);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * Uses the same two extras as openPetEventRemindDetail. A null remind is stored as a null
     * extra.
     */
    public static void openEventRemindCreate(Context context, PetBean pet, EventRemindBean remind) {
        Intent intent = new Intent(context, EventRemindCreateActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("remind", remind);
        context.startActivity(intent);
    }

    /**
     * Takes only the record id and puts it under "id". By contrast, openEventRecordCreate pulls
     * the id out of a bean and uses "recordId".
     */
    public static void openPetEventRecordDetail(Context context, PetBean pet, int recordId) {
        Intent intent = new Intent(context, PetEventRecordDetailActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("id", recordId);
        context.startActivity(intent);
    }

    public static void openPetEventRecord(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetEventRecordActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    public static void openPetCaloryInfo(Context context, PetBean pet) {
        Intent intent = new Intent(context, PetCaloryInfoActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * Each pet field is sent as a separate extra rather than as a bean. The dates use snake-case
     * keys ("adopt_date", "death_date") and photoUri goes under "avatar", so the screen must read
     * those exact names. weight is stored as a float, so reading it as another numeric type
     * returns that getter's default value.
     */
    public static void openPetInfoCreate(Context context, int petId, int petKind, String petName, int petSex, float petWeight, String birthday, String adoptDate, String deathDate, int body, String photoUri, int sort) {
        Intent intent = new Intent(context, PetInfoCreateActivity.class);
        intent.putExtra("id", petId);
        intent.putExtra("kind", petKind);
        intent.putExtra("name", petName);
        intent.putExtra("sex", petSex);
        intent.putExtra("weight", petWeight);
        intent.putExtra("birthday", birthday);
        intent.putExtra("adopt_date", adoptDate);
        intent.putExtra("death_date", deathDate);
        intent.putExtra("body", body);
        intent.putExtra("avatar", photoUri);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * Values go in under their parameter names, except petId, which goes under "id". coefficient,
     * caloryPerDay and both weight bounds are floats, so the screen must read them with
     * getFloatExtra.
     */
    public static void openPetFeedInfo(Context context, int petId, int percentageId, float coefficient, float caloryPerDay, float minWeightPerDay, float maxWeightPerDay, int rule) {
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
     * The percentage bean goes under the generic "bean" key, with petKind beside it under
     * "petKind".
     */
    public static void openPetFeedPercentageCreate(Context context, int petKind, PetFeedPercentageBean percentage) {
        Intent intent = new Intent(context, PetFeedPercentageCreateActivity.class);
        intent.putExtra("bean", percentage);
        intent.putExtra("petKind", petKind);
        context.startActivity(intent);
    }

    /**
     * percentageId is stored under the name "selectId".
     */
    public static void openPetFeedPercentageList(Context context, PetBean pet, int percentageId) {
        Intent intent = new Intent(context, PetFeedPercentageListActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("selectId", percentageId);
        context.startActivity(intent);
    }

    /**
     * planId goes under "planId", and the date pair uses the same "beginDate" and "endDate" keys
     * as openCookbookBillStat.
     */
    public static void openPetFeedRecordStat(Context context, PetBean pet, int planId, String beginDate, String endDate) {
        Intent intent = new Intent(context, PetFeedRecordStatActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("planId", planId);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("endDate", endDate);
        context.startActivity(intent);
    }

    public static void openPetFeedRecordList(Context context, PetBean pet, int planId) {
        Intent intent = new Intent(context, PetFeedRecordListActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("planId", planId);
        context.startActivity(intent);
    }

    /**
     * The parameters come in as recordId and then pet. The id goes under "id".
     */
    public static void openPetFeedRecordDetail(Context context, int recordId, PetBean pet) {
        Intent intent = new Intent(context, PetFeedRecordDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * recordId goes under "id" and copyRecordId under its own key. Both are passed as given, so
     * the caller decides what each one holds.
     */
    public static void openPetFeedRecordCreate(Context context, int recordId, PetBean pet, int planId, int copyRecordId) {
        Intent intent = new Intent(context, PetFeedRecordCreateActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("pet", pet);
        intent.putExtra("planId", planId);
        intent.putExtra("copyRecordId", copyRecordId);
        context.startActivity(intent);
    }

    /**
     * planId is stored under "id".
     */
    public static void openFeedPlanCreate(Context context, PetBean pet, int planId) {
        Intent intent = new Intent(context, FeedPlanCreateActivity.class);
        intent.putExtra("pet", pet);
        intent.putExtra("id", planId);
        context.startActivity(intent);
    }

    /**
     * 打开宠物主食添加页
     * @param context
     * @param pet
     */
    public static void openFeedScheduleCreate(Context context, PetBean pet) {
        Intent intent = new Intent(context, FeedScheduleCreateActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * 打开当前主食页
     * @param context
     * @param pet
     */
    public static void openFeedScheduleCurrent(Context context, PetBean pet) {
        Intent intent = new Intent(context, FeedScheduleCurrentActivity.class);
        intent.putExtra("pet", pet);
        context.startActivity(intent);
    }

    /**
     * 打开餐分配页
     * @param context
     * @param scheduleId
     */
    public static void openFeedScheduleAssign(Context context, int scheduleId) {
        // Only the schedule id is sent, under "id".
        Intent intent = new Intent(context, FeedScheduleAssignActivity.class);
        intent.putExtra("id", scheduleId);
        context.startActivity(intent);
    }

    /**
     * 打开主食编辑页
     * @param context
     * @param scheduleId
     */
    public static void openFeedScheduleFoodEdit(Context context, int scheduleId) {
        // Sends the same single extra as openFeedScheduleAssign: the schedule id under "id".
        Intent intent = new Intent(context, FeedScheduleFoodEditActivity.class);
        intent.putExtra("id", scheduleId);
        context.startActivity(intent);
    }

    /**
     * 打开餐设置页
     * @param context
     * @param scheduleId
     * @param index
     * @param foods
     */
    public static void openFeedScheduleFoodAssign(Context context, int scheduleId, int index, ArrayList<FeedScheduleFoodBean> foods) {
        // Here the schedule id uses "schedule_id" instead of "id". index and the food list go
        // under "index" and "foods".
        Intent intent = new Intent(context, FeedScheduleFoodAssignActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("index", index);
        intent.putExtra("foods", foods);
        context.startActivity(intent);
    }

    public static void openMeatyProductList(Context context) {
        context.startActivity(new Intent(context, MeatyProductListActivity.class));
    }

    public static void openMeatyGroupList(Context context) {
        context.startActivity(new Intent(context, MeatyGroupListActivity.class));
    }

    /**
     * The index goes under "position" and the list under "images". The index is not checked
     * against the list size here.
     */
    public static void openImageViewer(Context context, ArrayList<String> list, int index) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("images", list);
        context.startActivity(intent);
    }

    /**
     * Opens url through the Kepler SDK web view service only when the named package is installed.
     * Otherwise isAppInstalledOrOpenStore has already tried to open that package's store page, and
     * nothing more happens.
     */
    public static void openInJdApp(Context context, String url) {
        if (isAppInstalledOrOpenStore(context, "com.jingdong.app.mall")) {
            // A default attach parameter is passed, with no fields set here.
            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();

            // Callback that only logs the open status
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int i, String s) {
                    Logger.logError(">>>>> onStatus i: " + i);
                    Logger.logError(">>>>> onStatus s: " + s);
                }
            };

            // open by url
            try {
                // The url is logged through Logger at error level before each attempt.
                Logger.logError("url: " + url);
                // Any exception from this call is caught below and dropped, so the method returns
                // normally whether or not the page opened. Status reports arrive only through
                // onStatus.
                KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, keplerAttachParameter, openAppAction);
            } catch (Exception e) {

            }
        }
    }

    // 淘宝跳转
    public static void openTaobaoWelcome(Context context, String url) {
        // Builds an explicit component Intent that names both a package and a class inside it, and
        // starts it only after the installed check passes.
        if (isAppInstalledOrOpenStore(context, "com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, which also lets this be
            // called from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the package manager finds the package. A null or empty name returns
     * false without trying the store. A missing package also tries to open its store page before
     * returning false, so callers get a side effect as well as an answer. Exceptions other than
     * NameNotFoundException are not caught here.
     */
    public static boolean isAppInstalledOrOpenStore(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        try {
            // The returned info is discarded; only whether the lookup throws matters.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The market scheme is handed to whatever store app claims it. If none does,
            // no store page opens and this still returns false.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException ignored) {
            }

            return false;
        }
    }
}
