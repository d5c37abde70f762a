/*
 * Signs the user in. login checks the typed account and password, encrypts the password with
 * AesEncryptor and posts both to LOGIN_URL, and loginCallback handles the reply. The account is
 * kept in a field so the callback can save it with the server's login data before opening
 * WeiMainTabActivity. A wrong-password reply shows the tries left inline, and other failures go to
 * a tip dialog.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.LoginBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AesEncryptor;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登录
 */
public class LoginActivity extends WeiBaseAvtivity {
	private TextView titleView;
	private EditText accountEdit;// 账号（手机号或邮箱）
	private EditText passwordEdit;// 登录密码
	private TextView loginTipsView;// 剩余尝试次数提示

	/**
	 * Trimmed account from the last login attempt; the callback reads it later.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_login);

		accountEdit = (EditText) findViewById(R.id.edit_account);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		loginTipsView = (TextView) findViewById(R.id.tv_login_tips);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the login button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so a password made only of spaces passes
		// the empty check and is sent as typed.
		account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if ("".equals(account)) {
			DialogUtil.showToast(this, R.string.login_account_empty);
		} else if ("".equals(password)) {
			DialogUtil.showToast(this, R.string.login_password_empty);
		} else {
			String pwdStr = null;
			try {
				pwdStr = AesEncryptor.encrypt(password,
						"REPLACE_WITH_KEY", "REPLACE_WITH_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USR_ID", account);
			params.put("USR_PWD", pwdStr);
			RequestBuilder builder = HttpClientHolder.post();
			builder.url(ApiConstants.LOGIN_URL);
			builder.params(params);
			builder.build().execute(loginCallback);
		}
	}

	private JsonGenericsCallback<LoginBean> loginCallback = new JsonGenericsCallback<LoginBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			// The loading dialog appears only once a request starts and is hidden in onAfter, so
			// input rejected before sending shows no dialog.
			DialogUtil.showLoading(LoginActivity.this, R.string.loading);
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			DialogUtil.showToast(LoginActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(LoginBean bean, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				// 保存登录信息后进入首页
				PreferenceUtil.saveLogin(LoginActivity.this, account, bean);
				startActivity(new Intent(LoginActivity.this, WeiMainTabActivity.class));
				// Finishing removes the login screen, so back from the main screen does not return
				// here.
				finish();
			} else if ("M20048".equals(bean.getMSG_CD()) && bean.getLEFT_TRY_TIME() != null
					&& !"".equals(bean.getLEFT_TRY_TIME())) {
				// 密码错误，显示剩余尝试次数
				loginTipsView.setText(String.format(getResources().getString(R.string.login_error_times),
						Integer.parseInt(bean.getLEFT_TRY_TIME())));
				// Only code M20048 with a non-empty LEFT_TRY_TIME reaches here; "3" fills the
				// count into login_error_times as the number 3 and reveals the tip line.
				loginTipsView.setVisibility(View.VISIBLE);
			} else {
				// 账号锁定等其他错误
				loginTipsView.setVisibility(View.GONE);
				// The tries-left line is hidden first so that an old count is not shown next to
				// this message.
				DialogUtil.showTipDialog(LoginActivity.this, bean.getMSG_INF());
			}
		}
	};
}
