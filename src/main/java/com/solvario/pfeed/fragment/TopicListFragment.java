/*
 * Shows a topic feed headed by a banner slider, with a search entry in the header and an add
 * button that leads to topic creation. The first load uses TopicHome, whose reply carries both the
 * banners and the first topics. Each later page uses TopicListRequest keyed by lastTopicId, the id
 * of the last topic shown, so paging follows a cursor rather than a page number. initLayout builds
 * the list and header, initListener wires clicks, pull-to-refresh and load-more, and initData
 * installs a new slider adapter and starts the first load. Pull-to-refresh and an
 * EventTopicListRefreshEvent both repeat that first load.
 */
package com.solvario.pfeed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.SlideBannerAdapter;
import com.solvario.pfeed.adapter.TopicListAdapter;
import com.solvario.pfeed.eventbus.EventTopicListRefreshEvent;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.TopicHomeRsp;
import com.solvario.pfeed.net.entity.TopicListRsp;
import com.solvario.pfeed.net.request.TopicHome;
import com.solvario.pfeed.net.request.TopicListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.CustomSwipeRefreshLayout;
import com.peltatec.base.util.ScreenUtil;
import com.peltatec.base.view.PeltaTecListView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListFragment extends PetBaseFragment implements View.OnClickListener {
    private CustomSwipeRefreshLayout swipeRefresh;
    private PeltaTecListView listView;
    private TopicListAdapter adapter;
    private LinearLayout headerLayout;
    private SliderView sliderView;
    private SlideBannerAdapter sliderAdapter;

    /**
     * Banners from the latest home reply, which updateBanners copies into the slider adapter.
     */
    private ArrayList<BannerBean> banners;

    /**
     * Cursor for the next page: the id of the last topic added to the adapter, or 0 before any
     * arrive. Only initData resets it, so a home reply with no topics keeps the previous value.
     */
    private int lastTopicId = 0;

    @Override
    protected void initData() {
        // Reset so that a load-more before any topics arrive sends cursor 0.
        lastTopicId = 0;

        // A new slider adapter is created on every initData, which drops any banners shown
        // before.
        sliderAdapter = new SlideBannerAdapter(activity);
        sliderView.setSliderAdapter(sliderAdapter);

        loadTopics();
    }

    @Override
    protected void initListener() {
        // add_div lives in rootView and is routed to onClick. search_div lives in the separately
        // inflated header and gets its own listener.
        findView(R.id.add_div).setOnClickListener(this);
        headerLayout.findViewById(R.id.search_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openTopicSearch(activity);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the banner header added in initLayout, so list position i maps to
                // adapter item i - 1, and taps on the header are ignored.
                if (i > 0) {
                    try {
                        TopicListBean topic = adapter.getItem(i - 1);
                        ActivityNavigator.openTopicDetail(activity, topic.id);
                    } catch (Exception e) {
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreTopics();
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.topic_list_fragment, null);

        listView = (PeltaTecListView) findView(R.id.listview);
        swipeRefresh = (CustomSwipeRefreshLayout) findView(R.id.swipe_container);
        adapter = new TopicListAdapter(activity);
        listView.setAdapter(adapter);
        showProgress();
        listView.addLoadMoreFooter();

        // rootView is passed as parent only so the header's own layout attributes are resolved.
        // With attachToRoot false, the header is attached later as a list header.
        headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.slide_banner_header_view, (ViewGroup) rootView, false);
        sliderView = (SliderView) headerLayout.findViewById(R.id.image_slider);
        // Banner spans the screen width minus margins, with a 354:100 aspect ratio
        int margin = ScreenUtil.dpToPx(20.0F);
        int w = ScreenUtil.getScreenWidth() - margin;
        // Example: a 1080 px screen where 20 dp is 60 px gives w = 1020 and h = 1020 * 100 / 354 =
        // 288 after integer division.
        int h = w * 100 / 354;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        sliderView.setLayoutParams(layoutParams);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);

        // The header takes list position 0, which the item click listener accounts for.
        listView.addHeaderView(headerLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_div:
                // Topic creation goes ahead only when User.needLogin returns false for this
                // activity.
                if (!User.needLogin(activity)) {
                    ActivityNavigator.openTopicCreate(activity);
                }
                break;
        }
    }

    private void loadTopics() {
        hideErrorLayout();
        hideEmptyLayout();

        // Started here so the spinner also shows for the initial and event-driven loads. The
        // callback stops it whatever the outcome.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse netResponse, DataFrom dataFrom) {
                if (i == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (netResponse.success) {
                        // Items are cleared only on a successful reply, so a failed refresh leaves
                        // the old topics listed.
                        adapter.clearItems();
                        TopicHomeRsp rsp = (TopicHomeRsp) netResponse.getData(TopicHome.class);
                        // banners is overwritten even with null or an empty list. updateBanners
                        // then leaves the slider as it was, so older banners stay until a
                        // non-empty list arrives.
                        banners = rsp.banners;
                        updateBanners();

                        if (rsp.topics != null && rsp.topics.size() > 0) {
                            adapter.addItems(rsp.topics);
                            // Example: topics ending with id 57 set lastTopicId to 57, which the
                            // next load-more sends as its cursor.
                            lastTopicId = rsp.topics.get(rsp.topics.size() - 1).id;
                        }
                    } else {
                        ToastUtils.showResponseError(activity, netResponse);
                    }
                } else {
                    showErrorLayout();
                }

                // Ends the progress shown in initLayout. It runs after every reply, failures
                // included.
                dismissProgress();
                swipeRefresh.setRefreshing(false);
            }
        }, new TopicHome());
    }

    private void updateBanners() {
        if (banners != null && banners.size() > 0) {
            // The slider is cleared before the copy, so it shows exactly the new list in reply
            // order.
            sliderAdapter.clear();
            for (BannerBean banner : banners) {
                sliderAdapter.addBanner(banner);
            }
        }
    }

    private void loadMoreTopics() {
        hideErrorLayout();
        hideEmptyLayout();

        // The footer shows loading until a delivered reply hides it.
        listView.showLoading();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse netResponse, DataFrom dataFrom) {
                if (i == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (netResponse.success) {
                        TopicListRsp rsp = (TopicListRsp) netResponse.getData(TopicListRequest.class);
                        if (rsp.topics != null && rsp.topics.size() > 0) {
                            adapter.addItems(rsp.topics);
                            // Each appended page moves the cursor to its last id, for example from
                            // 57 to 41 when the page ends with topic 41. An empty page shows no
                            // more and keeps the cursor, so a retry sends the same value.
                            lastTopicId = rsp.topics.get(rsp.topics.size() - 1).id;
                        }else{
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(activity, netResponse);
                    }
                } else {
                    // A failed request shows the full error layout, and the topics already loaded
                    // remain in the adapter.
                    showErrorLayout();
                }

                // Stops the pull spinner as loadTopics does.
                swipeRefresh.setRefreshing(false);
            }
        }, new TopicListRequest(lastTopicId, -1, 0, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onMessageEvent receives events from creation
        // until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTopicListRefreshEvent event) {
        // A EventTopicListRefreshEvent reloads banners and the first page on the main thread.
        loadTopics();
    }

}
