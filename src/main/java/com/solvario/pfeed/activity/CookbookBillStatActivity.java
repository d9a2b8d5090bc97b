/*
 * Shows cost statistics for feeding bills over a date range: it fetches one aggregated bill from
 * the network, then fills summary texts, two price lists, a pie chart and a category breakdown
 * from it. The bill and its two price lists are stored in fields, so later toggles can rebuild the
 * lists without fetching again. The hide-zero and hide-note flags are read from Prefs in initData,
 * written back on each toggle, and read by every list rebuild. Choosing a new date range in the
 * popup updates both date fields and fetches again. Sharing needs the storage permission first;
 * then a footer is shown briefly while the scroll view is captured and saved as an image.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.BillFoodCategoryBean;
import com.solvario.pfeed.model.CookbookBillBean;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;
import com.solvario.pfeed.net.request.CookbookBillDetailStatRequest;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.BillDateRangeSelectPopup;
import com.peltatec.base.log.Logger;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class CookbookBillStatActivity extends PetBaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
	private ScrollView scrollView;
	private LinearLayout foodListDiv;
	private LinearLayout nutritionListDiv;
	private LinearLayout shareFooterDiv;
	private LinearLayout foodsDiv;
	private LinearLayout nutritionsDiv;
	private TextView hideZeroText;
	private TextView hideNoteText;
	/**
	 * Passed unchanged to the stats request; bindBillSummary calls replace on both, so they must
	 * be non-null when a bill arrives.
	 */
	private String beginDate;
	private String endDate;
	private CookbookBillBean bill;
	private ImageView billPetsIcon;
	private LinearLayout feedFoodItemsWrap;
	private LinearLayout feedNutritionItemsWrap;
	private LinearLayout foodCategoryDiv;
	private PieChart pieChart;
	/**
	 * Same list object as bill.food_items, kept so both list rebuilds can run on toggles without
	 * touching the bill.
	 */
	private ArrayList<FoodPriceBean> foodPrices;
	private ArrayList<FoodPriceBean> nutritionPrices;
	private TextView billDateRangeText;
	private TextView billStatInfo;
	private TextView foodWeightText;
	private TextView foodCostText;
	private TextView nutritionCostText;
	private TextView totalCostText;
	private TextView foodAvgPriceText;
	private TextView foodPerDayPriceText;
	private TextView nutritionPerDayPriceText;
	private TextView perDayPriceText;
	private ImageView hideZeroIcon;
	private ImageView hideNoteIcon;
	/**
	 * When true, rows whose amount/volume ratio is not positive are left out of both price lists;
	 * the default matches the Prefs default read in initData.
	 */
	private boolean hideZero = true;
	private boolean hideNote = false;

	/**
	 * The spans split the 15-character text into three parts: characters 0 to 6 (the first line)
	 * are enlarged 1.2 times; 6 to 9 (the line break and the next two characters) are normal and
	 * gray; the last six are italic and holo blue.
	 */
	private SpannableString buildCenterText() {
		String centerText = "食材分类统计\nby嗷呜猫狗食谱";
		SpannableString s = new SpannableString(centerText);
		s.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);
		s.setSpan(new StyleSpan(Typeface.NORMAL), 6, s.length() - 6, 0);
		s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length() - 6, 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 6, s.length(), 0);
		s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 6, s.length(), 0);
		return s;
	}

	/**
	 * The progress indicator is dismissed at the start of the callback, so every outcome hides it.
	 * Only a successful code with a non-null bill replaces the fields and rebinds; in every other
	 * outcome the previous bill stays bound.
	 */
	private void loadBillData() {
		showProgress();
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int resultCode, NetResponse netResponse, DataFrom dataFrom) {
				dismissProgress();
				// Three outcomes: a transport failure shows a network toast; a response whose
				// success flag is false shows the server error; a successful response with no bill
				// shows a dialog saying the range has no records.
				if (resultCode == ResultCode.codeSuccess) {
					if (netResponse.success) {
						CookbookBillDetailRsp resp = (CookbookBillDetailRsp) netResponse.getData(CookbookBillDetailStatRequest.class);
						if (resp != null && resp.bill != null) {
							bill = resp.bill;
							foodPrices = bill.food_items;
							nutritionPrices = bill.nutrition_items;
							bindBillSummary();
						} else {
							ToastUtils.showConfirmDialog(CookbookBillStatActivity.this, "当前选择日期范围无账单记录", "好的");
						}
					} else {
						ToastUtils.showResponseError(CookbookBillStatActivity.this, netResponse);
					}
				} else {
					ToastUtils.showToast(CookbookBillStatActivity.this, "网络异常，请稍后再试");
				}
			}
		}, new CookbookBillDetailStatRequest(beginDate, endDate));
	}

	/**
	 * Builds one child row for a category's breakdown. The volume is cast to int before formatting
	 * as grams, so any fraction of a gram is dropped.
	 */
	private View createSubCategoryView(BillFoodCategoryBean subCategory, View parent) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_feed_sub_category_item, (ViewGroup)parent, false);
		TextView titleText = (TextView)layout.findViewById(R.id.category_title);
		TextView volumeText = (TextView)layout.findViewById(R.id.category_volume);
		TextView percentText = (TextView)layout.findViewById(R.id.category_percentage);
		titleText.setText(subCategory.title);
		volumeText.setText("￥" + NumberUtils.formatSmartDecimal(subCategory.amount) + "/" + NumberUtils.formatGrams((int)subCategory.volume));
		percentText.setText(NumberUtils.formatPercentWithSign(subCategory.percentage));
		return layout;
	}

	/**
	 * The icon image is loaded by Glide into the row's ImageView. Sub-category rows are inflated
	 * with this new layout as parent but added to its sub-category container. When the list is
	 * null or empty, that container and its dotted line are both set to GONE.
	 */
	private View createCategoryView(BillFoodCategoryBean category, View parent) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_feed_category_item, (ViewGroup)parent, false);
		TextView titleText = (TextView)layout.findViewById(R.id.category_title);
		TextView volumeText = (TextView)layout.findViewById(R.id.category_volume);
		TextView percentText = (TextView)layout.findViewById(R.id.category_percentage);
		ImageView iconView = (ImageView)layout.findViewById(R.id.category_icon);
		LinearLayout subCategoryDiv = (LinearLayout)layout.findViewById(R.id.sub_category_div);
		View subCategoryDotLine = layout.findViewById(R.id.sub_category_dot_line);

		titleText.setText(category.title);
		volumeText.setText("￥" + NumberUtils.formatSmartDecimal(category.amount) + "/" + NumberUtils.formatGrams((int)category.volume));
		percentText.setText(NumberUtils.formatPercentWithSign(category.percentage));
		com.bumptech.glide.Glide.with(this).load(category.icon_url).into(iconView);
		if (category.sub_categories != null && category.sub_categories.size() > 0) {
			subCategoryDiv.setVisibility(View.VISIBLE);
			subCategoryDotLine.setVisibility(View.VISIBLE);
			subCategoryDiv.removeAllViews();
			for (BillFoodCategoryBean subCategory : category.sub_categories) {
				subCategoryDiv.addView(createSubCategoryView(subCategory, layout));
			}
		} else {
			subCategoryDiv.setVisibility(View.GONE);
			subCategoryDotLine.setVisibility(View.GONE);
		}
		return layout;
	}

	/**
	 * For foods the unit price is per 1000 units of volume: amount 30 over volume 1500 gives 30 /
	 * 1.5 = 20. For nutrition items it is per single unit followed by "/" and the item's unit:
	 * amount 10 over volume 4 gives 2.5. A volume of zero or less shows a price of 0 instead of
	 * dividing.
	 */
	private View createFoodPriceView(FoodPriceBean food, View parent, boolean isFood) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.stock_food_price_list_item, (ViewGroup)parent, false);
		TextView titleText = (TextView)layout.findViewById(R.id.title);
		TextView priceText = (TextView)layout.findViewById(R.id.price);
		TextView volumeText = (TextView)layout.findViewById(R.id.volume);
		TextView amountText = (TextView)layout.findViewById(R.id.amount);
		TextView noteText = (TextView)layout.findViewById(R.id.note_text);

		titleText.setText(food.title);
		if (isFood) {
			priceText.setText("￥" + NumberUtils.formatTrimmedFloat(food.volume > 0 ? food.amount / (food.volume/1000) : 0));
			volumeText.setText(NumberUtils.formatGrams((int)food.volume));
		} else {
			priceText.setText("￥" + NumberUtils.formatTrimmedFloat(food.volume > 0 ? food.amount / food.volume : 0) + "/" + food.unit);
			volumeText.setText(NumberUtils.formatSmartDecimal(food.volume));
		}
		amountText.setText("￥" + NumberUtils.formatTrimmedFloat(food.amount));
		// A note is shown only when notes are not hidden and the text is neither null nor empty.
		if (hideNote || TextUtils.isEmpty(food.note)) {
			noteText.setVisibility(View.GONE);
		} else {
			noteText.setVisibility(View.VISIBLE);
			noteText.setText(food.note);
		}
		return layout;
	}

	/**
	 * 改变显示/隐藏图标及文字状态
	 */
	private void updateHideNoteToggle() {
		// The label names the action the next tap will perform, so a hidden state shows the "show"
		// icon and text.
		if (hideNote) {
			hideNoteIcon.setImageResource(R.drawable.food_price_show_icon);
			hideNoteText.setText("显示备注");
		} else {
			hideNoteIcon.setImageResource(R.drawable.food_price_hide_icon);
			hideNoteText.setText("隐藏备注");
		}
	}

	/**
	 * 改变显示/隐藏图标及文字状态
	 */
	private void updateHideZeroToggle() {
		if (hideZero) {
			hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
			hideZeroText.setText("显示0价格");
		} else {
			hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
			hideZeroText.setText("隐藏0价格");
		}
	}

	/**
	 * Created on the activity's thread, so shareRunnable runs on the UI thread and can touch
	 * views.
	 */
	Handler handler = new Handler();

	/**
	 * 显示分享页脚，稍后截图并保存到相册
	 */
	private void onSharePermissionGranted(List<String> list) {
		// The footer is made visible first, and capture is delayed by 100 ms so the view can lay
		// it out before the screenshot is taken.
		showProgress();
		shareFooterDiv.setVisibility(View.VISIBLE);
		handler.postDelayed(shareRunnable, 100);
	}

	Runnable shareRunnable = new Runnable() {
		@Override
		public void run() {
			dismissProgress();
			// The capture happens before the footer is hidden again, so the footer appears only in
			// the saved image.
			Bitmap bitmap = ImageSaver2.captureScrollView(scrollView);
			shareFooterDiv.setVisibility(View.GONE);
			ToastUtils.showToast(CookbookBillStatActivity.this, "图片生成中...");
			ImageSaver2.saveImage(CookbookBillStatActivity.this, bitmap, new ImageSaver2.SaveCallback() {
				@Override
				public void onStart() {
					Logger.logError("开始");
				}

				@Override
				public void onSuccess(String filepath) {
					Logger.logError("成功：" + filepath);
					// Both result callbacks go through runOnUiThread, so the toasts run on the
					// main thread whichever thread delivers the result.
					runOnUiThread(() -> showSavedToast());
				}

				@Override
				public void onError(String errorInfo) {
					Logger.logError("失败：" + errorInfo);
					runOnUiThread(() -> ToastUtils.showToast(CookbookBillStatActivity.this, "图片保存失败"));
				}

				private void showSavedToast() {
					ToastUtils.showToast(CookbookBillStatActivity.this, "图片已保存至相册");
				}
			});
		}
	};

	private void onSharePermissionDenied(List<String> list) {
		ToastUtils.showToast(this, "生成分享图片需授权读写权限哦！");
	}

	private void requestSharePermission() {
		// The explanation toast appears only when the permission is not yet granted, but the
		// runtime request is always made; the granted branch is what starts the capture.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
		}
		AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.onGranted(list -> onSharePermissionGranted(list))
				.onDenied(list -> onSharePermissionDenied(list))
				.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_btn:
				requestSharePermission();
				break;
			// Each toggle flips its flag, stores it in Prefs, updates its label, then rebuilds
			// both price lists. The pie chart and categories do not depend on these flags and are
			// left alone.
			case R.id.hide_note_wrap:
				hideNote = !hideNote;
				Prefs.putBoolean(R.string.pref_food_price_hide_note, hideNote);
				updateHideNoteToggle();
				bindFoodPriceList();
				bindNutritionPriceList();
				break;
			case R.id.hide_zero_wrap:
				hideZero = !hideZero;
				Prefs.putBoolean(R.string.pref_food_price_hide_zero, hideZero);
				updateHideZeroToggle();
				bindFoodPriceList();
				bindNutritionPriceList();
				break;
		}
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	private void setupPieChart() {
		// The width is the screen width minus 30 dp, and the height is three quarters of that in
		// integer pixels. For example, a 1080 px screen at density 3 gives 1080 − 90 = 990 wide
		// and 990*3/4 = 742 tall.
		int halfWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(30f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(halfWidth, halfWidth*3/4);
		pieChart.setLayoutParams(params);

		// With percent values on, the chart turns each slice value into its share of the total, on
		// a 0 to 100 scale. That scaled number is what the formatter in bindPieChartData receives.
		pieChart.setUsePercentValues(true);
		Description description = pieChart.getDescription();
		description.setEnabled(false);
		pieChart.setExtraOffsets(5, 10, 5, 5);
		pieChart.setDragDecelerationFrictionCoef(0.95f);
		pieChart.setCenterText(buildCenterText());
		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColor(Color.WHITE);
		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);
		pieChart.setHoleRadius(58f);
		pieChart.setTransparentCircleRadius(61f);
		pieChart.setDrawCenterText(true);
		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(true);
		pieChart.setHighlightPerTapEnabled(true);
		pieChart.setOnChartValueSelectedListener(this);
		pieChart.animateY(1400, Easing.EaseInOutQuad);
		Legend l = pieChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		// The legend is disabled, so the data set label passed in bindPieChartData is never drawn.
		l.setEnabled(false);
		pieChart.setEntryLabelColor(Color.WHITE);
		pieChart.setEntryLabelTextSize(12f);
	}

	/**
	 * Requires bill, beginDate and endDate to be set. In the date range label, each hyphen in the
	 * two dates becomes a slash.
	 */
	private void bindBillSummary() {
		String dateRange = beginDate.replace("-", "/") + " ~ " + endDate.replace("-", "/");
		billDateRangeText.setText("账单日期: " + dateRange);
		billStatInfo.setText("累计" + bill.bills_count + "份账单，喂食" + bill.total_days_count + "天");
		// The total weight goes through its string form into a float, then is divided by 1000, so
		// 2500 is shown as 2.5.
		foodWeightText.setText(NumberUtils.formatSmartDecimal(Float.parseFloat("" + bill.total_food_weight)/1000f));
		foodCostText.setText(NumberUtils.formatTrimmedFloat(bill.food_cost));
		nutritionCostText.setText(NumberUtils.formatTrimmedFloat(bill.nutrition_cost));
		totalCostText.setText(NumberUtils.formatTrimmedFloat(bill.total_cost));
		foodAvgPriceText.setText(NumberUtils.formatTrimmedFloat(bill.food_avg_price));
		foodPerDayPriceText.setText(NumberUtils.formatTrimmedFloat(bill.food_per_day_price));
		nutritionPerDayPriceText.setText(NumberUtils.formatTrimmedFloat(bill.nutrition_per_day_price));
		perDayPriceText.setText(NumberUtils.formatTrimmedFloat(bill.per_day_price));

		// The two lists are bound first and the chart and categories after. Every step clears or
		// replaces its previous content, so a reload does not duplicate rows.
		bindFoodPriceList();
		bindNutritionPriceList();
		bindPieChartData();
		bindFoodCategories();
	}

	private void bindFoodCategories() {
		// Cleared before adding so each new bill replaces the old rows rather than appending to
		// them.
		foodCategoryDiv.removeAllViews();
		ArrayList<BillFoodCategoryBean> categories = bill.food_category_stat;
		if (categories != null) {
			for (BillFoodCategoryBean categoryBean : categories) {
				foodCategoryDiv.addView(createCategoryView(categoryBean, foodCategoryDiv));
			}
		}
	}

	/**
	 * A null or empty list hides the whole foods section. If every row is filtered out by
	 * hideZero, only the inner list is hidden and the section stays visible.
	 */
	private void bindFoodPriceList() {
		if (foodPrices == null || foodPrices.size() == 0) {
			foodsDiv.setVisibility(View.GONE);
			return;
		}
		foodsDiv.setVisibility(View.VISIBLE);
		foodListDiv.setVisibility(View.VISIBLE);
		foodListDiv.removeAllViews();

		boolean isEmpty = true;
		for (FoodPriceBean bean : foodPrices) {
			// Only the sign of this ratio matters here. The condition !(unitPrice > 0) drops zero,
			// negative and NaN results, and a volume of zero or less is already treated as 0.
			float unitPrice = bean.volume > 0 ? bean.amount / bean.volume : 0;
			if (hideZero && !(unitPrice > 0)) continue;
			isEmpty = false;
			foodListDiv.addView(createFoodPriceView(bean, foodListDiv, true));
		}
		if (isEmpty) foodListDiv.setVisibility(View.GONE);
	}

	/**
	 * Same filtering rules as bindFoodPriceList, but rows are built in the per-unit nutrition
	 * format.
	 */
	private void bindNutritionPriceList() {
		if (nutritionPrices == null || nutritionPrices.size() == 0) {
			nutritionsDiv.setVisibility(View.GONE);
			return;
		}
		nutritionsDiv.setVisibility(View.VISIBLE);
		nutritionListDiv.setVisibility(View.VISIBLE);
		nutritionListDiv.removeAllViews();

		boolean isEmpty = true;
		for (FoodPriceBean bean : nutritionPrices) {
			float unitPrice = bean.volume > 0 ? bean.amount / bean.volume : 0;
			if (hideZero && !(unitPrice > 0)) continue;
			isEmpty = false;
			nutritionListDiv.addView(createFoodPriceView(bean, nutritionListDiv, false));
		}
		if (isEmpty) nutritionListDiv.setVisibility(View.GONE);
	}

	private void bindPieChartData() {
		if (bill == null || bill.food_category_stat == null) {
			return;
		}

		ArrayList<PieEntry> entries = new ArrayList<>();
		for (BillFoodCategoryBean category: bill.food_category_stat) {
			// Slice sizes come from each category's percentage, but the chart normalises them
			// against their sum. Categories at 0.3 and 0.2 are drawn as 60 and 40.
			entries.add(new PieEntry(category.percentage, category.title));
		}

		PieDataSet dataSet = new PieDataSet(entries, "Election Results");

		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		ArrayList<Integer> colors = new ArrayList<>();
		// The palette is copied into a list for setColors. The chart cycles through it when there
		// are more slices than colours.
		for (int c: ColorPalette.palette) colors.add(c);
		dataSet.setColors(colors);
		dataSet.setValueLinePart1OffsetPercentage(80f);
		dataSet.setValueLinePart1Length(0.2f);
		dataSet.setValueLinePart2Length(0.4f);
		dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

		ChartData<IPieDataSet> data = new PieData(dataSet);
		data.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// The chart passes 0 to 100 values, so dividing by 100 returns to the fraction
				// scale the category rows use. A value of 60 becomes 0.6, the same scale as
				// category.percentage in createCategoryView.
				return NumberUtils.formatPercentWithSign(value/100f);
			}
		});
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);

		pieChart.setData(data);
		// Clears any slice highlight left from the previous data before the new entries are drawn.
		pieChart.highlightValues(null);
		pieChart.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both extras must be present, since later binding calls replace on these strings.
		beginDate = intent.getStringExtra("beginDate");
		endDate = intent.getStringExtra("endDate");

		setContentViewWithActionBar(R.layout.activity_cookbook_bill_stat, true);
	}

	@Override
	protected void initView() {
		scrollView = (ScrollView)findView(R.id.scrollview_div);
		foodCategoryDiv = (LinearLayout)findView(R.id.food_category_div);
		pieChart = (PieChart)findView(R.id.pie_chart);
		shareFooterDiv = (LinearLayout) findView(R.id.share_footer_div);

		feedNutritionItemsWrap = (LinearLayout)findView(R.id.feed_nutrition_items_wrap);
		feedFoodItemsWrap = (LinearLayout)findView(R.id.feed_food_items_wrap);

		billDateRangeText = (TextView)findView(R.id.bill_stat_date_range);
		billStatInfo = (TextView)findView(R.id.bill_stat_info);
		foodWeightText = (TextView)findView(R.id.food_weight);
		foodCostText = (TextView)findView(R.id.food_cost);
		nutritionCostText = (TextView)findView(R.id.nutrition_cost);
		totalCostText = (TextView)findView(R.id.total_cost);
		foodAvgPriceText = (TextView)findView(R.id.food_avg_price);
		foodPerDayPriceText = (TextView)findView(R.id.food_per_day_price);
		nutritionPerDayPriceText = (TextView)findView(R.id.nutrition_per_day_price);
		perDayPriceText = (TextView)findView(R.id.per_day_price);
		hideZeroIcon = (ImageView)findView(R.id.hide_zero_icon);
		hideNoteIcon = (ImageView)findView(R.id.hide_note_icon);
		hideZeroText = (TextView)findView(R.id.hide_zero_text);
		hideNoteText = (TextView)findView(R.id.hide_note_text);
		foodListDiv = (LinearLayout)findView(R.id.food_list_div);
		nutritionListDiv = (LinearLayout)findView(R.id.nutrition_list_div);
		foodsDiv = (LinearLayout)findView(R.id.foods_div);
		nutritionsDiv = (LinearLayout)findView(R.id.nutritions_div);

		billPetsIcon = (ImageView)findView(R.id.bill_pets_icon);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void initListener() {
		findView(R.id.hide_note_wrap).setOnClickListener(this);
		findView(R.id.hide_zero_wrap).setOnClickListener(this);
		findView(R.id.share_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setActionBarTitle("账单统计");
		setRightText("选择日期");
		//本地上次选择过的参数
		hideZero = Prefs.getBoolean(R.string.pref_food_price_hide_zero, true);
		hideNote = Prefs.getBoolean(R.string.pref_food_price_hide_note, false);

		if (hideZero) {
			hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
			hideZeroText.setText("显示0价格");
		} else {
			hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
			hideZeroText.setText("隐藏0价格");
		}
		updateHideNoteToggle();

		// loadBillData only starts the request; setupPieChart configures the chart that
		// bindPieChartData later fills once data is bound.
		loadBillData();
		setupPieChart();
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The popup starts from the current range. Its result overwrites both dates before
		// reloading, so the request and the date label both use the new range.
		BillDateRangeSelectPopup.showPopup(this, getSupportFragmentManager(), beginDate, endDate, new BillDateRangeSelectPopup.DateRangeListener() {
			@Override
			public void onRangeSelected(String begin, String end) {
				beginDate = begin;
				endDate = end;
				loadBillData();
			}
		});
	}

}
