/*
 * Shows the account's balance entries as a paged, pull-to-refresh list fetched from
 * BALANCE_DETAIL_URL. onCreate, onRefresh and onLoadMore each set pageIndex and then call
 * loadPage. A single callback handles every page and reads pageIndex when the response arrives to
 * decide whether to replace bills or append to it. The inner adapter draws rows straight from that
 * same bills list, so notifyDataSetChanged has to follow each change to it.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.DCBillBean;
import com.talsaro.xmweipay.bean.DCBillListBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 余额明细
 */
public class BillActivity extends WeiBaseAvtivity implements ListViewPlus.ListViewPlusListener {
	private TextView backButton, titleView;
	private ListViewPlus listView;
	/**
	 * Backing list shared by the callback and the adapter; it holds every page loaded so far, in
	 * page order.
	 */
	private ArrayList<DCBillListBean> bills = new ArrayList<DCBillListBean>();
	private BalanceDetailAdapter adapter;

	/**
	 * 当前页，从1开始
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_bill);

		listView = (ListViewPlus) findViewById(R.id.lv_balance_detail);
		listView.setRefreshEnable(true);
		listView.setLoadEnable(true);
		adapter = new BalanceDetailAdapter();
		listView.setAdapter(adapter);
		listView.setListViewPlusListener(this);

		loadPage();
	}

	/**
	 * Listener callback from listView: restarts at page 1 and re-enables loading more, since an
	 * earlier short page may have called setNoMoreData.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		listView.setLoadEnable(true);
		loadPage();
	}

	@Override
	public void onLoadMore() {
		// pageIndex advances before the request is sent, so the response for page 2 is appended
		// rather than replacing the list.
		pageIndex++;
		loadPage();
	}

	private void loadPage() {
		// Shown here and hidden in the callback's onAfter, together with the list's refresh and
		// load-more indicators.
		DialogUtil.showLoading(this, R.string.loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MBL_OR_EMAIL", PreferenceUtil.getUserAccount(this));
		// The page number is sent as decimal text, so pageIndex 3 becomes "3".
		params.put("CURRENTPAGE", Integer.toString(pageIndex));
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.BALANCE_DETAIL_URL);
		builder.params(params);
		builder.build().execute(billCallback);
	}

	private JsonGenericsCallback<DCBillBean> billCallback = new JsonGenericsCallback<DCBillBean>(
			new JsonGenericsSerializator()) {

		// Hides the dialog and stops both list indicators, so they stop whether the page loaded or
		// failed.
		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			DialogUtil.showToast(BillActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(DCBillBean bean, int id) {
			// Any other code leaves bills and the list untouched and only shows the server
			// message.
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				List<DCBillListBean> items = bean.getREC();
				// 第一页替换原有数据，后面的页追加
				if (pageIndex == 1) {
					bills.clear();
				}
				if (items != null) {
					bills.addAll(items);
				}
				adapter.notifyDataSetChanged();
				// 每页10条，不足10条即为最后一页
				if (items == null || items.size() < 10) {
					// Example: page 2 returning 7 items appends them and marks no more data; a
					// null REC on page 1 empties the list and also marks no more data.
					listView.setNoMoreData();
				}
			} else {
				DialogUtil.showToast(BillActivity.this, bean.getMSG_INF());
			}
		}
	};

	// 交易类型
	private String getTypeText(String type) {
		// Only the prefix of the type is matched: "RFD01" shows 退款, null shows an empty string,
		// and an unknown type such as "XYZ" is shown unchanged.
		if (type == null) {
			return "";
		} else if (type.startsWith("ADD")) {
			return "收款入账";
		} else if (type.startsWith("RFD")) {
			return "退款";
		} else if (type.startsWith("FRE")) {
			return "手续费";
		} else if (type.startsWith("WDR")) {
			return "提现";
		} else if (type.startsWith("CHG")) {
			return "充值";
		}
		return type;
	}

	/**
	 * Rows read bills by position, and getItemId is simply that position.
	 */
	private class BalanceDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is given and a new row is inflated only otherwise,
			// so every text view below is rewritten for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(BillActivity.this).inflate(
						R.layout.item_balance_detail, parent, false);
			}
			TextView typeView = (TextView) convertView.findViewById(R.id.tv_detail_type);
			TextView amountView = (TextView) convertView.findViewById(R.id.tv_detail_amount);
			TextView timeView = (TextView) convertView.findViewById(R.id.tv_detail_time);

			DCBillListBean bill = bills.get(position);
			typeView.setText(getTypeText(bill.getTX_TYP()));
			// 收入（C）显示入账金额，支出（D）显示出账金额
			if ("D".equals(bill.getHLD_DC_FLG())) {
				// Only flag "D" counts as outgoing; any other value, null included, is shown as
				// income with CR_AMT. Example: D with DR_AMT "12.50" shows "-12.50" in gray.
				amountView.setText("-" + bill.getDR_AMT());
				amountView.setTextColor(getResources().getColor(R.color.color_gray_6));
			} else {
				amountView.setText("+" + bill.getCR_AMT());
				amountView.setTextColor(getResources().getColor(R.color.them_color));
			}
			// The date and time strings are joined with no separator before
			// CommonUtil.formatDateTime formats them.
			timeView.setText(CommonUtil.formatDateTime(bill.getSYS_DT() + bill.getSYS_TM()));
			return convertView;
		}
	}
}
