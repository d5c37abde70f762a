/*
 * Shows the merchant's agent trades as a paged list and opens a detail screen for a tapped trade
 * row. It follows the same cycle as the review history: loadPage resets to page 1 on resume,
 * refresh and retry, or advances the page on load-more. requestTrades then posts the request, and
 * tradeCallback appends records, ends paging on a short page and rolls page back on failure.
 * Unlike the review history, no loading dialog is shown before the request, and a short page does
 * not call setLoadEnable(false).
 */
package com.talsaro.xmweipay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.activity.AgentTradeDetailActivity;
import com.talsaro.xmweipay.adapter.AgencyTradeAdapter;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.bean.AgencyTradeBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Paged agent trade list. Tapping a row opens its detail unless the row is a date header.
 */
public class AgentTradeListFragment extends BaseFragment implements ListViewPlus.ListViewPlusListener {

    private PinnedSectionListView listView;

    /**
     * Shared by the adapter and the callback. Each reset clears it and each successful page
     * extends it.
     */
    private ArrayList<AgencyTradeBean.AgencyBean> trades = new ArrayList<>();
    private AgencyTradeAdapter adapter;
    /**
     * Current page number. The callback's rollback reads this field rather than the value passed
     * to requestTrades.
     */
    private int page = 1;

    private String mercId;

    private LinearLayout noNetworkLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_list, container, false);
    }

    @Override
    protected void initData() {
        listView = (PinnedSectionListView) contentView.findViewById(R.id.lv_list);
        listView.setLoadEnable(true);
        listView.setRefreshEnable(true);

        adapter = new AgencyTradeAdapter(activity, trades);
        listView.setAdapter(adapter);
        listView.setListViewPlusListener(this);
        listView.setOnItemClickListener(itemClickListener);

        mercId = PreferenceUtil.getMercNum(activity);

        noNetworkLayout = (LinearLayout) contentView.findViewById(R.id.layout_no_network);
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

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is shifted down by one before the adapter lookup, so list
            // position 1 reads adapter item 0. The cast expects the adapter to return AgencyItem
            // objects.
            AgencyTradeAdapter.AgencyItem item = (AgencyTradeAdapter.AgencyItem) adapter.getItem(position - 1);

            // Date header rows have no detail screen, so taps on them are ignored.
            if (item.getType() != AgencyTradeAdapter.AgencyItem.SECTION) {
                Intent intent = new Intent(activity, AgentTradeDetailActivity.class);
                // The detail screen receives the row's ID under the extra key "ID".
                intent.putExtra("ID", item.getID());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, so coming back from the detail
        // screen fetches the list again.
        loadPage(0);
    }

    /**
     * Same paging rules as the review history: 0 resets to page 1 and clears the trades, anything
     * else advances page before sending (a failed request takes it back).
     */
    private void loadPage(int type) {
        if (CommonUtil.isNetworkAvailable(activity)) {
            if (type == 0) {
                listView.setLoadEnable(true);
                trades.clear();
                listView.stopRefresh();
                page = 1;

            } else {
                listView.stopLoadMore();
                page++;
            }
            requestTrades(page, "");
        } else {
            // Offline with trades already on screen, it keeps them and stops the spinners. With
            // none, the no-network layout replaces the list.
            if (trades.size() > 0) {
                listView.stopRefresh();
                listView.stopLoadMore();

            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * lastId is sent as ID. loadPage always passes an empty string, so paging depends on
     * CURRENTPAGE alone.
     */
    private void requestTrades(int page, String lastId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("MERC_ID", mercId);
        params.put("ID", lastId);
        params.put("CURRENTPAGE", Integer.toString(page));

        RequestBuilder requestBuilder = HttpClientHolder.post();
        requestBuilder.url(ApiConstants.AGENT_TRADE_PATH);
        requestBuilder.params(params);
        requestBuilder.build().execute(tradeCallback);
    }

    private JsonGenericsCallback<AgencyTradeBean> tradeCallback = new JsonGenericsCallback<AgencyTradeBean>(new JsonGenericsSerializator()) {
        // A failure shows the load error; the no-network layout is not shown.
        @Override
        public void onError(Call call, Exception e, int id) {
            // Undoes the increment from load-more, and page 1 is never decremented. After a failed
            // page 4 request, the next load-more asks for page 4 again.
            if (page > 1) {
                page--;
            }
            DialogUtil.showToast(activity, R.string.load_error);
        }

        @Override
        public void onResponse(AgencyTradeBean response, int id) {
            // hideLoading runs on every parsed response, although this callback has no onBefore
            // that shows a dialog.
            DialogUtil.hideLoading();

            if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
                listView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);

                ArrayList<AgencyTradeBean.AgencyBean> list = (ArrayList<AgencyTradeBean.AgencyBean>) response.getREC();
                if (list != null) {
                    trades.addAll(list);
                    adapter.setBeans(trades);

                    // A page with fewer than 10 trades, say 4, shows the no-more-data footer.
                    // setLoadEnable is not changed here, unlike in the review history.
                    if (list.size() < 10) {
                        listView.setNoMoreData();
                    }
                } else if (page > 1) {
                    // On a load-more a null REC only ends paging.
                    listView.setNoMoreData();
                } else {
                    // A null REC on the first page leaves the list empty and shows the
                    // search-failure toast.
                    trades.clear();
                    adapter.setBeans(trades);
                    DialogUtil.showToast(activity, R.string.search_fail);
                }
            } else {
                // A non-success code rolls page back like a transport error and shows the server's
                // MSG_INF.
                if (page > 1) {
                    page--;
                }
                DialogUtil.showToast(activity, response.getMSG_INF());
            }
        }
    };
}
