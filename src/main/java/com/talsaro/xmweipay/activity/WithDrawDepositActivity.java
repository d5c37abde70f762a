/*
 * Withdraws balance to the merchant's settlement card. queryCard runs on create and, on success,
 * stores the card in cardInfo and the withdrawable balance in drawableBalance. The withdraw button
 * checks the typed amount against that balance and opens the password dialog. Confirming posts the
 * encrypted pay password and the amount to WITHDRAW_URL. Success opens
 * WithDrawDepositSuccessActivity, while a wrong password opens an error dialog whose button
 * reopens the password dialog; both dialogs are built on first use and then reused.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.CardBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.WithDrawBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AesEncryptor;
import com.talsaro.xmweipay.util.AmountInputFilter;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DXButton;
import com.talsaro.xmweipay.view.ForgotPwdDialog;
import com.talsaro.xmweipay.view.PwdInputDialog;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 提现
 */
public class WithDrawDepositActivity extends WeiBaseAvtivity {
	private TextView backButton, titleView;
	private TextView bankCardView;// 到账银行卡
	private TextView drawableAmountView;// 可提现金额
	private EditText amountEdit;// 提现金额
	private DXButton withdrawButton;
	/**
	 * Created lazily by showPasswordDialog and kept for reuse; withdrawCallback dismisses it on
	 * both success and error.
	 */
	private PwdInputDialog passwordDialog;
	/**
	 * Created on the first wrong-password reply and reused afterwards; only its tries text
	 * changes.
	 */
	private ForgotPwdDialog payErrorDialog;

	/**
	 * Set only by a successful card query; the success path of withdrawCallback reads the bank
	 * name and card number from it.
	 */
	private CardBean cardInfo;
	private String drawableBalance = "0";// 可提现余额，查询成功前为0
	/**
	 * Raw text in the amount field at the last button tap; it is sent after toServerAmount and
	 * also forwarded to the success screen.
	 */
	private String withdrawAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_deposit);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_withdraw_deposit);

		bankCardView = (TextView) findViewById(R.id.tv_bank_card);
		drawableAmountView = (TextView) findViewById(R.id.tv_drawable_amount);
		amountEdit = (EditText) findViewById(R.id.edit_withdraw_amount);
		// setFilters replaces any filters the field already had, so AmountInputFilter is the only
		// one left.
		InputFilter[] filters = {new AmountInputFilter()};
		amountEdit.setFilters(filters);
		withdrawButton = (DXButton) findViewById(R.id.btn_withdraw);
		withdrawButton.setOnClickListener(this);

		queryCard();
	}

	/**
	 * 查询可提现余额和结算银行卡
	 */
	private void queryCard() {
		DialogUtil.showLoading(this, R.string.loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MBL_OR_EMAIL", PreferenceUtil.getUserAccount(this));
		params.put("CCY", ApiConstants.CURRENCY);
		params.put("BUS_CNL", ApiConstants.BUS_CHANNEL);
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.CARD_INFO_PATH);
		builder.params(params);
		builder.build().execute(cardCallback);
	}

	private JsonGenericsCallback<CardBean> cardCallback = new JsonGenericsCallback<CardBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			DialogUtil.showToast(WithDrawDepositActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(CardBean bean, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				cardInfo = bean;
				// A null or empty DRW_TOT_BAL keeps the previous value, which is "0" before any
				// success, so the label is then built from "0".
				if (bean.getDRW_TOT_BAL() != null && !"".equals(bean.getDRW_TOT_BAL())) {
					drawableBalance = bean.getDRW_TOT_BAL();
				}
				drawableAmountView.setText(CommonUtil.formatBalance(drawableBalance) + "元");
				// The label shows the formatted bank name followed by the formatted card number in
				// parentheses.
				bankCardView.setText(CommonUtil.formatBankName(bean.getOPN_BNK_DESC()) + "("
						+ CommonUtil.formatCardNum(bean.getSTL_OAC()) + ")");
			} else {
				DialogUtil.showToast(WithDrawDepositActivity.this, bean.getMSG_INF());
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_withdraw:
			withdrawAmount = amountEdit.getText().toString();
			if ("".equals(withdrawAmount)) {
				DialogUtil.showToast(this, R.string.please_input_withdraw_money);
			} else {
				// The server form of the input is parsed as a double and compared directly with
				// drawableBalance, so both need to be in the same unit. Example: if the card query
				// failed, drawableBalance stays "0" and any positive amount gets
				// input_withdraw_error.
				double amount = Double.parseDouble(CommonUtil.toServerAmount(withdrawAmount));
				if (amount <= 0) {
					DialogUtil.showToast(this, R.string.error_withdraw_money_input);
				} else if (amount > Double.parseDouble(drawableBalance)) {
					DialogUtil.showToast(this, R.string.input_withdraw_error);
				} else {
					// Only an amount above zero and no greater than the balance reaches here; an
					// amount equal to the balance is allowed.
					showPasswordDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	private PwdInputDialog.OnConfirmListener passwordListener = new PwdInputDialog.OnConfirmListener() {
		@Override
		public void onConfirm() {
			String password = passwordDialog.getInputText();
			if ("".equals(password)) {
				DialogUtil.showToast(WithDrawDepositActivity.this, "请输入支付密码");
			} else if (password.length() < 8) {
				DialogUtil.showToast(WithDrawDepositActivity.this, "密码长度太短");
			} else {
				submitWithdraw(password);
			}
		}
	};

	private void showPasswordDialog() {
		// Built once, and later calls show the same dialog with the same listener;
		// setCancelable(false) stops the back key from cancelling it.
		if (passwordDialog == null) {
			passwordDialog = new PwdInputDialog(this);
			passwordDialog.setTitle("请输入支付密码");
			passwordDialog.setConfirmListener(passwordListener);
			passwordDialog.setCancelable(false);
		}
		passwordDialog.show();
	}

	/**
	 * 申请提现
	 */
	private void submitWithdraw(String password) {
		// Loading is shown before encryption, and withdrawCallback's onAfter hides it.
		DialogUtil.showLoading(this, R.string.loading);
		String encryptedPwd = null;
		try {
			encryptedPwd = AesEncryptor.encrypt(password, "AES_KEY_PLACEHOLDER", "AES_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MBL_OR_EMAIL", PreferenceUtil.getUserAccount(this));
		params.put("MERC_ID", PreferenceUtil.getMercNum(this));
		// The amount goes through the same toServerAmount conversion that the validation used.
		params.put("WC_AMT", CommonUtil.toServerAmount(withdrawAmount));
		params.put("PAY_PSW", encryptedPwd);
		params.put("CCY", ApiConstants.CURRENCY);
		params.put("BUS_CNL", ApiConstants.BUS_CHANNEL);
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.WITHDRAW_URL);
		builder.params(params);
		builder.build().execute(withdrawCallback);
	}

	private JsonGenericsCallback<WithDrawBean> withdrawCallback = new JsonGenericsCallback<WithDrawBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			passwordDialog.dismiss();
			DialogUtil.showToast(WithDrawDepositActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(WithDrawBean bean, int id) {
			// The password dialog is closed before acting on any reply, just as onError does.
			passwordDialog.dismiss();
			// leftTryTime chooses between the two failure dialogs: with code M20236, "2" opens the
			// pay-error dialog, while "0", an empty value or null falls through to the tip dialog.
			String leftTryTime = bean.getLEFT_TRY_TIME();
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				// The success screen gets the amount as typed, plus the bank name and card number
				// from cardInfo.
				Intent intent = new Intent(WithDrawDepositActivity.this, WithDrawDepositSuccessActivity.class);
				intent.putExtra("withdraw_amount", withdrawAmount);
				intent.putExtra("bank_card_name", cardInfo.getOPN_BNK_DESC());
				intent.putExtra("bank_card_num", cardInfo.getSTL_OAC());
				startActivity(intent);
				finish();
			} else if ("M20236".equals(bean.getMSG_CD()) && leftTryTime != null
					&& !"".equals(leftTryTime) && !"0".equals(leftTryTime)) {
				// 支付密码错误，显示剩余次数
				showPayErrorDialog(leftTryTime);
			} else {
				// 密码锁定（LEFT_TRY_TIME 为 0）及其他错误
				DialogUtil.showTipDialog(WithDrawDepositActivity.this, bean.getMSG_INF());
			}
		}
	};

	private ForgotPwdDialog.OnDialListener dialListener = new ForgotPwdDialog.OnDialListener() {
		@Override
		public void onDial() {
			// 重新输入支付密码
			payErrorDialog.dismiss();
			// Reopens the same password dialog instance; the error dialog is dismissed first so
			// the two do not stack.
			showPasswordDialog();
		}
	};

	// 支付密码错误提示
	private void showPayErrorDialog(String leftTryTime) {
		if (payErrorDialog == null) {
			payErrorDialog = new ForgotPwdDialog(this);
			payErrorDialog.setDialListener(dialListener);
		}
		// leftTryTime is parsed to an int for pay_error_times, so "2" fills in the count 2; the
		// text is refreshed on every call.
		payErrorDialog.setErrorTimes(String.format(getResources().getString(R.string.pay_error_times),
				Integer.parseInt(leftTryTime)));
		payErrorDialog.show();
	}
}
