/*
 * Shows up to three membership plans from the server, highlights the one the user taps and starts
 * a WeChat Pay payment for it. initData creates the progress HUD and the WeChat API object, marks
 * WeChat as the pay method and requests the plan list. A successful response fills rules, and
 * refreshRules derives selectedRule from selectedRuleIndex before redrawing the cards and the
 * summary line. The pay button sends an order request for selectedRule's id and passes the
 * returned payment fields to the WeChat SDK. The activity is registered on the default EventBus
 * from onCreate until onDestroy, and it finishes when a ProUserUpdateFinishEvent arrives.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.ProUserUpdateFinishEvent;
import com.solvario.pfeed.model.ProRuleBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.model.WxPayOrderBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.ProRuleRsp;
import com.solvario.pfeed.net.entity.WxPayProOrderRsp;
import com.solvario.pfeed.net.request.ProOrderByWxPayRequest;
import com.solvario.pfeed.net.request.ProRules;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.PlatformUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick one of up to three membership plans fetched from the server and pay for the
 * chosen one through WeChat Pay. The screen closes when a ProUserUpdateFinishEvent is posted on the
 * default EventBus.
 */
public class ProUserUpdateActivity extends PetBaseActivity implements View.OnClickListener {

    private TextView priceUnitText3;
    private TextView priceText3;
    private TextView monthPriceText3;
    private LinearLayout ruleLayout3;
    private ImageView ruleIcon3;
    private ImageView ruleActivityTitle3;
    private ImageView alipayIcon;
    private ImageView wxPayIcon;
    private TextView selectPriceText;
    private TextView selectMonthCountText;
    private IWXAPI wxApi;
    protected SVProgressHUD progressHud;
    /**
     * Plan list from the last successful loadProRules call, or null before that; refreshRules does
     * nothing while it is null or empty.
     */
    private ArrayList<ProRuleBean> rules;
    private TextView monthCountText1;
    private boolean loading = false;
    private TextView monthUnitText1;
    private TextView priceUnitText1;
    private TextView priceText1;
    private TextView monthPriceText1;
    private LinearLayout ruleLayout1;
    private ImageView ruleIcon1;
    private ImageView ruleActivityTitle1;
    private TextView monthCountText2;
    private TextView monthUnitText2;
    private TextView priceUnitText2;
    private TextView priceText2;
    private TextView monthPriceText2;
    private LinearLayout ruleLayout2;
    private ImageView ruleIcon2;
    private ImageView ruleActivityTitle2;
    private TextView monthCountText3;
    private TextView monthUnitText3;
    /**
     * Card the user tapped, set to 0, 1 or 2 by onClick; refreshRules lowers it to the last valid
     * index when the list is shorter.
     */
    private int selectedRuleIndex = 0;
    private int payMethod = 1; // 0 --> alipay 1 --> 微信
    /**
     * Plan that an order is placed for. It is set only by refreshRules, so it stays null until a
     * non-empty plan list has been drawn.
     */
    private ProRuleBean selectedRule = null;



    /**
     * Places an order for selectedRule and, when the response carries payment fields, hands them
     * to launchWxPay. Without a loaded plan it only shows a toast and sends nothing.
     */
    private void submitOrder() {
        if (selectedRule == null) {
            ToastUtils.showToast(this, "提交订单失败，请提交意见反馈");
            return ;
        }
        // Shown here and dismissed at the end of the callback in every branch, so the HUD stays up
        // for the whole round trip.
        progressHud.show();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                if (resultCode == ResultCode.codeSuccess) {
                    // The response body is looked up by the request class and cast to the order
                    // response type.
                    WxPayProOrderRsp orderRsp = (WxPayProOrderRsp) response.getData(ProOrderByWxPayRequest.class);
                    WxPayOrderBean payRequet = orderRsp.pay_request;
                    if (payRequet != null) {
                        launchWxPay(payRequet);
                    } else {
                        ToastUtils.showToast(ProUserUpdateActivity.this, "提交订单失败，请提交意见反馈");
                    }

                } else if (response.statusCode == ResultCode.codeUnauthorized) {
                    User.tryLogin(ProUserUpdateActivity.this);
                } else {
                    ToastUtils.showNetworkError(ProUserUpdateActivity.this);
                }
                progressHud.dismiss();
            }
        }, new ProOrderByWxPayRequest(selectedRule.id));
    }

    /**
     * Requests the plan list; on success it stores it in rules and redraws the cards through
     * refreshRules.
     */
    private void loadProRules() {
        progressHud.show();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                if (resultCode == ResultCode.codeSuccess) {
                    ProRuleRsp rulesRsp = (ProRuleRsp) response.getData(ProRules.class);
                    // The whole list is replaced, and refreshRules clamps selectedRuleIndex again
                    // against the new size.
                    rules = rulesRsp.rules;
                    refreshRules();
                } else if (response.statusCode == ResultCode.codeUnauthorized) {
                    User.tryLogin(ProUserUpdateActivity.this);
                } else {
                    ToastUtils.showNetworkError(ProUserUpdateActivity.this);
                }
                progressHud.dismiss();
            }
        }, new ProRules());
    }

    /**
     * Keeps exactly one of the two pay-option icons marked: value 0 marks the first option, and
     * any other value marks WeChat.
     */
    private void updatePayMethodSelection() {
        if (payMethod == 0) {
            wxPayIcon.setImageResource(R.drawable.select_default_icon);
            alipayIcon.setImageResource(R.drawable.select_selected_icon);
        } else {
            alipayIcon.setImageResource(R.drawable.select_default_icon);
            wxPayIcon.setImageResource(R.drawable.select_selected_icon);
        }
    }

    /**
     * Fills one plan card with its month count, formatted price and description, then styles it.
     * The card is drawn as selected only when index equals selectedRuleIndex. For example, with
     * selectedRuleIndex 1, card 2 gets the selected background and orange price, and cards 1 and 3
     * get the default look.
     */
    private void bindRuleView(int index,
                              ProRuleBean rule,
                              LinearLayout ruleLayout,
                              TextView monthCountText,
                              TextView monthUnitText,
                              TextView priceUnitText,
                              TextView priceText,
                              TextView monthPriceText,
                              ImageView ruleIcon,
                              ImageView ruleActivityTitle ) {
        // Concatenating with an empty string turns the count into text before it is set.
        monthCountText.setText("" + rule.month_count);
        priceText.setText(NumberUtils.formatTwoDecimals(rule.price));
        monthPriceText.setText(rule.desc);
        if (selectedRuleIndex == index) {
            // Plans that report isActivity get the activity icon and a visible activity title.
            // Other plans hide the title with INVISIBLE, which keeps its space so the card layout
            // does not shift.
            if (rule.isActivity()) {
                ruleIcon.setImageResource(R.drawable.pro_activity_select_icon);
                ruleActivityTitle.setVisibility(View.VISIBLE);
            } else {
                ruleIcon.setImageResource(R.drawable.pro_select_icon);
                ruleActivityTitle.setVisibility(View.INVISIBLE);
            }
            ruleLayout.setBackgroundResource(R.drawable.pro_rule_div_selected);
            monthCountText.setTextColor(getResources().getColor(R.color.font_dark));
            monthUnitText.setTextColor(getResources().getColor(R.color.font_dark));
            priceUnitText.setTextColor(getResources().getColor(R.color.font_orange));
            priceText.setTextColor(getResources().getColor(R.color.font_orange));
            monthPriceText.setTextColor(getResources().getColor(R.color.font_grey_light));
        } else {
            if (rule.isActivity()) {
                ruleIcon.setImageResource(R.drawable.pro_activity_default_icon);
                ruleActivityTitle.setVisibility(View.VISIBLE);
            } else {
                ruleIcon.setImageResource(R.drawable.pro_default_icon);
                ruleActivityTitle.setVisibility(View.INVISIBLE);
            }
            ruleLayout.setBackgroundResource(R.drawable.pro_rule_div_default);
            monthCountText.setTextColor(getResources().getColor(R.color.font_white));
            monthUnitText.setTextColor(getResources().getColor(R.color.font_white));
            priceUnitText.setTextColor(getResources().getColor(R.color.font_dark));
            priceText.setTextColor(getResources().getColor(R.color.font_dark));
            monthPriceText.setTextColor(getResources().getColor(R.color.font_white_light));
        }
    }

    /**
     * Redraws every plan card and the summary line from rules and selectedRuleIndex, and sets
     * selectedRule. It runs after each load and after each card tap.
     */
    private void refreshRules() {
        int count = rules == null ? 0 : rules.size();
        if (rules == null || count == 0) {
            return ;
        }
        // selectedRuleIndex is set to 0..2 by the card taps without checking the list size.
        // An index past the end of the list falls back to the last plan.
        if (selectedRuleIndex >= count) {
            selectedRuleIndex = count - 1;
        }
        // For example, with two plans and card 3 tapped, the index 2 becomes 1, so the second plan
        // is the one ordered.
        selectedRule = rules.get(selectedRuleIndex);
        monthCountText1.setText("" + selectedRule.month_count);
        priceText1.setText(NumberUtils.formatTwoDecimals(selectedRule.price));
        monthPriceText1.setText(selectedRule.desc);

        // Card 1 is always bound when the list is non-empty. Cards 2 and 3 are bound only when the
        // list has that many plans; otherwise they keep whatever the layout shows.
        bindRuleView(0, rules.get(0), ruleLayout1, monthCountText1, monthUnitText1, priceUnitText1, priceText1, monthPriceText1, ruleIcon1, ruleActivityTitle1);
        if (count >= 2) {
            bindRuleView(1, rules.get(1), ruleLayout2, monthCountText2, monthUnitText2, priceUnitText2, priceText2, monthPriceText2, ruleIcon2, ruleActivityTitle2);
        }
        if (count >= 3) {
            bindRuleView(2, rules.get(2), ruleLayout3, monthCountText3, monthUnitText3, priceUnitText3, priceText3, monthPriceText3, ruleIcon3, ruleActivityTitle3);
        }

        // The summary line beside the pay button shows the price and month count of the plan that
        // will be ordered.
        if (selectedRule != null) {
            selectPriceText.setText("￥" + NumberUtils.formatTwoDecimals(selectedRule.price));
            selectMonthCountText.setText("/ " + selectedRule.month_count + "个月");
        }

    }

    /**
     * Copies the server's payment fields one-to-one into a PayReq and sends it through wxApi. The
     * method returns right away, and this screen closes only on ProUserUpdateFinishEvent.
     */
    private void launchWxPay(WxPayOrderBean payRequest) {
        PayReq request = new PayReq();
        request.appId = payRequest.appid;
        request.partnerId = payRequest.partnerid;
        request.prepayId = payRequest.prepayid;
        request.packageValue = payRequest.wxpackage;
        request.nonceStr = payRequest.noncestr;
        request.timeStamp = payRequest.timestamp;
        // The sign value is passed on exactly as received from the order response.
        request.sign = payRequest.sign;
        wxApi.sendReq(request);
    }

    /**
     * Builds the progress HUD first, because loadProRules shows it straight away. It also sets up
     * the WeChat API before any payment can be sent, and starts the plan request.
     */
    @Override
    protected void initData() {
        progressHud = new SVProgressHUD(this);
        payMethod = 1;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // registerApp is called with the same id used to create the API object.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Draws the pay-option icons to match payMethod 1, the WeChat option.
        updatePayMethodSelection();
        loadProRules();
        AnalyticsUtils.trackEvent(this, "show_pro_update_view");
    }

    @Override
    protected void initListener() {
        // The pay button, the return icon, the three plan cards, both pay options and the protocol
        // link all go through onClick.
        findViewById(R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.return_icon).setOnClickListener(this);
        findViewById(R.id.pro_div_bg_1).setOnClickListener(this);
        findViewById(R.id.pro_div_bg_2).setOnClickListener(this);
        findViewById(R.id.pro_div_bg_3).setOnClickListener(this);

        findViewById(R.id.wxpay_layout).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.pro_user_protocol_link).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        monthCountText1 = findView(R.id.pro_month_count_text_1);
        monthCountText2 = findView(R.id.pro_month_count_text_2);
        monthCountText3 = findView(R.id.pro_month_count_text_3);
        monthUnitText1 = findView(R.id.pro_month_unit_text_1);
        monthUnitText2 = findView(R.id.pro_month_unit_text_2);
        monthUnitText3 = findView(R.id.pro_month_unit_text_3);
        priceUnitText1 = findView(R.id.pro_price_unit_text_1);
        priceUnitText2 = findView(R.id.pro_price_unit_text_2);
        priceUnitText3 = findView(R.id.pro_price_unit_text_3);
        priceText1 = findView(R.id.pro_price_text_1);
        priceText2 = findView(R.id.pro_price_text_2);
        priceText3 = findView(R.id.pro_price_text_3);
        monthPriceText1 = findView(R.id.pro_month_price_text_1);
        monthPriceText2 = findView(R.id.pro_month_price_text_2);
        monthPriceText3 = findView(R.id.pro_month_price_text_3);
        ruleLayout1 = findView(R.id.pro_div_bg_1);
        ruleLayout2 = findView(R.id.pro_div_bg_2);
        ruleLayout3 = findView(R.id.pro_div_bg_3);
        ruleActivityTitle1 = findView(R.id.pro_activity_title_1);
        ruleActivityTitle2 = findView(R.id.pro_activity_title_2);
        ruleActivityTitle3 = findView(R.id.pro_activity_title_3);
        ruleIcon1 = findView(R.id.pro_div_icon_1);
        ruleIcon2 = findView(R.id.pro_div_icon_2);
        ruleIcon3 = findView(R.id.pro_div_icon_3);
        alipayIcon = findView(R.id.alipay_select_icon);
        wxPayIcon = findView(R.id.wx_select_icon);
        selectPriceText = findView(R.id.select_price);
        selectMonthCountText = findView(R.id.select_month_count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_pro_user_update, false);
        // Registered here and unregistered in onDestroy, so finish events reach the activity only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
    public void onClick(View v) {
        // A card tap before the plans have loaded only stores the index, because refreshRules
        // returns early. The stored index is applied, and clamped, when the list arrives.
        switch (v.getId()) {
            case R.id.return_icon:
                finish();
                break;
            case R.id.pay_btn:
            {
                // On devices that fail the WeChat support check, a dialog is shown and no order is
                // placed.
                if (PlatformUtils.isWechatUnsupported() == true) {
                    ToastUtils.showConfirmDialog(this, "当前设备系统不支持微信支付，请联系微信客服: example_support", "好的");
                    return ;
                }
                // Only the WeChat option goes on to submitOrder; with payMethod 0 the tap does
                // nothing.
                if (payMethod == 0) {
                    return ;
                }
                submitOrder();
                break;
            }
            case R.id.pro_div_bg_1:{
                selectedRuleIndex = 0;
                refreshRules();
                break;
            }
            case R.id.pro_div_bg_2:{
                selectedRuleIndex = 1;
                refreshRules();
                break;
            }
            case R.id.pro_div_bg_3:{
                selectedRuleIndex = 2;
                refreshRules();
                break;
            }
            case R.id.wxpay_layout:{
                payMethod = 1;
                updatePayMethodSelection();
                break;
            }
            case R.id.alipay_layout:{
                payMethod = 0;
                updatePayMethodSelection();
                break;
            }
            case R.id.pro_user_protocol_link:
                ActivityNavigator.openWebPage(this, "https://pet.example/app_articles/sgr_pro_protocol", "交流知识");
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProUserUpdateFinishEvent event) {
        finish();
    }
}
