/*
 * Shows the user's stock screen. loadStockIndex fetches a GetFoodStocks response, fills in the
 * totals, and stores the food and nutrition lists in fields. refreshFoodList and
 * refreshNutritionList then rebuild those lists into rows. The fields showZeroStock, sortKey and
 * the two expanded flags are shared state, and each action that changes one of them is followed by
 * a refresh so the rows match. Loading runs from initData and again whenever a
 * FoodStockRefreshEvent arrives through EventBus; the activity registers in onCreate and
 * unregisters in onDestroy. Row taps and header taps open other pages through ActivityNavigator.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;
import com.solvario.pfeed.net.request.GetFoodStocks;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示用户的库存：
 * 1. 提供入库，出库按钮
 * 2. 如果库存为空，显示库存为空的提示信息
 * 3. 当库存起码有一种食材（nutrition）的时候，显示该食材
 * 4. 显示食材：列表
 * 5. 列表右上角显示箭头，可以折叠列表
 * 6. 提供入口，可以跳转到库存统计页面
 * 7. 提供入口，可以跳转到账单列表
 */
public class MyFoodStockActivity extends PetBaseActivity implements View.OnClickListener {
	private LinearLayout foodListDiv;
	private ImageView foodArrowIcon;
	private LinearLayout foodEmptyDiv;
	private ArrayList<FoodStockBean> foods;
	private TextView countText;
	private TextView weightText;
	private TextView amountText;
	private LinearLayout nutritionListDiv;
	private ImageView nutritionArrowIcon;
	private LinearLayout nutritionEmptyDiv;
	private ArrayList<NutritionStockBean> nutritions;
	/**
	 * Collapse state of each list. The refresh methods read it, so a rebuilt list stays hidden if
	 * the user collapsed it. Only toggleFoodList and toggleNutritionList change these flags.
	 */
	private Boolean foodExpanded = true;
	private Boolean nutritionExpanded = true;
	/**
	 * Copied from the last successful load. It is zero before any load succeeds, and zero blocks
	 * opening the stat page in onClick.
	 */
	private int totalFoodWeight = 0;
	/**
	 * While false, rows with volume 0 or less are skipped in both lists. The right action-bar
	 * button flips it.
	 */
	private boolean showZeroStock = false;
	private TextView sortByVolumeText;
	private TextView sortByCategoryText;
	/**
	 * The last chosen sort order, starting as volume order. It is reapplied on each reload and
	 * passed to the edit page.
	 */
	private String sortKey = "volume";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_my_food_stock, true);
		// Paired with the unregister in onDestroy; without this registration, refresh events never
		// reach onMessageEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A posted FoodStockRefreshEvent triggers a full reload. Sort order, collapse state and the
	 * zero-stock choice live in fields, so they survive the reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FoodStockRefreshEvent event) {
		loadStockIndex();
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The label names what the next tap will do: 显示0库存 (show) while zero-stock rows are
		// hidden, 隐藏0库存 (hide) otherwise. Both lists are rebuilt afterwards because the filter
		// applies to each.
		if (showZeroStock) {
			showZeroStock = false;
			setRightText("显示0库存");
		} else {
			showZeroStock = true;
			setRightText("隐藏0库存");
		}
		refreshFoodList();
		refreshNutritionList();
	}


	@Override
	protected void initData() {
		setActionBarTitle("我的库存");
		// 显示右边按钮，隐藏零库存食材
		setRightText("显示0库存");
		loadStockIndex();
	}

	@Override
	protected void initListener() {
		// Every listener here is this activity, so all these taps route to onClick, which switches
		// on the view id.
		this.findView(R.id.food_stock_arrow_icon).setOnClickListener(this);
		this.findView(R.id.nutrition_stock_arrow_icon).setOnClickListener(this);
		this.findView(R.id.edit_btn).setOnClickListener(this);
		this.findView(R.id.instock_btn).setOnClickListener(this);
		this.findView(R.id.outstock_btn).setOnClickListener(this);
		this.findView(R.id.stock_stat_div).setOnClickListener(this);
		this.findView(R.id.stock_amount_div).setOnClickListener(this);
		this.findView(R.id.feed_remain_days).setOnClickListener(this);
		this.findView(R.id.sort_by_volume).setOnClickListener(this);
		this.findView(R.id.sort_by_category).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The load callback and the refresh methods use these view fields directly, without
		// looking them up again.
		countText = (TextView) findView(R.id.food_count);
		weightText = (TextView) findView(R.id.food_stock_weight);
		amountText = (TextView) findView(R.id.food_stock_amount);

		foodArrowIcon = (ImageView) findView(R.id.food_stock_arrow_icon);
		foodListDiv = (LinearLayout) findView(R.id.food_stock_list_div);
		foodEmptyDiv = (LinearLayout) findView(R.id.food_stock_empty_div);

		nutritionArrowIcon = (ImageView) findView(R.id.nutrition_stock_arrow_icon);
		nutritionListDiv = (LinearLayout) findView(R.id.nutrition_stock_list_div);
		nutritionEmptyDiv = (LinearLayout) findView(R.id.nutrition_stock_empty_div);

		sortByVolumeText = (TextView) findView(R.id.sort_by_volume);
		sortByCategoryText = (TextView) findView(R.id.sort_by_category);
	}

	private void loadStockIndex() {
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int code, NetResponse response, DataFrom source) {
				// Failures come in two levels: a non-success result code means the request itself
				// failed and shows a network toast; a success code with response.success false is
				// an error reported by the server.
				if (code == ResultCode.codeSuccess) {
					// If the response arrives with success false, nothing is updated and the load
					// error is shown.
					if (response.success) {
						FoodStockIndexRsp rsp = (FoodStockIndexRsp) response.getData(GetFoodStocks.class);
						weightText.setText(NumberUtils.formatGrams(rsp.total_food_weight));
						amountText.setText("￥" + NumberUtils.formatTrimmedFloat(rsp.total_amount));
						// Kept so onClick can decide whether the stat page may open.
						totalFoodWeight = rsp.total_food_weight;
						// For example, a total_food_count of 5 shows as 5种食材.
						countText.setText(rsp.total_food_count + "种食材");
						foods = rsp.foods;
						// Must run before refreshFoodList, which adds rows in list order.
						sortFoods(sortKey);
						refreshFoodList();
						nutritions = rsp.nutritions;
						refreshNutritionList();
					} else {
						ToastUtils.showResponseError(MyFoodStockActivity.this, response);
					}
				} else {
					ToastUtils.showNetworkError(MyFoodStockActivity.this);
				}
			}
		}, new GetFoodStocks(true));
	}

	/**
	 * Rebuilds every food row from scratch. The empty hint shows when the list is null or empty,
	 * or when every item is filtered out. For example, two foods with volume 0 and showZeroStock
	 * false add no rows, so empty stays true and the hint appears.
	 */
	private void refreshFoodList() {
		if (foods == null || foods.size() == 0) {
			foodListDiv.setVisibility(View.GONE);
			foodEmptyDiv.setVisibility(View.VISIBLE);
		} else {
			foodEmptyDiv.setVisibility(View.GONE);
			// Visibility follows foodExpanded so a collapsed list stays collapsed. removeAllViews
			// drops the rows from the previous refresh so they are not duplicated.
			foodListDiv.setVisibility(foodExpanded ? View.VISIBLE : View.GONE);
			foodListDiv.removeAllViews();
			boolean empty = true;
			for (FoodStockBean item : foods) {
				if (showZeroStock || item.volume > 0) {
					foodListDiv.addView(createFoodView(item, foodListDiv));
					empty = false;
				}
			}
			if (empty) {
				foodListDiv.setVisibility(View.GONE);
				foodEmptyDiv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same steps as refreshFoodList, applied to nutritions, with volume compared against 0.0f.
	 */
	private void refreshNutritionList() {
		if (nutritions == null || nutritions.size() == 0) {
			nutritionListDiv.setVisibility(View.GONE);
			nutritionEmptyDiv.setVisibility(View.VISIBLE);
		} else {
			nutritionEmptyDiv.setVisibility(View.GONE);
			nutritionListDiv.setVisibility(nutritionExpanded ? View.VISIBLE : View.GONE);
			nutritionListDiv.removeAllViews();
			boolean empty = true;
			for (NutritionStockBean item : nutritions) {
				if (showZeroStock || item.volume > 0.0f) {
					nutritionListDiv.addView(createNutritionView(item, nutritionListDiv));
					empty = false;
				}
			}
			if (empty) {
				nutritionListDiv.setVisibility(View.GONE);
				nutritionEmptyDiv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reuses the food row layout but hides the category label. The volume text is the formatted
	 * number plus the item's own unit, and tapping the row opens that nutrition's record list.
	 */
	private View createNutritionView(final NutritionStockBean nutrition, ViewGroup parent) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_list_item, parent, false);
		TextView titleText = view.findViewById(R.id.title);
		TextView volumeText = view.findViewById(R.id.volume);
		TextView categoryText = view.findViewById(R.id.category_title);
		categoryText.setVisibility(View.GONE);
		ImageView iconImage = view.findViewById(R.id.icon);
		titleText.setText(nutrition.title);
		volumeText.setText(NumberUtils.formatSmartDecimal(nutrition.volume) + " " + nutrition.unit);
		// The same RoundedCornersTransform(20) is used for food rows, so the icons in both lists
		// get the same corners.
		Glide.with(this).load(nutrition.image_url)
				.apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
				.into(iconImage);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openNutritionStockRecordList(MyFoodStockActivity.this, nutrition);
			}
		});
		return view;
	}

	/**
	 * Builds one food row: title, short category, volume formatted as grams, icon, and a tap that
	 * opens this food's record list. The row is inflated without attaching to parent; the caller
	 * adds it.
	 */
	private View createFoodView(final FoodStockBean food, ViewGroup parent) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_list_item, parent, false);
		TextView titleText = view.findViewById(R.id.title);
		TextView categoryText = view.findViewById(R.id.category_title);
		TextView volumeText = view.findViewById(R.id.volume);
		ImageView iconImage = view.findViewById(R.id.icon);
		titleText.setText(food.title);
		categoryText.setText(food.shortCategory());
		volumeText.setText(NumberUtils.formatGrams(food.volume));

		Glide.with(this).load(food.image_url)
				.apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
				.into(iconImage);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openFoodStockRecordList(MyFoodStockActivity.this, food);
			}
		});
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.food_stock_arrow_icon:
				toggleFoodList();
				break;
			case R.id.nutrition_stock_arrow_icon:
				toggleNutritionList();
				break;
			case R.id.edit_btn:
				// The edit page opens if either list has entries, even when all of them are
				// zero-stock and hidden. The current sortKey is passed along.
				if ((this.foods != null && this.foods.size() > 0) || (this.nutritions != null && this.nutritions.size() > 0)) {
					ActivityNavigator.openEditFoodStock(this, this.sortKey);
				} else {
					ToastUtils.showToast(this, "当前没有入库的食材，请先入库哦！");
				}
				break;
			case R.id.instock_btn:
				ActivityNavigator.openInstockRecordList(this);
				break;
			case R.id.outstock_btn:
				ActivityNavigator.openOutstockRecordList(this);
				break;
			case R.id.stock_amount_div:
				ActivityNavigator.openFoodStockBill(this);
				break;
			case R.id.stock_stat_div:
				// totalFoodWeight stays 0 until a load succeeds, so this toast also shows if
				// tapped before data arrives.
				if (this.totalFoodWeight > 0) {
					ActivityNavigator.openFoodStockStat(this);
				} else {
					ToastUtils.showToast(this, "当前没有入库的食材，请先入库哦！");
				}
				break;
			case R.id.feed_remain_days:
				ActivityNavigator.openFoodStockRemainDays(this);
				break;
			case R.id.sort_by_volume:
				// The chosen option gets #243137 and the other gets #818181. The nutrition list is
				// rebuilt too, although sortFoods leaves its order unchanged.
				sortByVolumeText.setTextColor(Color.parseColor("#243137"));
				sortByCategoryText.setTextColor(Color.parseColor("#818181"));
				sortFoods("volume");
				refreshFoodList();
				refreshNutritionList();
				break;
			case R.id.sort_by_category:
				sortByVolumeText.setTextColor(Color.parseColor("#818181"));
				sortByCategoryText.setTextColor(Color.parseColor("#243137"));
				sortFoods("category");
				refreshFoodList();
				refreshNutritionList();
				break;
		}
	}

	/**
	 * Sets sortKey even when foods is null, so a sort chosen before the data arrives is still
	 * passed to the edit page. Only foods is reordered; nutritions keep their server order. A
	 * reload in loadStockIndex reapplies sortKey to the new foods.
	 */
	private void sortFoods(final String key) {
		this.sortKey = key;
		// 数据尚未加载时没有可排序的列表
		if (this.foods == null) {
			return;
		}
		// Both modes order by volume, largest first; category mode first orders by category_sort,
		// largest first. For example, category_sort 3 with volume 100 against category_sort 3 with
		// volume 250 returns 1, so the 250 row comes first. A category_sort of 5 comes before 3
		// whatever the volumes. Collections.sort is stable, so equal items keep their server
		// order.
		Collections.sort(this.foods, new Comparator<FoodStockBean>() {
			@Override
			public int compare(FoodStockBean f1, FoodStockBean f2) { //比较方法
				if (key.equals("category")) {
					if (f1.category_sort > f2.category_sort) {
						return -1;
					} else if (f1.category_sort == f2.category_sort) {
						if (f1.volume > f2.volume) {
							return -1;
						} else if (f1.volume == f2.volume) {
							return 0;
						} else {
							return 1;
						}
					} else {
						return 1;
					}
				} else {
					if (f1.volume > f2.volume) {
						return -1;
					} else if (f1.volume == f2.volume) {
						return 0;
					} else {
						return 1;
					}
				}
			}
		});
	}

	private void toggleFoodList() {
		// Ignored while there are no foods, so the arrow does not flip while the empty hint is
		// showing.
		if (foods != null && foods.size() > 0) {
			// refreshFoodList keeps the list hidden while foodExpanded is false, so the arrow and
			// the list stay in step after a refresh.
			if (foodExpanded) {
				this.foodExpanded = false;
				this.foodArrowIcon.setImageResource(R.drawable.arrow_left_icon);
				foodListDiv.setVisibility(View.GONE);
			} else {
				this.foodExpanded = true;
				this.foodArrowIcon.setImageResource(R.drawable.arrow_down_icon);
				foodListDiv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Mirrors toggleFoodList: arrow_left_icon marks the collapsed state and arrow_down_icon the
	 * expanded one.
	 */
	private void toggleNutritionList() {
		if (nutritions!= null && nutritions.size() >0) {
			if (nutritionExpanded) {
				this.nutritionExpanded = false;
				this.nutritionArrowIcon.setImageResource(R.drawable.arrow_left_icon);
				nutritionListDiv.setVisibility(View.GONE);
			} else {
				this.nutritionExpanded = true;
				this.nutritionArrowIcon.setImageResource(R.drawable.arrow_down_icon);
				nutritionListDiv.setVisibility(View.VISIBLE);
			}
		}
	}
}
