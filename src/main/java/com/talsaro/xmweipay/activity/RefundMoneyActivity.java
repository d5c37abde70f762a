/*
 * Lets the user type an order number and check whether it can be refunded. The text watcher keeps
 * inputOrderNo in step with the field and enables the query button only while the text is
 * non-empty. With a network, a click sends the merchant id and the number to the refund-order
 * query. A success code with status "PD" or "RP" opens BillDetailActivity with a BillBean built
 * from the reply. Other statuses show a toast, and failure codes or network errors show a tip
 * dialog.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BillBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.RefundOrderBean;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.util.StatusTextUtil;
import com.talsaro.xmweipay.view.DXButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 退款输单号界面
 */
public class RefundMoneyActivity extends WeiBaseAvtivity {

	/** 控件声明 */
	TextView backButton, titleText;
	/**
	 * Contact hint added to the end of each error dialog's text.
	 */
	String tipMessage;
	/** 退款订单 **/
	private EditText orderEdit;
	/** 查询按钮 **/
	DXButton queryButton;
	/** 商户号和输入的订单号 **/
	private String mercId, inputOrderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_money);
		// 控件查找 **/
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("退款");
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		// This screen handles the back button's clicks itself; onClick passes every click to the
		// base class before it checks for the query button.
		backButton.setOnClickListener(this);
		queryButton = (DXButton) findViewById(R.id.btn_query_order);
		queryButton.setOnClickListener(this);
		orderEdit = (EditText) findViewById(R.id.edt_refund_order);
		orderEdit.addTextChangedListener(inputWatcher);
		// Read once at creation; the query and the built bill both use this value.
		mercId = PreferenceUtil.getMercNum(RefundMoneyActivity.this);
		tipMessage = ",\t" + getResources().getString(R.string.forgot_pwd_tips) + "\n\t" + getResources().getString(R.string.phone_num);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_query_order:
			// With no network or empty input the click does nothing and shows no message.
			if (CommonUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(inputOrderNo)) {
				queryOrder(inputOrderNo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询退款订单
	 * 
	 * @param orderNo
	 *            订单号
	 */
	public void queryOrder(String orderNo) {
		// The loading dialog is hidden in both callback paths.
		DialogUtil.showLoading(this, R.string.loading);
		Map<String, String> params = new HashMap<>();
		params.put("MERC_ID", mercId);
		params.put("MERC_ORD_NO", orderNo);
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.URL_QUERY_REFUND_ORDER);
		builder.params(params);
		builder.build().execute(queryCallback);
	}

	private TextWatcher inputWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The raw text is kept untrimmed, so input made only of spaces still enables the
			// button and is sent as it is.
			inputOrderNo = s.toString();
			if (!inputOrderNo.equals("")) {
				queryButton.setEnabled(true);
			} else {
				queryButton.setEnabled(false);
			}
		}
	};

	private JsonGenericsCallback<RefundOrderBean> queryCallback = new JsonGenericsCallback<RefundOrderBean>(new JsonGenericsSerializator()) {

		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.hideLoading();
			DialogUtil.showTipDialog(RefundMoneyActivity.this, getResources().getString(R.string.load_error) + tipMessage);
		}

		@Override
		public void onResponse(RefundOrderBean postResult, int id) {
			DialogUtil.hideLoading();
			// A null reply only hides the loading dialog, with no message.
			if (postResult != null) {
				if (ApiConstants.SUCCESS_CODE.equals(postResult.getMSG_CD())) {
					String status = postResult.getSTATUS();
					// Only these two statuses lead on to the refund detail; any other status just
					// shows the can-not-refund toast.
					if ("PD".equals(status) || "RP".equals(status)) {
						Intent intent = new Intent(RefundMoneyActivity.this, BillDetailActivity.class);
						// Extras tell the detail screen that this is a refund and give it the bill
						// to show.
						intent.putExtra("billType", "Refund");
						intent.putExtra("bill_detail", buildBill(postResult));
						startActivity(intent);
					} else {
						DialogUtil.showToast(RefundMoneyActivity.this, R.string.can_not_refund);
					}
				} else {
					String msg = postResult.getMSG_INF();
					if (msg == null || "".equals(msg)) {
						msg = getResources().getString(R.string.load_error);
					}
					DialogUtil.showTipDialog(RefundMoneyActivity.this, msg + tipMessage);
				}

			}
		}
	};

	/**
	 * Copies the refund amount, status text and pay time into a bill. Date and time strings are
	 * joined before formatting, and the reply's MERC_ORD_NO fills both order number fields.
	 * TYPE_BILL and TYPE are both set to 5.
	 */
	private BillBean buildBill(RefundOrderBean postResult) {
		BillBean item = new BillBean();
		item.setAMOUNT(CommonUtil.formatBillAmount(postResult.getCUR_RFD_AMT()));
		String payDateTime = postResult.getUSR_PAY_DT() + postResult.getUSR_PAY_TM();
		String payTime = CommonUtil.formatDateTime(payDateTime);
		item.setTRADE_STATUS(StatusTextUtil.getStatusText(this, postResult.getSTATUS()));
		item.setTRADE_TIME(payTime);
		item.setTYPE_BILL("5");
		item.setMERC_ID(mercId);
		item.setMERC_ORD_NO(postResult.getMERC_ORD_NO());
		item.setTRADE_ORD_NO(postResult.getMERC_ORD_NO());
		item.setTYPE(5);
		return item;
	}

}
