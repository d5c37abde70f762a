/*
 * Shows one agent trade, loaded by the ID passed in the intent, and lets the agent request a
 * withdrawal against the drawable balance. onCreate reads the stored merchant number and starts
 * loadDetail; detailCallback fills the views through showDetail and keeps the balance in
 * availableBalance. The amount watcher enables the commit button only while the field holds text,
 * and submitWithdraw checks the amount against that balance before posting. A successful
 * withdrawal calls loadDetail again, which clears the field and refreshes the balance for the next
 * check.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.AgentTradeDetailBean;
import com.talsaro.xmweipay.bean.BaseBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AmountInputFilter;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 代理商对应交易详情
 * 
 */
public class AgentTradeDetailActivity extends WeiBaseAvtivity {

	private TextView backButton, titleText;
	private TextView accountBalanceText, orderNoText, tradeDateText;
	private TextView lowAgentIdText, lowAgentNameText, payWayText;
	private TextView openMoneyText, subRunMoneyText, costRateText,
			subRunRateText, transactionTypeText;
	private EditText withdrawMoneyEdit;
	private Button commitButton;
	// 商户号、提现金额、可提余额、交易明细ID
	private String mercId, withdrawAmount, availableBalance, detailId;
	/**
	 * Passed as the request id; each request has its own callback object, so neither callback
	 * branches on it.
	 */
	private int MODE_QUERY = 0;
	private int MODE_WITHDRAW = 1;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_trade_detail);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.trade_detail);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		withdrawMoneyEdit = (EditText) findViewById(R.id.edt_withdraw_money);
		InputFilter[] inputFilters = new InputFilter[] { new AmountInputFilter() };
		// The filter is set before the watcher is added, so only text the filter accepts reaches
		// withdrawAmount.
		withdrawMoneyEdit.setFilters(inputFilters);

		// 账户余额、订单号、交易时间即将显示数据
		accountBalanceText = (TextView) findViewById(R.id.tv_account_balance);
		orderNoText = (TextView) findViewById(R.id.agent_order_no);
		tradeDateText = (TextView) findViewById(R.id.agent_trade_date);

		// 下级代理商编号、名称、支付方式
		lowAgentIdText = (TextView) findViewById(R.id.agent_low_agent_id);
		lowAgentNameText = (TextView) findViewById(R.id.agent_low_agent_name);
		payWayText = (TextView) findViewById(R.id.agent_agent_pay_way);

		// 开通交易金额、下级分润金额、入网成本费率、下级分润费率以及交易类型（成功？部分退款？退款？）
		openMoneyText = (TextView) findViewById(R.id.agent_open_money);
		subRunMoneyText = (TextView) findViewById(R.id.agent_sub_run_money);
		costRateText = (TextView) findViewById(R.id.agent_cost_rate);
		subRunRateText = (TextView) findViewById(R.id.agent_sub_run_rate);
		transactionTypeText = (TextView) findViewById(R.id.agent_transaction_type);

		withdrawMoneyEdit.addTextChangedListener(amountWatcher);

		commitButton = (Button) findViewById(R.id.btn_commit_review);
		commitButton.setOnClickListener(this);
		// Read once and sent as MERC_ID in both the detail request and the withdrawal request.
		mercId = PreferenceUtil.getMercNum(AgentTradeDetailActivity.this);
		resources = getResources();

		loadDetailFromIntent();
	}

	private TextWatcher amountWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable editable) {
			withdrawAmount = editable.toString();
			// An empty field disables commit, so submitWithdraw normally runs with some text in
			// withdrawAmount.
			if (withdrawAmount == null || "".equals(withdrawAmount)) {
				commitButton.setEnabled(false);
			} else {
				commitButton.setEnabled(true);
			}
		}
	};

	/**
	 * Reads the detail id from the intent. Null or empty ids load nothing,
	 * so the screen stays blank.
	 */
	private void loadDetailFromIntent() { // 获取传递的对象ID
		Intent intent = getIntent();
		if (intent != null) {
			detailId = intent.getStringExtra("ID");
			if (!"".equals(detailId) && detailId != null) {
				loadDetail(detailId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit_review:
			// Offline taps do nothing and show no message.
			if (CommonUtil.isNetworkAvailable(this)) {
				submitWithdraw();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Submits the withdrawal. The amount must not exceed the loaded
	 * drawable balance, so 50.00 against 30.00 is refused locally. A balance that never loaded
	 * (the detail request failed) only gives the load error; a lone "." counts as 0.00.
	 */
	private void submitWithdraw() {
		if (availableBalance == null) {
			DialogUtil.showToast(AgentTradeDetailActivity.this, R.string.load_error);
			return;
		}
		// Both amounts are compared as floats; the typed text is converted with toServerAmount for
		// this check, while TAKE_CASH below sends withdrawAmount as typed.
		float number = Float.parseFloat(availableBalance);
		float withdraw = Float.parseFloat(CommonUtil.toServerAmount(withdrawAmount));
		// Equal values pass: 30.00 against a balance of 30.00 is submitted.
		if (number < withdraw) {
			DialogUtil.showToast(AgentTradeDetailActivity.this,
					R.string.input_withdraw_error);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("MERC_ID", mercId);
			params.put("TAKE_CASH", withdrawAmount);
			RequestBuilder requestBuilder = HttpClientHolder.post();
			requestBuilder.url(ApiConstants.URL_AGENT_WITHDRAW);
			requestBuilder.params(params);
			requestBuilder.id(MODE_WITHDRAW);
			requestBuilder.build().execute(withdrawCallback);
		}
	}

	/**
	 * Offline calls return without clearing the field or sending anything.
	 */
	private void loadDetail(String detailId) {
		if (CommonUtil.isNetworkAvailable(this)) {
			// Clearing the field runs the watcher, which sets withdrawAmount to an empty string
			// and disables commit until new text is typed.
			withdrawMoneyEdit.setText("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("MERC_ID", mercId);
			params.put("ID", detailId);
			// CURRENTPAGE is always sent empty for a single detail.
			params.put("CURRENTPAGE", "");
			RequestBuilder requestBuilder = HttpClientHolder.post();
			requestBuilder.url(ApiConstants.URL_AGENT_TRADE_DETAIL);
			requestBuilder.params(params);
			requestBuilder.id(MODE_QUERY);
			requestBuilder.build().execute(detailCallback);
		}
	}

	private void showDetail(final AgentTradeDetailBean bean) {
		// Kept raw for the float check in submitWithdraw; only the hint and the balance label use
		// the formatted value.
		availableBalance = bean.getDRW_TOT_BAL();
		String hintString = String.format(
				resources.getString(R.string.limit_withdraw_money),
				CommonUtil.formatMoney(availableBalance));
		withdrawMoneyEdit.setHint(hintString);
		accountBalanceText.setText("￥"
				+ CommonUtil.formatMoney(bean.getPRO_BALANCE()));
		orderNoText.setText(bean.getORDER_NUM());
		tradeDateText.setText(CommonUtil.formatTime(bean.getTM_SMP()));
		lowAgentIdText.setText(bean.getAGENTLOW_ID());
		lowAgentNameText.setText(bean.getAGENTLOW_NM());
		payWayText.setText(payWayName(bean.getPAY_TYPE()));
		openMoneyText.setText(bean.getTRAN_COST() + "元");
		subRunMoneyText.setText(bean.getPROFIT_MON() + "元");
		// 入网成本费率(千分之)
		BigDecimal costRatePercent = new BigDecimal(bean.getTRAN_RATE());
		costRatePercent = costRatePercent.movePointRight(3);
		costRateText.setText(costRatePercent + "‰");
		// 下级分润费率(百分比)
		BigDecimal subRunRatePercent = new BigDecimal(bean.getPROFIT());
		subRunRatePercent = subRunRatePercent.movePointRight(2);
		subRunRateText.setText(subRunRatePercent + "%");
		transactionTypeText.setText(tradeTypeName(bean.getTRAN_TYPE()));
	}

	/**
	 * Codes "1" to "6" map in order to the six payment-way strings; any other value, null
	 * included, gives an empty name, because the literal is the receiver of equals.
	 */
	private String payWayName(String payWay) {
		String resultName = "";
		if ("1".equals(payWay)) {
			resultName = resources.getString(R.string.weixin_scan_code_pay);
		} else if ("2".equals(payWay)) {
			resultName = resources.getString(R.string.weixin_card_pay);
		} else if ("3".equals(payWay)) {
			resultName = resources.getString(R.string.weixin_public_no_pay);
		} else if ("4".equals(payWay)) {
			resultName = resources.getString(R.string.ali_scan_code_pay);
		} else if ("5".equals(payWay)) {
			resultName = resources.getString(R.string.ali_bar_pay);
		} else if ("6".equals(payWay)) {
			resultName = resources.getString(R.string.ali_service_window_pay);
		}
		return resultName;
	}

	/**
	 * "1" gives success, "2" refund and "3" partial refund; any other value, null included, gives
	 * an empty name.
	 */
	private String tradeTypeName(String tradeType) {
		String resultName = "";
		if ("1".equals(tradeType)) {
			resultName = resources.getString(R.string.trade_success);
		} else if ("2".equals(tradeType)) {
			resultName = resources.getString(R.string.refund);
		} else if ("3".equals(tradeType)) {
			resultName = resources.getString(R.string.refund_part);
		}
		return resultName;
	}

	private JsonGenericsCallback<AgentTradeDetailBean> detailCallback = new JsonGenericsCallback<AgentTradeDetailBean>(
			new JsonGenericsSerializator()) {

		// The loading dialog is shown here for each detail request and hidden in onAfter, so
		// loadDetail itself needs no dialog calls.
		@Override
		public void onBefore(Request request, int id) {
			DialogUtil.showLoading(AgentTradeDetailActivity.this, R.string.loading);
		}

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.showToast(AgentTradeDetailActivity.this,
					R.string.load_error);
		}

		@Override
		public void onResponse(AgentTradeDetailBean response, int id) {
			// Hidden before the views are filled; onAfter hides it again.
			DialogUtil.hideLoading();
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				showDetail(response);
			} else {
				// A non-success code shows the server's MSG_INF and leaves the earlier balance, or
				// null, in place.
				DialogUtil.showToast(AgentTradeDetailActivity.this,
						response.getMSG_INF());
			}
		}
	};

	private JsonGenericsCallback<BaseBean> withdrawCallback = new JsonGenericsCallback<BaseBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onBefore(Request request, int id) {
			DialogUtil.showLoading(AgentTradeDetailActivity.this, R.string.loading);
		}

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.showToast(AgentTradeDetailActivity.this,
					R.string.load_error);
		}

		@Override
		public void onResponse(BaseBean response, int id) {
			DialogUtil.hideLoading();
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				DialogUtil.showToast(AgentTradeDetailActivity.this,
						R.string.withdraw_commit_success);
				// Reloads the same trade, so the field is cleared and availableBalance is
				// refreshed before another withdrawal; if offline at that moment, loadDetail sends
				// nothing and the old balance stays.
				loadDetail(detailId);
			} else {
				DialogUtil.showToast(AgentTradeDetailActivity.this,
						response.getMSG_INF());
			}
		}
	};
}
