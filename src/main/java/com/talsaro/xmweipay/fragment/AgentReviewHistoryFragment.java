/*
 * Shows the merchant's agent withdrawal review history as a paged list. The list reloads from page
 * 1 on resume, on pull-to-refresh and on the retry button, and appends the next page on load-more.
 * loadPage chooses between a reset and the next page and moves the shared page counter before
 * requestHistory posts the request. historyCallback then appends the returned records, stops
 * paging on a short or empty page, and steps page back on failure. With no network and nothing
 * loaded yet, the no-network layout replaces the list.
 */
package com.talsaro.xmweipay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.adapter.AgentReviewHistoryAdapter;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.bean.AgentWithdrawReviewBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class AgentReviewHistoryFragment extends BaseFragment implements ListViewPlus.ListViewPlusListener {

    private PinnedSectionListView listView;
    private AgentReviewHistoryAdapter adapter;

    private String mercId;
    /**
     * Page currently requested. It starts at 1, load-more raises it before sending, and the
     * callback lowers it again when that page fails, so it never drops below 1.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter. Resets clear it and successful responses append to it,
     * so it holds every page loaded since the last reset.
     */
    private ArrayList<AgentWithdrawReviewBean.ReviewBean> reviews = new ArrayList<>();
    private LinearLayout noNetworkLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_list, container, false);
    }

    @Override
    protected void initData() {
        listView = (PinnedSectionListView) contentView.findViewById(R.id.lv_list);

        // The merchant number is read once here and sent as MERC_ID on every request.
        mercId = PreferenceUtil.getMercNum(activity);

        adapter = new AgentReviewHistoryAdapter(activity, reviews);
        listView.setAdapter(adapter);
        listView.setLoadEnable(true);
        listView.setRefreshEnable(true);
        listView.setListViewPlusListener(this);

        noNetworkLayout = (LinearLayout) contentView.findViewById(R.id.layout_no_network);

        // The retry button on the no-network layout reloads from page 1.
        contentView.findViewById(R.id.btn_refresh).setOnClickListener(refreshClickListener);
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_refresh:
                    loadPage(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every time onResume() runs the list reloads from page 1, so the data reflects the server again
     * whenever this hook fires.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPage(0);
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(1);
    }

    /**
     * type 0 resets to page 1 and clears the reviews, and any other value asks for the next page.
     * The refresh or load-more spinner is stopped before the request goes out, not in the
     * callback.
     */
    private void loadPage(int type) {
        if (CommonUtil.isNetworkAvailable(activity)) {
            if (type == 0) {
                listView.setLoadEnable(true);
                reviews.clear();
                listView.stopRefresh();
                page = 1;

            } else {
                listView.stopLoadMore();
                // Incremented before the request; a failed request takes it back.
                page++;
            }
            requestHistory(page);

        } else {
            // Offline with data already shown, it only stops the spinners and keeps the list. The
            // no-network layout appears only when nothing has been loaded.
            if (reviews.size() > 0) {
                listView.stopRefresh();
                listView.stopLoadMore();

            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page parameter shadows the field, and the callback reads the field to decide on
     * rollback; both hold the same value when loadPage calls this. MERC_SUPID is always sent
     * empty.
     */
    private void requestHistory(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("MERC_ID", mercId);
        params.put("MERC_SUPID", "");
        params.put("CURRENTPAGE", Integer.toString(page));

        RequestBuilder requestBuilder = HttpClientHolder.post();
        requestBuilder.url(ApiConstants.REVIEW_HISTORY_PATH);
        requestBuilder.params(params);
        requestBuilder.build().execute(historyCallback);
    }

    /**
     * A loading dialog covers each request from onBefore until onAfter.
     */
    private JsonGenericsCallback<AgentWithdrawReviewBean> historyCallback = new JsonGenericsCallback<AgentWithdrawReviewBean>(new JsonGenericsSerializator()) {
        @Override
        public void onBefore(Request request, int id) {
            DialogUtil.showLoading(activity, R.string.loading);
        }

        @Override
        public void onAfter(int id) {
            DialogUtil.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Rolls back the increment made by load-more, while page 1 stays at 1. A failed page 3
            // request leaves page at 2, so the next load-more asks for page 3 again.
            if (page > 1) {
                page--;
            }
            DialogUtil.showToast(activity, R.string.load_error);
        }

        @Override
        public void onResponse(AgentWithdrawReviewBean response, int id) {
            if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
                listView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);

                ArrayList<AgentWithdrawReviewBean.ReviewBean> list = (ArrayList<AgentWithdrawReviewBean.ReviewBean>) response.getREC();
                if (list != null) {
                    reviews.addAll(list);
                    adapter.setBeans(reviews);

                    // Fewer than 10 records marks the last page. For example, page 2 returning 7
                    // rows shows the no-more-data footer and disables load-more until the next
                    // reset enables it again.
                    if (list.size() < 10) {
                        listView.setNoMoreData();
                        listView.setLoadEnable(false);
                    }
                } else if (page > 1) {
                    // On a load-more a null REC only ends paging.
                    listView.setNoMoreData();
                    listView.setLoadEnable(false);
                } else {
                    // A null REC on page 1 means there are no records, so the list is emptied and
                    // a search-failure toast is shown.
                    reviews.clear();
                    adapter.setBeans(reviews);
                    DialogUtil.showToast(activity, R.string.search_fail);
                }
            } else {
                // A non-success code is handled like a transport error for paging, but the toast
                // shows the server's MSG_INF text instead of the generic load error.
                if (page > 1) {
                    page--;
                }
                DialogUtil.showToast(activity, response.getMSG_INF());
            }
        }
    };
}
