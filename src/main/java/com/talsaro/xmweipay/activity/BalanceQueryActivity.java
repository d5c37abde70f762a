/*
 * Shows the account's drawable balance and frozen funds, queried again every time the screen
 * resumes, with entries for charging, withdrawing and the bill list. initViews reads the stored
 * account and the user head flag, and the flag decides whether the withdraw button shows. onResume
 * posts the account to the card info path, and balanceCallback writes both amounts and enables the
 * withdraw button on success. Returning from the charge or withdraw screen resumes this one, so
 * the amounts refresh.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.CardBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DXButton;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 余额查询
 * 
 */
public class BalanceQueryActivity extends WeiBaseAvtivity {
	private TextView backButton, titleText, rightTitleText;
	private TextView balanceText, frozenMoneyText;
	private DXButton withdrawButton;
	/**
	 * Holds the latest non-null response; only balanceCallback reads it.
	 */
	private CardBean cardInfo;

	/**
	 * Set only when a non-empty drawable total is formatted; an empty total leaves it unchanged.
	 */
	private String balanceValue = null;
	private String userType;

	// 登录账号（手机号或邮箱）
	private String mercId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_query);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightTitleText = (TextView) findViewById(R.id.tv_title_right);
		rightTitleText.setVisibility(View.VISIBLE);

		// 余额
		balanceText = (TextView) findViewById(R.id.tv_balance_acount);
		// 冻结资金
		frozenMoneyText = (TextView) findViewById(R.id.tv_frozen_money);
		// 充值
		findViewById(R.id.btn_charge_money).setOnClickListener(this);
		// 提现
		withdrawButton = (DXButton) findViewById(R.id.btn_withdraw_deposit);
		withdrawButton.setOnClickListener(this);

		initViews();
	}

	/**
	 * Sets up the title and the details link, and decides whether
	 * withdrawal is allowed.
	 */
	private void initViews() {
		titleText.setText(R.string.balance);
		// 明细
		rightTitleText.setText(R.string.details);
		rightTitleText.setTextColor(getResources().getColor(R.color.them_color));
		rightTitleText.setOnClickListener(this);
		// The stored user account is what the query sends as MBL_OR_EMAIL.
		mercId = PreferenceUtil.getUserAccount(BalanceQueryActivity.this);
		// 按用户类型决定是否显示提现按钮
		userType = PreferenceUtil.getUsrHeadFlg(BalanceQueryActivity.this);
		// "1" hides the withdraw button, "2" shows it, and any other value leaves the layout's
		// visibility.
		if (userType.equals("1")) {
			withdrawButton.setVisibility(View.GONE);
		} else if (userType.equals("2")) {
			withdrawButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (CommonUtil.isNetworkAvailable(this)) {
			// The dialog is opened here instead of in an onBefore callback, and
			// balanceCallback.onAfter closes it; offline resumes show no dialog and keep the old
			// figures.
			DialogUtil.showLoading(BalanceQueryActivity.this, R.string.loading);
			queryBalance(mercId);
		}
	}

	private void queryBalance(String mercId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MBL_OR_EMAIL", mercId);
		// Currency and business channel come from ApiConstants and are the same on every query.
		params.put("CCY", ApiConstants.CURRENCY);
		params.put("BUS_CNL", ApiConstants.BUS_CHANNEL);
		RequestBuilder requestBuilder = HttpClientHolder.post();
		requestBuilder.url(ApiConstants.CARD_INFO_PATH);
		requestBuilder.params(params);
		requestBuilder.build().execute(balanceCallback);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_charge_money:
			intent = new Intent(BalanceQueryActivity.this,
					ChargeMoneyActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_withdraw_deposit:
			intent = new Intent(BalanceQueryActivity.this,
					WithDrawDepositActivity.class);
			startActivity(intent);
			break;
		// The details link in the title bar opens the bill list.
		case R.id.tv_title_right:
			intent = new Intent(BalanceQueryActivity.this, BillActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private JsonGenericsCallback<CardBean> balanceCallback = new JsonGenericsCallback<CardBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			String errorMsg = BalanceQueryActivity.this.getResources()
					.getString(R.string.load_error);
			DialogUtil.showToast(BalanceQueryActivity.this, errorMsg);
		}

		@Override
		public void onResponse(CardBean response, int id) {
			// A null response is ignored without any message.
			if (response != null) {
				String msgString = null;
				cardInfo = response;
				if (ApiConstants.SUCCESS_CODE.equals(cardInfo.getMSG_CD())) {
					String drwTotal = cardInfo.getDRW_TOT_BAL();
					String udrwTotal = cardInfo.getUDRW_TOT_BAL();
					// An empty drawable total shows "0.00"; a non-empty one goes through
					// formatBalance.
					if (drwTotal == null || "".equals(drwTotal)) {
						balanceText.setText("0.00");
					} else {
						balanceValue = CommonUtil.formatBalance(drwTotal);
						balanceText.setText(balanceValue);
					}
					// The frozen amount gets a 元 suffix only when non-empty; an empty one shows a
					// bare "0.00".
					if (udrwTotal == null || "".equals(udrwTotal)) {
						frozenMoneyText.setText("0.00");
					} else {
						frozenMoneyText.setText(CommonUtil.formatBalance(udrwTotal) + "元");
					}
					// Withdrawal is enabled and recoloured only after a success code, so a failed
					// query leaves the button as it was.
					withdrawButton.setEnabled(true);
					withdrawButton.setTextColor(getResources().getColor(
							R.color.them_color));
				} else {
					msgString = response.getMSG_INF();
					// An empty server message falls back to the generic load error text.
					if (msgString == null || "".equals(msgString)) {
						msgString = getResources().getString(R.string.load_error);
					}
					DialogUtil.showToast(BalanceQueryActivity.this, msgString);
				}
			}
		}
	};
}
