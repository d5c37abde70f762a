/*
 * Shows a paged list of the account's trade bills, filtered by a type chosen from a drop-down
 * menu, with Earn selected at first. loadData resets or advances pageNo and calls requestBills,
 * which sends the page and picks one of two callbacks by currentType: the All filter's reply has
 * its own record shape and converter, while the other filters share ChillBillBean. Both callbacks
 * drop replies whose id is not requestNo, append converted rows to the bills list behind the
 * adapter, and take pageNo back on a failed load-more. Page 1 reloads in every onResume, and
 * onDestroy cancels the latest call.
 */
package com.talsaro.xmweipay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.lib.http.client.request.RequestCall;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.adapter.TradeBillAdapter;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BillAlllBean;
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

public class TradeBillActivity extends WeiBaseAvtivity implements ListViewPlus.ListViewPlusListener {
	private TextView backButton;
	private TextView titleView;
	private PinnedSectionListView billListView;
	private LayoutInflater inflater;

	/**
	 * Cached in onCreate; typeLabel reads its strings from here.
	 */
	private Resources resources;
	private TradeBillAdapter adapter;
	private LinearLayout noNetworkLayout;

	/**
	 * Filter values sent as TRANSTYPE; typeAll also selects allBillCallback and its converter.
	 */
	private final int typeAll = 8;
	private final int typeCharge = 3;
	private final int typeEarn = 5;
	private final int typeWithdraw = 6;
	private final int typeRefund = 7;
	/**
	 * Starts at typeEarn, matching the Earn button that buildMenuView checks.
	 */
	private int currentType = typeEarn;

	private String mobile;
	private int pageNo = 1;
	private ArrayList<BillBean> bills = new ArrayList<>();
	private View menuView;
	private ContentPopupWindow menuPopup;
    /**
     * Only the latest request is kept, so onDestroy can call cancel() on it.
     */
    RequestCall httpCall;
	/** The id of the latest request; the callbacks drop the replies of any earlier one. */
	private int requestNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_bill);

		resources = getResources();
		backButton = (TextView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_sort).setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.trade_bill);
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
		// Suffix for error dialog texts; no load starts here, because onResume loads page 1 right
		// after.
		hintText = "，" + getResources().getString(R.string.forgot_pwd_tips) + "\n\t" + getResources().getString(R.string.phone_num);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_sort:
			showPopup(buildMenuView());
			break;
		case R.id.btn_type_all:
			// Each filter button reloads page 1 for the new type and closes the menu; menuPopup
			// exists here because these buttons live only in the popup's view.
			currentType = typeAll;
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_refresh:// 重新刷新账单
			// Retry from the no-network layout.
			loadData(0);
			break;
		case R.id.btn_type_earn:
			currentType = typeEarn;
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_type_refund:
			currentType = typeRefund;
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_type_charge:
			currentType = typeCharge;
			loadData(0);
			menuPopup.dismiss();
			break;
		case R.id.btn_type_withdraw:
			currentType = typeWithdraw;
			loadData(0);
			menuPopup.dismiss();
			break;
		}
	}

	private void showPopup(View menuView) {
		// Created once around the cached menu view and reused on later taps.
		if (menuPopup == null) {
			menuPopup = new ContentPopupWindow(getContext(), menuView);
		}
		menuPopup.showAsDropDown(findViewById(R.id.layout_top_bar));
	}

	private View buildMenuView() {
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated once, so the buttons' checked state survives between openings.
		if (menuView == null) {
			menuView = inflater.inflate(R.layout.layout_trade_bill_pop_meny, null, false);
			menuView.findViewById(R.id.btn_type_all).setOnClickListener(this);
			BillMenuButton earnBtn = (BillMenuButton) menuView.findViewById(R.id.btn_type_earn);
			earnBtn.setChecked(true);
			earnBtn.setOnClickListener(this);
			menuView.findViewById(R.id.btn_type_refund).setOnClickListener(this);
			menuView.findViewById(R.id.btn_type_charge).setOnClickListener(this);
			menuView.findViewById(R.id.btn_type_withdraw).setOnClickListener(this);
		}
		return menuView;
	}

	private void requestBills(int type, int pageNo) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("MBL_OR_EMAIL", mobile);
		param.put("TRANSTYPE", Integer.toString(type));
		param.put("CURRENTPAGE", Integer.toString(pageNo));
		// WC_TYP is always empty here; the filter travels in TRANSTYPE instead.
		param.put("WC_TYP", "");
		param.put("CCY", ApiConstants.CURRENCY);
		param.put("BUS_CNL", ApiConstants.BUS_CHANNEL);
		param.put("MERC_OR_USER", "1");
		RequestBuilder httpBuilder = HttpClientHolder.post();
		httpBuilder.url(ApiConstants.BILL_QUERY_URL);
		// The request's id is a new number, so that a reply that comes after a later request (a
		// new filter or a refresh) is dropped instead of joining the new list.
		httpBuilder.id(++requestNo);
		httpBuilder.params(param);
		httpCall = httpBuilder.build();
		// The callback is chosen from currentType at send time, so a reply is parsed in the shape
		// it was asked for; if the filter changes before it arrives, the reply is dropped by its
		// id.
		if (currentType == typeAll) {
			httpCall.execute(allBillCallback);
		} else {
			httpCall.execute(billCallback);
		}
	}

	String hintText;
	private JsonGenericsCallback<BillAlllBean> allBillCallback = new JsonGenericsCallback<BillAlllBean>(new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e, int id) {
			if (id != requestNo) {
				return;
			}
			// A failed load-more takes its page back, so the next one asks for it again.
			if (pageNo > 1) {
				pageNo--;
			}
			DialogUtil.hideLoading();
			if (hasWindowFocus())
				DialogUtil.showTipDialog(TradeBillActivity.this, getResources().getString(R.string.load_error) + hintText);
		}

		@Override
		public void onResponse(BillAlllBean response, int id) {
			if (id != requestNo) {
				return;
			}
			DialogUtil.hideLoading();
			// Only a success code fills the list.
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				billListView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);

				ArrayList<BillAlllBean.AllBean> records = (ArrayList<BillAlllBean.AllBean>) response.getREC();
				if (records != null) {
					bills.addAll(convertAllBills(records));
					adapter.setData(bills);

					// A page under 10 records ends paging: 4 records switch load-more off, while
					// 10 leave it on.
					if (records.size() < 10) {
						billListView.setNoMoreData();
					}
				} else if (pageNo > 1) {
					// On a load-more a null record list only ends paging.
					billListView.setNoMoreData();
					DialogUtil.showToast(TradeBillActivity.this, R.string.no_data);
				} else {
					// A null list on page 1 empties the screen and reports the search as failed.
					bills.clear();
					adapter.setData(bills);
					DialogUtil.showToast(TradeBillActivity.this, R.string.search_fail);
				}
			} else {
				// A non-success code on a load-more takes the page back too; the server's message
				// is shown as it is, without hintText.
				if (pageNo > 1) {
					pageNo--;
				}
				DialogUtil.showMessage(TradeBillActivity.this, response.getMSG_INF());
			}
		}
	};

	private JsonGenericsCallback<ChillBillBean> billCallback = new JsonGenericsCallback<ChillBillBean>(new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e, int id) {
			if (id != requestNo) {
				return;
			}
			// A failed load-more takes its page back, so the next one asks for it again.
			if (pageNo > 1) {
				pageNo--;
			}
			DialogUtil.hideLoading();
			if (hasWindowFocus())
				DialogUtil.showTipDialog(TradeBillActivity.this, getResources().getString(R.string.load_error) + hintText);
		}

		@Override
		public void onResponse(ChillBillBean response, int id) {
			if (id != requestNo) {
				return;
			}
			DialogUtil.hideLoading();
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				billListView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);

				ArrayList<ChillBillBean.RECBean> records = (ArrayList<ChillBillBean.RECBean>) response.getREC();
				if (records != null) {
					bills.addAll(convertBills(records));
					adapter.setData(bills);

					if (records.size() < 10) {
						billListView.setNoMoreData();
					}
				} else if (pageNo > 1) {
					// As in allBillCallback, a null list past page 1 only ends paging and tells
					// the user there is no more data.
					billListView.setNoMoreData();
					DialogUtil.showToast(TradeBillActivity.this, R.string.no_data);
				} else {
					bills.clear();
					adapter.setData(bills);
					DialogUtil.showToast(TradeBillActivity.this, R.string.search_fail);
				}
			} else {
				// A failed code on a load-more takes the page back; an empty or missing message
				// becomes the generic load-error text, and hintText is then added.
				if (pageNo > 1) {
					pageNo--;
				}
				String msg = response.getMSG_INF();
				if (msg == null || "".equals(msg)) {
					msg = getResources().getString(R.string.load_error);
				}
				DialogUtil.showTipDialog(TradeBillActivity.this, msg + hintText);
			}
		}
	};

	/**
	 * Builds display rows from typed records and stamps currentType on each; the withdraw filter
	 * uses settlement status text, the other filters the ordinary status text.
	 */
	private ArrayList<BillBean> convertBills(List<ChillBillBean.RECBean> recBeans) {
		ArrayList<BillBean> retBills = new ArrayList<BillBean>();
		BillBean bill;
		for (ChillBillBean.RECBean recBean : recBeans) {
			bill = new BillBean();
			bill.setAMOUNT(CommonUtil.formatAmount(recBean.getTRANS_AMT()));
			bill.setDATE(recBean.getTRANS_ORD_DT());
			bill.setGOODS_NM(recBean.getGOODS_NM());
			// Date and time strings are joined before formatting.
			bill.setTRADE_TIME(CommonUtil.formatTradeTime(recBean.getTRANS_ORD_DT() + recBean.getTRANS_ORD_TM()));
			if (currentType != typeWithdraw) {
				bill.setTRADE_STATUS(StatusTextUtil.getStatusText(this, recBean.getTRANS_ORD_STS()));
			} else {
				bill.setTRADE_STATUS(StatusTextUtil.getSettleStatusText(this, recBean.getTRANS_ORD_STS()));
			}
			bill.setTRADE_ORD_NO(recBean.getTRANS_ORD_NO());
			bill.setRFD_APL_JRN(recBean.getRFD_APL_JRN());
			bill.setTYPE(currentType);
			retBills.add(bill);
		}
		return retBills;
	}

	/**
	 * Builds display rows for the All filter, where each record carries its own ORD_TYP.
	 */
	private ArrayList<BillBean> convertAllBills(List<BillAlllBean.AllBean> recBeans) {
		ArrayList<BillBean> retBills = new ArrayList<BillBean>();
		BillBean bill;
		for (BillAlllBean.AllBean recBean : recBeans) {
			bill = new BillBean();
			bill.setAMOUNT(CommonUtil.formatAmount(recBean.getORD_AMT()));
			// DATETIME holds date and time together, and its first eight characters become the
			// date; it needs at least eight characters, or substring throws.
			bill.setDATE(recBean.getDATETIME().substring(0, 8));
			bill.setTRADE_TIME(CommonUtil.formatTradeTime(recBean.getDATETIME()));
			bill.setGOODS_NM(recBean.getGOODS_NM());
			String ordType = recBean.getORD_TYP();
			String state;
			// ORD_TYP "6" takes settlement status text and any other type the ordinary one; both
			// are prefixed with typeLabel, e.g. "7" gives the refund string, a dash, then the
			// status.
			if (!"6".equals(ordType)) {
				state = StatusTextUtil.getStatusText(this, recBean.getTRANS_ORD_STS());
				bill.setTRADE_STATUS(typeLabel(ordType) + "-" + state);
			} else {
				state = StatusTextUtil.getSettleStatusText(this, recBean.getTRANS_ORD_STS());
				bill.setTRADE_STATUS(typeLabel(ordType) + "-" + state);
			}
			bill.setTRADE_ORD_NO(recBean.getTRANS_ORD_NO());
			bill.setMERC_ORD_NO(recBean.getTRANS_ORD_NO());
			// The row's type is ORD_TYP parsed as an int rather than currentType; a non-numeric
			// value throws NumberFormatException.
			bill.setTYPE(Integer.parseInt(recBean.getORD_TYP()));
			bill.setRFD_APL_JRN(recBean.getRFD_APL_JRN());
			retBills.add(bill);
		}
		return retBills;
	}

	/**
	 * Maps an order type to its label string; any other value, null included, gives an empty
	 * label, so the status text then starts with the dash.
	 */
	private String typeLabel(String typeStr) {
		if ("5".equals(typeStr)) {
			return resources.getString(R.string.trade);
		} else if ("7".equals(typeStr)) {
			return resources.getString(R.string.refund);
		} else if ("3".equals(typeStr)) {
			return resources.getString(R.string.main_page_charge_money);
		} else if ("6".equals(typeStr)) {
			return resources.getString(R.string.main_page_withdraw_deposit);
		} else {
			return "";
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is indexed one below the click position, so position 1 reads item 0.
			TradeBillAdapter.Item item = (TradeBillAdapter.Item) adapter.getItem(position - 1);
			// type 1 is a section header
			if (item.getType() != 1) {
				Intent intent = new Intent(TradeBillActivity.this, BillDetailActivity.class);
				intent.putExtra("bill_detail", item.getBill());
				// The refund journal number is sent as its own extra as well as inside the bill.
				intent.putExtra("refundSerialNum", item.getBill().getRFD_APL_JRN());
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

	private void loadData(int mode) {
		boolean isNetworkConnected = CommonUtil.isNetworkAvailable(this);
		if (isNetworkConnected) {
			// The loading dialog shows only when a request is sent, and each callback hides it.
			DialogUtil.showLoading(this, R.string.loading);
			if (mode == 0) {
				// A refresh turns load-more back on, clears the rows so that the reply replaces
				// them, and restarts at page 1.
				billListView.setLoadEnable(true);
				bills.clear();
				billListView.stopRefresh();
				pageNo = 1;
			} else {
				billListView.stopLoadMore();
				// Advanced before sending; the callbacks take it back on failure only while it is
				// above 1, which holds only after a load-more.
				pageNo++;
			}
			requestBills(currentType, pageNo);
		} else {
			// With no rows, the no-network layout with its refresh button replaces the list;
			// otherwise the rows stay and only the pull indicators stop.
			if (bills.size() <= 0) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				billListView.setVisibility(View.GONE);
			} else {
				billListView.stopRefresh();
				billListView.stopLoadMore();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1, and this also makes the first load.
		loadData(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no request was ever sent, for example when the network was down at every load.
		if (httpCall != null) {
			httpCall.cancel();
		}
	}
}
