/*
 * Shows the current user's cookbook bills as a paged list under a header of this year's cost
 * totals, and starts the flow that creates a new bill. loadYearStat is the refresh path: it resets
 * paging, fetches the year's stats, fills the header and then always chains loadBillList for page
 * 1. It runs from initData, pull-to-refresh, a CookbookBillListRefreshEvent and a successful bill
 * creation. Load-more asks for the page after currentPage, which advances only when that page has
 * bills. Creating a bill takes two returns to onActivityResult: one stores the selected cookbook
 * ids, and a later one uses those same ids to create the bill.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.CookbookBillListAdapter;
import com.solvario.pfeed.eventbus.CookbookBillListRefreshEvent;
import com.solvario.pfeed.model.CookbookBillBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.YearStatBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;
import com.solvario.pfeed.net.entity.CookbookBillListRsp;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;
import com.solvario.pfeed.net.entity.YearStatRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.GetCookbookFoods;
import com.solvario.pfeed.net.request.CookbookBillListRequest;
import com.solvario.pfeed.net.request.CookbookBillYearStatRequest;
import com.solvario.pfeed.net.request.CookbookBillCreateRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.view.PeltaTecListView;
import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookbookBillListActivity extends PetBaseActivity implements View.OnClickListener {
	
	private PetBean pet;
	private SwipeRefreshLayout swipeRefresh;
	private PeltaTecListView billListView;
	private CookbookBillListAdapter billAdapter;
	private LinearLayout emptyLayout;
	private TextView emptyTitle;

	private View statHeader;
	private TextView statTitle;
	private TextView totalWeightText;
	private TextView foodCostText;
	private TextView nutritionCostText;
	private TextView totalCostText;
	private TextView foodAvgPriceText;
	private TextView foodPerDayPriceText;
	private TextView nutritionPerDayPriceText;
	private TextView perDayPriceText;
	private TextView moreButton;
	private YearStatBean yearStat;
	/**
	 * Last page shown. loadYearStat resets it to 1, and loadMoreBills raises it only when a page
	 * comes back with bills. For example, after page 1 and two non-empty load-mores it is 3, so
	 * the next load-more asks for page 4.
	 */
	private int currentPage = 1;
	
	/**
	 * Filled from the 4103 result and read by both openFoodPriceEditor and
	 * createBillFromCookbooks, so the 4104 branch depends on an earlier selection. An empty
	 * selection leaves the previous ids in place.
	 */
	private JsonArray cookbookIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the pet from a restored bundle when there is one, so recreation does not depend on
		// the launching intent.
		if (savedInstanceState != null) {
			pet = (PetBean) savedInstanceState.getSerializable("pet");
		}else {
			pet = (PetBean) getIntent().getSerializableExtra("pet");
		}
		super.setContentViewWithActionBar(R.layout.common_listview_layout, true);
		// Registered here and unregistered in onDestroy, so CookbookBillListRefreshEvent reloads the stats and
		// list for the whole life of the activity.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CookbookBillListRefreshEvent event) {
		// Only the stats are requested here; the list reload follows from loadYearStat's callback.
		loadYearStat();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initData() {
		setActionBarTitle("食谱账单"); 
		setRightText("添加账单");
		emptyTitle.setText("暂时没有食谱账单记录哦~");
		swipeRefresh.setRefreshing(true);
		loadYearStat();
	}

	@Override
	protected void initView() {
		swipeRefresh = findView(R.id.swipe_container);
		billListView = findView(R.id.listview);
		billAdapter = new CookbookBillListAdapter(this);
		billListView.setAdapter(billAdapter);
		// The footer is where showLoading, showNoMore and hideFooter show the load-more state.
		billListView.addLoadMoreFooter();
		emptyLayout = findView(R.id.empty_div);
		emptyTitle = findView(R.id.empty_title);
		// Inflated without a parent and then added at 137 as a list header. It therefore scrolls
		// with the bills and shifts every item position by one.
		statHeader = LayoutInflater.from(this).inflate(R.layout.bill_list_stat_header, null);
		statTitle = statHeader.findViewById(R.id.stat_title);
		totalWeightText = statHeader.findViewById(R.id.total_weight);
		foodCostText = statHeader.findViewById(R.id.food_cost);
		nutritionCostText = statHeader.findViewById(R.id.nutrition_cost);
		totalCostText = statHeader.findViewById(R.id.total_cost);
		foodAvgPriceText = statHeader.findViewById(R.id.food_avg_price);
		foodPerDayPriceText = statHeader.findViewById(R.id.food_per_day_price);
		nutritionPerDayPriceText = statHeader.findViewById(R.id.nutrition_per_day_price);
		perDayPriceText = statHeader.findViewById(R.id.per_day_price);
		moreButton = statHeader.findViewById(R.id.more_btn);
		billListView.addHeaderView(statHeader);
	}

	@Override
	protected void initListener() {
		findView(R.id.empty_div).setOnClickListener(this);
		billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, position 1 maps to adapter item 0. The range check also drops
				// taps on the header (adjusted -1) and on the load-more footer (adjusted equal to
				// the item count).
				int adjustedPosition = position - billListView.getHeaderViewsCount();
				if (adjustedPosition >= 0 && adjustedPosition < billAdapter.getCount()) {
					CookbookBillBean meal = billAdapter.getItem(adjustedPosition);
					if (meal != null) {
						ActivityNavigator.openCookbookBillDetail(CookbookBillListActivity.this, meal.id);
					}
				}
			}
		});
		
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadYearStat();
			} 
		});
		
		billListView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Does not change currentPage itself, so a failed or empty load-more leaves the
				// next attempt on the same page number.
				loadMoreBills(currentPage + 1);
			}
		});
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Range: January 1st of the current year up to today
				Calendar calendar = Calendar.getInstance();
				// Builds the start date from the calendar year plus "-01-01", and builds the end
				// date from today in the same yyyy-MM-dd pattern. Both use the device's default
				// time zone.
				String startDate = calendar.get(Calendar.YEAR) + "-01-01";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String endDate = sdf.format(new Date());
				ActivityNavigator.openCookbookBillStat(CookbookBillListActivity.this, startDate, endDate);
			}
		});
	}
	
    private void loadYearStat() {
    	// Reset before the request, because the chained loadBillList reads currentPage and must
    	// fetch the first page.
    	currentPage = 1;
		swipeRefresh.setRefreshing(true);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        YearStatRsp rsp = (YearStatRsp) response.getData(CookbookBillYearStatRequest.class);
                        // A success without stats still sets a fresh bean, so the header is shown
                        // and refilled instead of keeping old figures.
                        if (rsp != null && rsp.year_stat != null) {
                            yearStat = rsp.year_stat;
                        } else {
                            yearStat = new YearStatBean();
                        }
                        showYearStat();
                    }
                }
                // Called for every outcome, so the list refreshes even when the stats request
                // fails; the header then keeps its previous values.
                loadBillList();
            }
        }, new CookbookBillYearStatRequest(year));
    }
	
	private void loadBillList() {
	    NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int code, NetResponse response, DataFrom dataFrom) {
			    dismissProgress();
				if (code == ResultCode.codeSuccess) {
					billListView.hideFooter();
					if (response.success) {
					    // Old rows are cleared only on a successful response, so a failed refresh
					    // keeps the current list on screen.
					    billAdapter.clearItems();
						CookbookBillListRsp rsp = (CookbookBillListRsp) response.getData(CookbookBillListRequest.class);
						if (rsp != null && rsp.bills != null && rsp.bills.size() > 0) {
							emptyLayout.setVisibility(View.GONE);
							billListView.setVisibility(View.VISIBLE);
	                        billListView.setVisibility(View.VISIBLE);
	                        billAdapter.addItems(rsp.bills);
						}else {
							// The stat header belongs to the list, so an empty result hides it
							// together with the rows and shows only the empty layout.
							billListView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}else {
					    ToastUtils.showResponseError(CookbookBillListActivity.this, response);
					}
				}
				// The spinner is stopped for every request code.
				swipeRefresh.setRefreshing(false);
			}
		}, new CookbookBillListRequest(currentPage));
	}

    private void loadMoreBills(int page) {
        swipeRefresh.setRefreshing(true);
        billListView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    billListView.hideFooter();
                    if (response.success) {
                        CookbookBillListRsp rsp = (CookbookBillListRsp) response.getData(CookbookBillListRequest.class);
                        if (rsp != null && rsp.bills != null && rsp.bills.size() > 0) {
                            // The page counter advances only after rows are actually appended,
                            // which keeps it matched to what the adapter holds.
                            currentPage++;
                            billAdapter.addItems(rsp.bills);
                        } else {
                            // An empty page marks the end of the list and leaves currentPage
                            // unchanged.
                            billListView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(CookbookBillListActivity.this, response);
                    }
                } else {
                    // On a request failure the loading footer is removed so that a later scroll
                    // can trigger load-more again.
                    billListView.hideFooter();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new CookbookBillListRequest(page));
    }
	
    private void showYearStat() {
    	if (yearStat == null) {
    		statHeader.setVisibility(View.GONE);
    		return;
    	}
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
		statHeader.setVisibility(View.VISIBLE);
		statTitle.setText(year + "年账单统计" + "(" + yearStat.total_days_count + "天" + " | " + yearStat.bills_count + "份账单)");
		// The weight is divided by 1000 before formatting, so a total_weight of 2500 is shown from
		// 2.5.
		totalWeightText.setText(NumberUtils.formatSmartDecimal(yearStat.total_weight / 1000f));
		foodCostText.setText(NumberUtils.formatTrimmedFloat(yearStat.total_food_amount));
		nutritionCostText.setText(NumberUtils.formatTrimmedFloat(yearStat.total_nutrition_amount));
		totalCostText.setText(NumberUtils.formatTrimmedFloat(yearStat.total_amount));
		foodAvgPriceText.setText(NumberUtils.formatTrimmedFloat(yearStat.food_avg_price));
		foodPerDayPriceText.setText(NumberUtils.formatTrimmedFloat(yearStat.food_per_day_price));
		nutritionPerDayPriceText.setText(NumberUtils.formatTrimmedFloat(yearStat.nutrition_per_day_price));
		perDayPriceText.setText(NumberUtils.formatTrimmedFloat(yearStat.per_day_price));
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 10, so the result code alone picks the
		// branch. A null intent skips handling, but super is still called at 298.
		if (requestCode == 10 && data != null) {
			if (resultCode == 4103) {
				ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("cookbook_ids");
				// A null or empty selection is ignored, and no price editor is opened.
				if (selectedIds != null && selectedIds.size() > 0) {
					cookbookIds = new JsonArray();
					for (Integer id : selectedIds) {
						cookbookIds.add(id);
					}
					openFoodPriceEditor();
				}
			}else if (resultCode == 4104) {
				createBillFromCookbooks(data.getStringExtra("title"), data.getStringExtra("date"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void openFoodPriceEditor() {
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int code, NetResponse response, DataFrom dataFrom) {
				if (code == ResultCode.codeSuccess) {
					if (response.success) {
						// The foods, nutritions and title from this response are forwarded to the
						// editor with is_bill set. The editor is started with request code 10, so
						// its result comes back through onActivityResult.
						StockFoodPriceRsp rsp = (StockFoodPriceRsp) response.getData(GetCookbookFoods.class);
						Intent intent = new Intent(CookbookBillListActivity.this, FoodPriceEditActivity.class);
						intent.putExtra("foods", rsp.foods);
						intent.putExtra("nutritions", rsp.nutritions);
						intent.putExtra("is_bill", true);
						intent.putExtra("title", rsp.title);
						startActivityForResult(intent, 10);
					}
				}
			}
		}, new GetCookbookFoods(cookbookIds));
	}
	
	private void createBillFromCookbooks(String title, String date) {
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int code, NetResponse response, DataFrom dataFrom) {
				if (code == ResultCode.codeSuccess) {
					if (response.success) {
						// Reloads the header and the first page, then opens the new bill's detail
						// screen using the id from the create response.
						loadYearStat();
						CookbookBillDetailRsp rsp = (CookbookBillDetailRsp) response.getData(CookbookBillCreateRequest.class);
						ActivityNavigator.openCookbookBillDetail(CookbookBillListActivity.this, rsp.bill.id);
					}
				}
			}
		}, new CookbookBillCreateRequest(cookbookIds, title, date));
	}
	
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Starts the creation flow; the chosen cookbooks come back as the 4103 result.
		startActivityForResult(new Intent(this, MultiCookbookSelectListActivity.class), 10);
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
}
