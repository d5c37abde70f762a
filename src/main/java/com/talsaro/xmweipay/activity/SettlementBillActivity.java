/*
 * Shows a paged list of the logged-in account's settlement bills, filtered by a type chosen from a
 * drop-down menu. Each refresh, filter change or load-more goes through loadData, which resets or
 * advances pageNo and hands the page to requestPage. The reply lands in billCallback, which
 * appends converted rows to the bills list behind the adapter. requestNo, loadMode and pageNo are
 * the state the sender and the callback share: requestNo drops stale replies, and loadMode tells
 * the callback whether a failure takes the page back and whether an empty result clears the list.
 */
package com.talsaro.xmweipay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.adapter.TradeBillAdapter;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BillBean;
import com.talsaro.xmweipay.bean.ChillBillBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.util.StatusTextUtil;
import com.talsaro.xmweipay.view.BillMenuButton;
import com.talsaro.xmweipay.view.ContentPopupWindow;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SettlementBillActivity extends WeiBaseAvtivity implements ListViewPlus.ListViewPlusListener {
	private TextView backButton;
	private TextView titleView;
	private PinnedSectionListView billListView;
	private LayoutInflater inflater;

	private TradeBillAdapter adapter;
	private LinearLayout noNetworkLayout;

	/**
	 * Filter values: the non-all ones are sent as WC_TYP, typeAll sends an empty WC_TYP, and each
	 * converted row records the current value as its type.
	 */
	private final int typeAll = 6;
	private final int typeWithdraw = 21;
	private final int typeWithdrawAuto = 22;
	/** 当前选择的账单类型 */
	private int currentType = typeAll;
	/**
	 * Account read from preferences in onCreate and sent as MBL_OR_EMAIL on every request.
	 */
	private String mobile;
	private int pageNo = 1;
	private ArrayList<BillBean> bills = new ArrayList<>();
	/**
	 * 0 when the latest request is a refresh of page 1, 1 when it is a load-more; it is set only
	 * when a request is actually sent.
	 */
	private int loadMode = 0;
	/** The id of the latest request; the callbacks drop the replies of any earlier one. */
	private int requestNo = 0;
	private View menuView;
	private ContentPopupWindow menuPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_bill);

		backButton = (TextView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		// Clicks from the sort label, the back button and the refresh button all reach onClick
		// below.
		findViewById(R.id.tv_sort).setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.settlement_query);
		billListView = (PinnedSectionListView) findViewById(R.id.lv_bill_list);
		billListView.setLoadEnable(true);
		billListView.setRefreshEnable(true);
		adapter = new TradeBillAdapter(this, bills);
		billListView.setAdapter(adapter);
		billListView.setListViewPlusListener(this);
		billListView.setOnItemClickListener(itemClickListener);
		mobile = PreferenceUtil.getUserAccount(this);
		noNetworkLayout = (LinearLayout) findViewById(R.id.layout_no_network);
		findViewById(R.id.btn_refresh).setOnClickListener(this);

		// Suffix appended to error dialog texts: a comma, a tips string, then a newline, a tab and
		// a phone string.
		hintText = "，" + getResources().getString(R.string.forgot_pwd_tips) + "\n\t" + getResources().getString(R.string.phone_num);
		// The first page loads as soon as the screen is built.
		loadData(0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_sort:
			showPopup(buildMenuView());
			break;
		case R.id.btn_type_all:
			currentType = typeAll;
			// Each filter button turns load-more back on, reloads page 1 for the new type and
			// closes the menu; menuPopup exists here because these buttons live only in the
			// popup's view.
			billListView.setLoadEnable(true);
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_refresh:// 重新刷新账单
			billListView.setLoadEnable(true);
			loadData(0);
			break;
		case R.id.btn_type_merc_withdraw:
			currentType = typeWithdraw;
			billListView.setLoadEnable(true);
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_type_merc_withdraw_auto:
			currentType = typeWithdrawAuto;
			billListView.setLoadEnable(true);
			loadData(0);
			menuPopup.dismiss();
			break;
		}
	}

	private void showPopup(View menuView) {
		// The popup is created once around the cached menu view and reused on later taps.
		if (menuPopup == null) {
			menuPopup = new ContentPopupWindow(getContext(), menuView);
		}
		menuPopup.showAsDropDown(findViewById(R.id.layout_top_bar));
	}

	private View buildMenuView() {
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated once, so the buttons' checked state survives between openings; All starts
		// checked, matching currentType's initial value.
		if (menuView == null) {
			menuView = inflater.inflate(R.layout.layout_withdraw_bill_pop, null, false);
			BillMenuButton allBtn = (BillMenuButton) menuView.findViewById(R.id.btn_type_all);
			allBtn.setChecked(true);
			allBtn.setOnClickListener(this);
			menuView.findViewById(R.id.btn_type_merc_withdraw).setOnClickListener(this);
			menuView.findViewById(R.id.btn_type_merc_withdraw_auto).setOnClickListener(this);
		}
		return menuView;
	}

	private void requestPage(final int page) {
		HashMap<String, String> param = new HashMap<>();
		param.put("MBL_OR_EMAIL", mobile);
		param.put("TRANSTYPE", "6");
		param.put("CURRENTPAGE", Integer.toString(page));
		// An empty WC_TYP is sent for the All filter; otherwise the filter's number is sent, e.g.
		// "21" for typeWithdraw.
		if (currentType == typeAll) {
			param.put("WC_TYP", "");
		} else {
			param.put("WC_TYP", Integer.toString(currentType));
		}
		param.put("CCY", ApiConstants.CURRENCY);
		param.put("BUS_CNL", ApiConstants.BUS_CHANNEL);
		param.put("MERC_OR_USER", "1");
		// The request is tagged with a new number as its id, so that a reply that comes after a
		// later request (a new filter or a refresh) is dropped instead of joining the new list.
		RequestBuilder httpBuilder = HttpClientHolder.post();
		httpBuilder.url(ApiConstants.BILL_QUERY_URL);
		httpBuilder.id(++requestNo);
		httpBuilder.params(param);
		httpBuilder.build().execute(billCallback);
	}

	String hintText;

	private JsonGenericsCallback<ChillBillBean> billCallback = new JsonGenericsCallback<ChillBillBean>(new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e, int id) {
			if (id != requestNo) {
				return;
			}
			// A failed load-more takes its page back, so the next one asks for it again.
			if (loadMode == 1) {
				pageNo--;
			}
			DialogUtil.hideLoading();
			if (hasWindowFocus()) {
				DialogUtil.showTipDialog(SettlementBillActivity.this, getResources().getString(R.string.load_error) + hintText);
			}

		}

		@Override
		public void onResponse(ChillBillBean response, int id) {
			if (id != requestNo) {
				return;
			}
			DialogUtil.hideLoading();
			// Only a success code fills the list; any other code is shown in a dialog.
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				billListView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);

				ArrayList<ChillBillBean.RECBean> records = (ArrayList<ChillBillBean.RECBean>) response.getREC();
				if (records != null) {
					bills.addAll(convertBills(records));
					adapter.setData(bills);

					// A short page ends paging: with 7 records, 7 < 10, so load-more is switched
					// off, while exactly 10 records leave it on for another request.
					if (records.size() < 10) {
						billListView.setNoMoreData();
					}
				} else {
					// A null record list on a refresh empties the list and reports the search as
					// failed; on a load-more it only ends paging.
					if (loadMode == 0) {
						bills.clear();
						adapter.setData(bills);
						DialogUtil.showToast(SettlementBillActivity.this, R.string.search_fail);
					} else {
						billListView.setNoMoreData();
						DialogUtil.showToast(SettlementBillActivity.this, R.string.no_data);
					}
				}
			} else {
				// A non-success code on a load-more also takes the page back; a missing or empty
				// message falls back to the generic load-error text before hintText is added.
				if (loadMode == 1) {
					pageNo--;
				}
				String msg = response.getMSG_INF();
				if (msg == null || "".equals(msg)) {
					msg = getResources().getString(R.string.load_error);
				}
				DialogUtil.showTipDialog(SettlementBillActivity.this, msg + hintText);
			}

		}
	};

	/**
	 * Builds display rows from the records: the amount is formatted, date and time strings are
	 * joined before formatting, the status becomes settlement status text, and currentType is
	 * stamped as each row's type.
	 */
	private ArrayList<BillBean> convertBills(List<ChillBillBean.RECBean> recBeans) {
		ArrayList<BillBean> retBills = new ArrayList<>();
		for (ChillBillBean.RECBean recBean : recBeans) {
			BillBean bill = new BillBean();
			bill.setAMOUNT(CommonUtil.formatAmount(recBean.getTRANS_AMT()));
			bill.setDATE(recBean.getTRANS_ORD_DT());
			bill.setTRADE_TIME(CommonUtil.formatTradeTime(recBean.getTRANS_ORD_DT() + recBean.getTRANS_ORD_TM()));
			bill.setTRADE_STATUS(StatusTextUtil.getSettleStatusText(this, recBean.getTRANS_ORD_STS()));
			bill.setTRADE_ORD_NO(recBean.getTRANS_ORD_NO());
			bill.setTYPE(currentType);
			retBills.add(bill);
		}
		return retBills;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is indexed one below the click position, so list position 1 reads
			// adapter item 0.
			TradeBillAdapter.Item item = (TradeBillAdapter.Item) adapter.getItem(position - 1);
			// type 1 is a section header
			if (item.getType() != 1) {
				Intent intent = new Intent(SettlementBillActivity.this, BillDetailActivity.class);
				intent.putExtra("bill_detail", item.getBill());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		loadData(1);
	}

	/**
	 * Mode 0 restarts from page 1 and mode 1 asks for the next page; without a network nothing is
	 * sent and loadMode keeps its old value.
	 */
	private void loadData(int mode) {
		boolean isNetworkConnected = CommonUtil.isNetworkAvailable(this);
		if (isNetworkConnected) {
			loadMode = mode;
			if (mode == 0) {
				// bills is cleared before sending, so the reply's rows replace the old list
				// instead of joining it.
				bills.clear();
				billListView.stopRefresh();
				pageNo = 1;
			} else {
				billListView.stopLoadMore();
				// The page is advanced before the request; a failed request takes it back.
				pageNo++;
			}
			requestPage(pageNo);
		} else {
			// With no rows to show, the no-network layout with its refresh button replaces the
			// list; otherwise the rows stay and only the pull indicators stop.
			if (bills.size() <= 0) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				billListView.setVisibility(View.GONE);
			} else {
				billListView.stopRefresh();
				billListView.stopLoadMore();
			}
		}
	}

}
