/*
 * Shows the signed-in user's pets in a list, with a header of stock and keep-product counts plus
 * shortcut entries, and a footer holding the add-pet controls. initLayout builds the list, header,
 * footer, adapter and pet-kind popup. initData and initListener rely on those views to start loads
 * and attach handlers. loadMyPets and loadPetHomeStats run together on first data load, on
 * pull-to-refresh, when the fragment is unhidden, and when a MyPetRefreshEvent arrives through
 * EventBus. The pets field is shared between loadMyPets, which sets it, and setPetMenuVisible,
 * which edits its entries to expand or collapse each row's menu.
 */
package com.solvario.pfeed.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.activity.FoodSelectActivity;
import com.solvario.pfeed.activity.NutritionSelectActivity;
import com.solvario.pfeed.adapter.PetListAdapter;
import com.solvario.pfeed.eventbus.MyPetRefreshEvent;
import com.solvario.pfeed.model.KeepProductStatBean;
import com.solvario.pfeed.model.MeatyAppBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MyPetRsp;
import com.solvario.pfeed.net.entity.PetHomeRsp;
import com.solvario.pfeed.net.request.GetMyPets;
import com.solvario.pfeed.net.request.PetHomeRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.BaseFragment;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields hold view references looked up once in initLayout, plus state from the latest responses.
 * That state is the pet list, the keep-product stats and the two mini-program descriptors.
 */
public class MyPetFragment extends PetBaseFragment implements View.OnClickListener {

    /**
     * Returns a new instance with no arguments, typed as the base fragment.
     */
    public static BaseFragment newInstance() {
        return new MyPetFragment();
    }

    /**
     * Holds the list from the last successful pet load. It is null while logged out, before the
     * first response and right after a reload starts; setPetMenuVisible does nothing while it is
     * null.
     */
    private ArrayList<PetBean> pets;
    private SwipeRefreshLayout refreshLayout;
    private PetListAdapter adapter;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private PeltaTecListView listView;
    private LinearLayout emptyAddDiv;
    private ImageView addPetButton;
    private TextView foodStockWeight;
    private TextView keepTotalText;
    private TextView expiringTotalText;
    private TextView expiredTotalText;
    private LinearLayout featureTipsLayout;
    private TextView toggleText;
    private ImageView toggleIcon;
    /**
     * Fragment-wide expand state flipped by toggleMenu. It is not stored per pet; each pet's own
     * flag lives in PetBean.show_menu.
     */
    private boolean menuExpanded = true;
    private TextView dogPercentageCount;
    private TextView catPercentageCount;

    /**
     * Stays null until a stats response with data arrives, so the expiring and expired handlers
     * check it before reading counts.
     */
    private KeepProductStatBean keepProductStat;
    /**
     * Created by initPetKindPopup during initLayout and shown by the footer add button's handler.
     */
    private PopupWindow petKindPopup = null;
    private View popupView;
    /**
     * Starts from defaults set in initData and is then replaced by the stats response value, which
     * may be null. That is why the click handlers check for null before launching.
     */
    private MeatyAppBean meatyApp;
    private MeatyAppBean kttApp;

    @Override
    protected void initData() {
        loadMyPets();
        loadPetHomeStats();

        // Default descriptors used until loadPetHomeStats copies rsp.meaty_app and rsp.ktt_app
        // over them. app_path carries a page path with its query string for the mini-program
        // launcher.
        meatyApp = new MeatyAppBean();
        meatyApp.app_id = "YOUR_WECHAT_APP_ID";
        meatyApp.app_user_name = "YOUR_MEATY_MINI_PROGRAM_ID";
        meatyApp.app_path = "pages/common/blank-page/index.html?weappSharePath=packages/home/dashboard/index?shopAutoEnter=1&is_share=1&share_cmpt=native_custom&sl=SHARE_LINK_ID&from_params=sl~SHARE_LINK_ID!online_kdt_id~SHOP_ID&kdt_id=SHOP_ID&from_uuid=FROM_UUID";

        kttApp = new MeatyAppBean();
        kttApp.app_id = "YOUR_WECHAT_APP_ID";
        kttApp.app_user_name = "YOUR_KTT_MINI_PROGRAM_ID";
        kttApp.app_path = "packageCenter/pages/captain/captain.html?ref_share_channel=message&ref_share_id=SHARE_ID&ref_share_user_no=SHARE_USER_NO&userNo=USER_NO&_x_ref_share_src=33348_menu_card&skeleton_style=1";
    }

    @Override
    protected void initListener() {

        // The footer dog and cat buttons call the same creation screen. They differ only in the
        // second argument: 0 for dog, 1 for cat, the same values the popup buttons and the
        // percentage entries use.
        footerView.findViewById(R.id.pet_kind_dog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When needLogin returns true the handler returns without navigating. The same
                // guard sits in front of the stock and keep-product entries.
                if (User.needLogin(activity)) return;
                ActivityNavigator.openPetInfoCreate(activity, 0, 0, "", 0, 0f, "", "", "", -1, "", 0);
            }
        });

        footerView.findViewById(R.id.pet_kind_cat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.needLogin(activity)) return;
                ActivityNavigator.openPetInfoCreate(activity, 0, 1, "", 0, 0f, "", "", "", -1, "", 0);
            }
        });

        // The add button is made visible only after a logged-in load returns at least one pet. For
        // that reason the popup's own buttons skip the login check.
        footerView.findViewById(R.id.add_pet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped button's window and is always shown at the bottom.
                // It fills the screen, so the position offsets are zero.
                petKindPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });

        headerView.findViewById(R.id.my_stock_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.needLogin(activity)) return;
                ActivityNavigator.openMyFoodStock(activity);
            }
        });

        headerView.findViewById(R.id.keep_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.needLogin(activity)) return;
                ActivityNavigator.openMyKeepProduct(activity, "current");
            }
        });

        // Opens the expiring filter only when stats are loaded and show at least one expiring
        // item. For example, expiring = 3 opens "expiring", while a null stat or 0 shows a toast
        // and opens the "current" listing instead.
        headerView.findViewById(R.id.keep_expiring_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.needLogin(activity)) return;
                if (keepProductStat != null && keepProductStat.expiring > 0) {
                    ActivityNavigator.openMyKeepProduct(activity, "expiring");
                } else {
                    ToastUtils.showToast(getContext(), "当前暂无临期物品");
                    ActivityNavigator.openMyKeepProduct(activity, "current");
                }
            }
        });

        // Same rule as the expiring entry, using the expired count and the "expired" filter.
        headerView.findViewById(R.id.keep_expired_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.needLogin(activity)) return;
                if (keepProductStat != null && keepProductStat.expired > 0) {
                    ActivityNavigator.openMyKeepProduct(activity, "expired");
                } else {
                    ToastUtils.showToast(getContext(), "当前暂无过期物品");
                    ActivityNavigator.openMyKeepProduct(activity, "current");
                }
            }
        });

        // Opens the food library in browse mode: kind 0, stock foods on, selection off. Unlike the
        // stock entries, there is no login check here.
        headerView.findViewById(R.id.food_lib_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FoodSelectActivity.class);
                intent.putExtra("kind", 0);
                intent.putExtra("stockFoods", true);
                intent.putExtra("needSelect", false);
                startActivity(intent);
            }
        });

        // Nutrition counterpart of the food library entry, with the same kind 0 and browse-only
        // flags.
        headerView.findViewById(R.id.nutrition_lib_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NutritionSelectActivity.class);
                intent.putExtra("stockNutritions", true);
                intent.putExtra("kind", 0);
                intent.putExtra("needSelect", false);
                startActivity(intent);
            }
        });

        // Launches only when a descriptor is present, because a stats response can set it to null.
        // The div itself is hidden or shown by rsp.show_meaty.
        headerView.findViewById(R.id.meaty_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (meatyApp != null) {
                    MiniProgramLauncher.launchMiniProgram(activity, meatyApp);
                }
            }
        });

        headerView.findViewById(R.id.ktt_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kttApp != null) {
                    MiniProgramLauncher.launchMiniProgram(activity, kttApp);
                }
            }
        });

        headerView.findViewById(R.id.sale_guide_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openSaleLink(activity);
            }
        });

        // The text and the icon both route to toggleMenu, so either one flips the expand state for
        // every pet.
        headerView.findViewById(R.id.toggle_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu();
            }
        });

        headerView.findViewById(R.id.toggle_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu();
            }
        });

        headerView.findViewById(R.id.bill_manage_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openCookbookBillList(activity);
            }
        });

        headerView.findViewById(R.id.food_price_manage_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openFoodPrice(activity);
            }
        });

        // Opens the custom feed percentage list with the same kind codes as pet creation: 0 here,
        // 1 for the cat entry below.
        headerView.findViewById(R.id.dog_percentage_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openCustomFeedPercentageList(activity, 0);
            }
        });

        headerView.findViewById(R.id.cat_percentage_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openCustomFeedPercentageList(activity, 1);
            }
        });

        // Reruns both loads. Only loadMyPets turns the spinner on and off; the stats load never
        // touches it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMyPets();
                loadPetHomeStats();
            }
        });

        // Forwards the tapped row's position and flag unchanged to setPetMenuVisible, so the flag
        // becomes that pet's show_menu value.
        adapter.setMenuToggleListener(new PetListAdapter.MenuToggleListener() {
            @Override
            public void onToggle(int position, boolean hide) {
                setPetMenuVisible(position, hide);
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        // Inflated without a parent, so the root view's layout attributes from the XML are not
        // turned into layout params here.
        rootView = inflater.inflate(R.layout.my_pet_fragment, null);

        listView = (PeltaTecListView) findView(R.id.listview);
        // Header and footer take layout params from the list without being attached to it. They
        // are added to the list below as header and footer rows.
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.my_pet_list_header_view, listView, false);
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.my_pet_list_footer_view, listView, false);
        featureTipsLayout = (LinearLayout) footerView.findViewById(R.id.feature_tips_layout);
        emptyAddDiv = (LinearLayout) footerView.findViewById(R.id.empty_list_add_div);
        addPetButton = (ImageView) footerView.findViewById(R.id.add_pet_btn);
        foodStockWeight = (TextView) headerView.findViewById(R.id.food_stock_weight);
        keepTotalText = (TextView) headerView.findViewById(R.id.keep_total);
        expiringTotalText = (TextView) headerView.findViewById(R.id.keep_expiring_total);
        expiredTotalText = (TextView) headerView.findViewById(R.id.keep_expired_total);
        toggleText = (TextView) headerView.findViewById(R.id.toggle_text);
        toggleIcon = (ImageView) headerView.findViewById(R.id.toggle_icon);
        dogPercentageCount = (TextView) headerView.findViewById(R.id.dog_percentage_count);
        catPercentageCount = (TextView) headerView.findViewById(R.id.cat_percentage_count);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);

        adapter = new PetListAdapter(activity);

        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // Logged-out users see the empty-state add area instead of the add button from the start.
        // loadMyPets sets the same state again on each reload.
        if (!User.isLogin()) {
            emptyAddDiv.setVisibility(View.VISIBLE);
            addPetButton.setVisibility(View.GONE);
        }

        // Built here, at layout time, so the add button's handler always has a popup to show.
        initPetKindPopup();
    }

    /**
     * Clears the adapter and pets first, so stale rows disappear and menu toggles do nothing until
     * the new response arrives. When logged out it stops the spinner, shows the empty-state area
     * and sends no request. Otherwise it requests GetMyPets(-1) and turns the spinner on while
     * waiting.
     */
    private void loadMyPets() {
        adapter.clearItems();
        pets = null;
        if (!User.isLogin()) {
            refreshLayout.setRefreshing(false);
            emptyAddDiv.setVisibility(View.VISIBLE);
            addPetButton.setVisibility(View.GONE);
            return;
        }
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int statusCode, NetResponse response, DataFrom dataFrom) {
                if(statusCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        MyPetRsp rsp = (MyPetRsp) response.getData(GetMyPets.class);
                        // A non-empty list shows the rows and the add button and hides the empty
                        // area and feature tips. A null response or zero pets shows the empty area
                        // with the feature tips instead. For example, two pets produce two adapter
                        // rows and a visible add button.
                        if (rsp != null && rsp.pets.size() != 0) {
                            addPetButton.setVisibility(View.VISIBLE);
                            emptyAddDiv.setVisibility(View.GONE);
                            featureTipsLayout.setVisibility(View.GONE);
                            // Keeps the response's list so later menu toggles edit these same
                            // PetBean objects.
                            pets = rsp.pets;
                            adapter.addItems(pets);
                        } else {
                            emptyAddDiv.setVisibility(View.VISIBLE);
                            addPetButton.setVisibility(View.GONE);
                            featureTipsLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    ToastUtils.showNetworkError(activity);
                }
                // Reached after every outcome, including response and network errors, so the
                // spinner always stops.
                refreshLayout.setRefreshing(false);
            }
        }, new GetMyPets(-1));
    }

    /**
     * When logged out it only resets the stock weight to formatGrams(0), and the other header
     * counters keep their current text. When logged in, a successful response with no data resets
     * every counter to a zero label, and one with data fills them in. A failed status code changes
     * nothing and shows no toast, unlike loadMyPets.
     */
    private void loadPetHomeStats() {
        if (!User.isLogin()) {
            foodStockWeight.setText(NumberUtils.formatGrams(0));
            return;
        }
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int statusCode, NetResponse response, DataFrom dataFrom) {
                if(statusCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetHomeRsp rsp = (PetHomeRsp) response.getData(PetHomeRequest.class);
                        if (rsp == null) {
                            foodStockWeight.setText(NumberUtils.formatGrams(0));
                            keepTotalText.setText("物品 0");
                            expiringTotalText.setText("临期 0");
                            expiredTotalText.setText("过期 0");
                            dogPercentageCount.setText("狗(0)");
                            catPercentageCount.setText("猫(0)");
                        } else {
                            // Replaces the mini-program descriptors and the stored keep stats with
                            // the response values; the expiring and expired handlers read the
                            // stored stats.
                            meatyApp = rsp.meaty_app;
                            kttApp = rsp.ktt_app;
                            keepProductStat = rsp.keep_product_stat;
                            foodStockWeight.setText(NumberUtils.formatGrams(rsp.total_food_weight));
                            keepTotalText.setText("物品 " + rsp.keep_product_stat.total);
                            expiringTotalText.setText("临期 " + rsp.keep_product_stat.expiring);
                            expiredTotalText.setText("过期 " + rsp.keep_product_stat.expired);
                            dogPercentageCount.setText("狗(" + rsp.dog_feed_percentages_count +")");
                            catPercentageCount.setText("猫(" + rsp.cat_feed_percentages_count +")");
                            // The show flags decide the shortcut visibility; for example, show_ktt
                            // false hides ktt_div and a later true shows it again.
                            if (!rsp.show_ktt) {
                                headerView.findViewById(R.id.ktt_div).setVisibility(View.GONE);
                            } else {
                                headerView.findViewById(R.id.ktt_div).setVisibility(View.VISIBLE);
                            }
                            if (!rsp.show_meaty) {
                                headerView.findViewById(R.id.meaty_div).setVisibility(View.GONE);
                            } else {
                                headerView.findViewById(R.id.meaty_div).setVisibility(View.VISIBLE);
                            }
                            // Writes the promotion title and URL to Prefs under keys named by
                            // these string resources, overwriting the previous values on each load
                            // that returns data.
                            Prefs.putString(R.string.pref_pro_activity_title, rsp.pro_activity_title);
                            Prefs.putString(R.string.pref_pro_activity_url, rsp.pro_activity_url);
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                }
            }
        }, new PetHomeRequest());

    }

    /**
     * Builds a full-screen popup over a translucent black background: ARGB 0x88000000, alpha 0x88
     * of 0xFF. Because it fills the screen, taps meant to close it land on the popup_view handler
     * below rather than outside the window.
     */
    private void initPetKindPopup() {

        popupView = LayoutInflater.from(activity).inflate(R.layout.pet_kind_select_popup, null);
        petKindPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        petKindPopup.setFocusable(true);//设置是否可点击外部消失
        ColorDrawable dw = new ColorDrawable(0x88000000);
        petKindPopup.setBackgroundDrawable(dw);
        petKindPopup.setOutsideTouchable(false);
        petKindPopup.setTouchable(true);
        petKindPopup.setAnimationStyle(R.style.AnimBottom);

        // Each pet-kind button opens pet creation with its kind code and then dismisses the popup,
        // so the popup is gone when the user returns.
        popupView.findViewById(R.id.pet_kind_dog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openPetInfoCreate(activity, 0, 0, "", 0, 0f, "", "", "", -1, "", 0);
                petKindPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.pet_kind_cat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openPetInfoCreate(activity, 0, 1, "", 0, 0f, "", "", "", -1, "", 0);
                petKindPopup.dismiss();
            }
        });

        // Tapping the popup_view area closes the popup without choosing a kind.
        popupView.findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petKindPopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Registration here pairs with unregistration in onDestroy, so onMessageEvent receives events
     * for the whole fragment lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when the fragment becomes visible again, not when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadMyPets();
            loadPetHomeStats();
        }
    }

    /**
     * Delivered on the main thread, because both loads update views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyPetRefreshEvent event) {
        loadMyPets();
        loadPetHomeStats();
    }

    /**
     * Flips menuExpanded and passes the new flag for all pets (position -1). From the starting
     * value true, the first tap sets the text to "展开" with the expand icon and sets every pet's
     * show_menu to false. The next tap restores "折叠", the hide icon and true.
     */
    private void toggleMenu() {
        boolean hide = true;
        if (menuExpanded) {
            hide = false;
            menuExpanded = false;
            toggleText.setText("展开");
            toggleIcon.setImageResource(R.drawable.expand_icon);
        } else {
            hide = true;
            menuExpanded = true;
            toggleText.setText("折叠");
            toggleIcon.setImageResource(R.drawable.hide_icon);
        }
        setPetMenuVisible(-1, hide);
    }

    // position -1 applies the visibility to every pet
    private void setPetMenuVisible(int position, boolean visible) {
        int i = 0;
        if (pets != null) {
            // Only the matching pet's show_menu is written, or every pet's when position is -1.
            // The whole list is then pushed back to the adapter so the rows redraw. Nothing
            // happens while pets is null, which is the case until a load returns pets.
            while (i < pets.size()) {
                PetBean pet = pets.get(i);
                if (position == -1 || i == position) {
                    pet.show_menu = visible;
                    pets.set(i, pet);
                }
                // Runs inside the loop, so the full list is pushed to the adapter once for each
                // pet. With three pets it is called three times.
                adapter.updateItems(pets, true);
                i++;
            }
        }
    }

    /**
     * Does not reload; refreshes come from unhiding, pull-to-refresh and refresh events.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
