/*
 * Lists withdrawal requests awaiting review for the merchant stored in preferences, fetched page
 * by page from the server, and lets the user pass or refuse each one. loadPage chooses between a
 * refresh, which clears the list and restarts at page 1, and a load-more, which advances pageNo.
 * requestPage posts that page number, and reviewCallback appends the results to the reviewList the
 * adapter shows. Pass and refuse on a row set passFlag and open a reused confirmation dialog,
 * whose confirm click sends the decision through submitReview. A successful submit reloads from
 * page 1, as do onResume, pull-to-refresh and the refresh button.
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
import com.talsaro.xmweipay.adapter.AgencyWithdrawReviewAdapter;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.bean.AgentWithdrawReviewBean;
import com.talsaro.xmweipay.bean.BaseBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.ReviewTipsDialog;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 代理商审核页面
 * 
 */
public class WithdrawReviewFragment extends BaseFragment implements ListViewPlus.ListViewPlusListener {
    private PinnedSectionListView listView;
    private AgencyWithdrawReviewAdapter adapter;
    
    private LinearLayout noNetworkLayout;
    
    /**
     * Backing list shared with the adapter: a refresh clears it and each successful page appends
     * to it.
     */
    private ArrayList<AgentWithdrawReviewBean.ReviewBean> reviewList;
    /**
     * Created on first use and then reused; each showReviewDialog call rebinds its texts and its
     * confirm listener.
     */
    private ReviewTipsDialog reviewDialog;
    /**
     * Read from preferences in initData; sent as MERC_SUPID when listing and as MERC_ID when
     * submitting a review.
     */
    private String mercSupId;
    
    /**
     * Pages are numbered from 1. A refresh resets the count to 1, and each load-more adds one,
     * which a failed load-more takes back.
     */
    private int pageNo = 1;
    /**
     * Set by onPass or onRefuse just before the dialog opens; the confirm click reads it to pick
     * review type "1" for pass or "2" for refuse.
     */
    private boolean passFlag = true;

    public WithdrawReviewFragment() {
        // The list is created here, before initData builds the adapter, so the adapter and the
        // callbacks share this one instance.
        this.reviewList = new ArrayList<AgentWithdrawReviewBean.ReviewBean>();
    }
    
    @Override
	protected void initData() {
		listView = (PinnedSectionListView) contentView.findViewById(R.id.lv_list);
		this.mercSupId = PreferenceUtil.getMercNum(activity);
		this.adapter = new AgencyWithdrawReviewAdapter(activity, reviewList);
	    listView.setAdapter(adapter);
	    // Load-more starts enabled; a short page turns it off and the next refresh turns it back
	    // on.
	    listView.setLoadEnable(true);
	    listView.setRefreshEnable(true);
	    listView.setListViewPlusListener(this);
	    adapter.setListener(itemClickListener);
	    
	    noNetworkLayout = (LinearLayout) contentView.findViewById(R.id.layout_no_network);
	    
	    contentView.findViewById(R.id.btn_refresh).setOnClickListener(refreshListener);
	}
    
    private View.OnClickListener refreshListener = new View.OnClickListener() {
		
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
     * A flag of 0 means refresh and any other value means load-more. Without a network no request
     * is sent: with an empty list the no-network layout replaces the list, otherwise only the
     * list's refresh and load-more indicators are stopped and the shown rows stay.
     */
    private void loadPage(int flag) {
    	if (CommonUtil.isNetworkAvailable(activity)){
			if (flag == 0) {
				// A refresh re-enables load-more, which an earlier short page may have switched
				// off, and empties the list before page 1 is requested.
				listView.setLoadEnable(true);
				reviewList.clear();
				listView.stopRefresh();
				pageNo = 1;
			} else {
				listView.stopLoadMore();
				// pageNo advances before the request, and a failure steps it back: for example 2
				// becomes 3 here, then onError or a non-success code returns it to 2.
				pageNo++;
			}
			requestPage(pageNo);
		} else {
			if (reviewList.size() <= 0) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
    }
    
    /**
     * Every call to onResume() reloads from the first page.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	loadPage(0);
    }
    
    /**
     * 获取审核列表
     */
	private void requestPage(int pageNo) {
		// The pageNo parameter shadows the field; CURRENTPAGE carries it as decimal text.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MERC_ID", "");
		params.put("MERC_SUPID", this.mercSupId);
		params.put("CURRENTPAGE", Integer.toString(pageNo));
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.WITHDRAW_REVIEW_LIST_URL);
		builder.params(params);
		builder.build().execute(reviewCallback);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_layout_list, container, false);
	}

	private JsonGenericsCallback<AgentWithdrawReviewBean> reviewCallback = new JsonGenericsCallback<AgentWithdrawReviewBean>(
			new JsonGenericsSerializator()) {
        @Override
        public void onBefore(Request request, int id) {
            // A loading dialog covers each list request and is hidden again in onAfter.
            DialogUtil.showLoading(activity, R.string.loading);
        }

        @Override
        public void onAfter(int id) {
        	DialogUtil.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        	// Undoes a load-more's increment; pageNo never drops below 1, so a failed refresh
        	// leaves it at 1.
        	if (pageNo > 1) {
        		pageNo--;
        	}
        	DialogUtil.showToast(activity, R.string.load_error);
        }
        
		@Override
		public void onResponse(AgentWithdrawReviewBean result, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(result.getMSG_CD())) {
				// A successful reply shows the list again and hides the no-network layout, which
				// an earlier offline load may have shown.
				listView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				
				ArrayList<AgentWithdrawReviewBean.ReviewBean> list = (ArrayList<AgentWithdrawReviewBean.ReviewBean>) result.getREC();
				if (null != list) {
					reviewList.addAll(list);
					adapter.setBeans(reviewList);
					// fewer than a full page means there is nothing more to load
					if (list.size() < 10) {
						// For example, a page of 10 rows leaves load-more on, while a page of 7
						// marks the end and disables loading until the next refresh.
						listView.setNoMoreData();
						listView.setLoadEnable(false);
					}
				} else if (pageNo > 1) {
					// On a load-more, a success reply with no REC list only ends paging.
					listView.setNoMoreData();
					listView.setLoadEnable(false);
				} else {
					// On a refresh, a success reply with no REC list empties the view and shows
					// the search-failed toast.
					reviewList.clear();
					adapter.setBeans(reviewList);
					DialogUtil.showToast(activity, R.string.search_fail);
				}
				
			} else {
				// A non-success code also steps a load-more back, then shows the server's MSG_INF
				// text.
				if (pageNo > 1) {
					pageNo--;
				}
				DialogUtil.showToast(activity, result.getMSG_INF());
			}
		}
	};

	@Override
    public void onRefresh() {
        // Pull-to-refresh passes flag 0 and load-more passes flag 1.
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(1);
    }
    
    private AgencyWithdrawReviewAdapter.ReviewActionListener itemClickListener = new AgencyWithdrawReviewAdapter.ReviewActionListener() {
		
    	@Override
		public void onPass(AgencyWithdrawReviewAdapter.ReviewItem item) {
			passFlag = true;
			showReviewDialog(item);
		}
    	
		@Override
		public void onRefuse(AgencyWithdrawReviewAdapter.ReviewItem item) {
			passFlag = false;
			showReviewDialog(item);
		}
	};
	
    /**
     * 显示审核确认对话框
     * @param item
     */
	private void showReviewDialog(final AgencyWithdrawReviewAdapter.ReviewItem item) {
		if (null == reviewDialog) {
			reviewDialog = new ReviewTipsDialog(activity);
		}
		reviewDialog.setAgencyId(item.getMERC_ID());
		reviewDialog.setWithdrawMoney(item.getTAKE_CASH());
		if (passFlag) {
			reviewDialog.setReviewText(R.string.pass);
		} else {
			reviewDialog.setReviewText(R.string.refuse);
		}
		// A new listener replaces the previous one on each call, so the confirm click acts on the
		// item passed here.
		reviewDialog.getReviewText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// passFlag is read at click time, when it still holds the value the opening onPass
				// or onRefuse set.
				if (passFlag) {
					submitReview("1", item);
				} else {
					submitReview("2", item);
				}
				reviewDialog.dismiss();
			}
		});
		reviewDialog.show();
	}
	
	/**
	 * 提交审核结果
	 */
	private void submitReview(String reviewType, AgencyWithdrawReviewAdapter.ReviewItem item) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Here the stored merchant number is sent as MERC_ID, with the row's ID as DRAWID.
		params.put("MERC_ID", this.mercSupId);
		params.put("DRAWID", item.getID());
		params.put("REVIEWTYPE", reviewType);
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.WITHDRAW_REVIEW_URL);
		builder.params(params);
		builder.build().execute(submitCallback);
	}
	
	private JsonGenericsCallback<BaseBean> submitCallback = new JsonGenericsCallback<BaseBean>(
			new JsonGenericsSerializator()) {
		
		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.showToast(activity, R.string.load_error);
		}
		
		@Override
		public void onResponse(BaseBean result, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(result.getMSG_CD())) {
				DialogUtil.showToast(activity, "操作成功");
				// After a successful review the list reloads from page 1, so the shown rows come
				// from the server's current state.
				loadPage(0);
			} else {
				DialogUtil.showToast(activity, result.getMSG_INF());
			}
		}
	};
}
