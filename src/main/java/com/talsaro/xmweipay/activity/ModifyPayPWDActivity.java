/*
 * Lets the user change their payment password through the same layout and input checks as the
 * login-password screen. Only the hint texts, the endpoint and the success message differ. Submit
 * checks the network and runs validations in a fixed order, stopping at the first failure with a
 * toast. Otherwise both passwords are encrypted with AesEncryptor and posted with request id 1. A
 * non-empty reply is parsed into BaseBean: the success code goes through the handler, which shows
 * a toast and finishes; any other code shows the server message right away.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.StringCallback;
import com.google.gson.Gson;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BaseBean;
import com.talsaro.xmweipay.util.AesEncryptor;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DXButton;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 修改支付密码界面
 */
public class ModifyPayPWDActivity extends WeiBaseAvtivity{

	private TextView titleView;
	private TextView backView;
	private DXButton submitButton;
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private ImageButton clearOldButton;
	private ImageButton clearNewButton;
	private ImageButton clearConfirmButton;
	
	/**
	 * Created on first use in handleResult and reused for every later reply.
	 */
	private Gson gson;
	/**
	 * Codes read by the handler's switch; handleResult sends only msgSuccess.
	 */
	private final int msgLoadError = 0;// load error
	private final int msgSuccess = 1;// submit data success
	private final int msgToast = 2;// show toast message

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_modify_pay_pwd);

		backView = (TextView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);

		submitButton = (DXButton) findViewById(R.id.btn_modify_pwd_ok);
		submitButton.setOnClickListener(this);

		oldPwdInput = (EditText) findViewById(R.id.edit_old_pwd);
		newPwdInput = (EditText) findViewById(R.id.edit_new_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.edit_new_pwd_again);
		
		oldPwdInput.setHint(R.string.please_input_old_password_pay);
		newPwdInput.setHint(R.string.please_input_new_password_pay);
		confirmPwdInput.setHint(R.string.please_ensure_new_password_pay);
		
		clearOldButton=(ImageButton)findViewById(R.id.img_btn_delete_old_pwd);
		clearNewButton=(ImageButton)findViewById(R.id.img_btn_delete_new_pwd);
		clearConfirmButton=(ImageButton)findViewById(R.id.img_btn_delete_new_pwd_again);
		clearOldButton.setOnClickListener(this);
		clearNewButton.setOnClickListener(this);
		clearConfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_btn_delete_old_pwd:
			oldPwdInput.setText("");
			break;
		case R.id.img_btn_delete_new_pwd:
			newPwdInput.setText("");
			break;
		case R.id.img_btn_delete_new_pwd_again:
			confirmPwdInput.setText("");
			break;
		case R.id.btn_modify_pwd_ok:
			// Judge whether the network is connected or not
			if (CommonUtil.isNetworkAvailable(this)) {
				submitChange();
			}
			break;
		}
	}

	/**
	 * Public, and checks for null or empty input itself, even though the callback has already done
	 * so.
	 */
	public void handleResult(String response) {
		if (response != null && !"".equals(response)) {
			if (gson == null) {
				gson = new Gson();
			}
			BaseBean baseBean = gson.fromJson(response, BaseBean.class);
			String msg_inf = baseBean.getMSG_INF();
			String msg_cd = baseBean.getMSG_CD();
			// Success is routed through the handler; any other MSG_CD shows MSG_INF at once and
			// the screen stays open.
			if (ApiConstants.SUCCESS_CODE.equals(msg_cd)) {
				// success
				Message mes = handler.obtainMessage();
				mes.what = msgSuccess;
				handler.sendMessage(mes);
			} else {
				DialogUtil.showToast(this, msg_inf);
			}
		}
	}

	/**
	 * A field counts as empty only when it is exactly ""; whitespace passes this test.
	 */
	private boolean isInputEmpty() {
		return newPwdInput.getText().toString().equals("")
				|| oldPwdInput.getText().toString().equals("")
				|| confirmPwdInput.getText().toString().equals("");
	}

	private boolean isConfirmMatched() {
		return newPwdInput
				.getText()
				.toString()
				.equals(confirmPwdInput.getText().toString());
	}

	/**
	 * Old, new and confirm text must each pass CommonUtil.isValidChars.
	 */
	private boolean isInputCharsValid() {
		return CommonUtil.isValidChars(newPwdInput.getText().toString())
				&& CommonUtil.isValidChars(oldPwdInput.getText().toString())
				&& CommonUtil.isValidChars(confirmPwdInput.getText().toString());
	}

	/**
	 * Each of the three fields must be 8 to 16 characters inclusive; a 17-character confirm fails
	 * even if the new password is valid.
	 */
	private boolean isLengthValid() {
		return newPwdInput.getText().toString().length() >= 8
				&& newPwdInput.getText().toString().length() <= 16
				&& oldPwdInput.getText().toString().length() >= 8
				&& oldPwdInput.getText().toString().length() <= 16
				&& confirmPwdInput.getText().toString().length() >= 8
				&& confirmPwdInput.getText().toString().length() <= 16;
	}

	private boolean isOldEqualsNew() {
		return oldPwdInput.getText().toString()
				.equals(newPwdInput.getText().toString());
	}

	/**
	 * The checks run from empty, to length, to characters, to confirm match, to old-equals-new, so
	 * each toast assumes the earlier checks passed. With new "abcdefgh", confirm "abcdefgi" and
	 * old "12345678", the first three pass and password_not_equal is shown.
	 */
	private void submitChange() {
		// Check illegal content of input data
		if (isInputEmpty()) {
			DialogUtil.showToast(this, R.string.password_empty);
		} else if (!isLengthValid()) {
			DialogUtil.showToast(this, R.string.password_length_illegal);
		} else if (!isInputCharsValid()) {
			DialogUtil.showToast(this, R.string.password_context_illegal);
		} else if (!isConfirmMatched()) {
			DialogUtil.showToast(this, R.string.password_not_equal);
		} else if (isOldEqualsNew()) {
			DialogUtil.showToast(this, R.string.password_new_equals_old);
		} else {
			// submit request
			DialogUtil.showLoading(this, R.string.loading);
			String mercId = PreferenceUtil.getMercNum(this);
			String userId = PreferenceUtil.getUserAccount(this);
			String oldPwd = null;
			String newPwd = null;
			// Key and IV arguments are the same for both passwords. On an exception the trace is
			// printed, the value stays null, and the request is still built.
			try {
				oldPwd = AesEncryptor.encrypt(oldPwdInput.getText().toString(),
						"YOUR_16_BYTE_KEY", "YOUR_16_BYTE_KEY");
				newPwd = AesEncryptor.encrypt(newPwdInput.getText().toString(),
						"YOUR_16_BYTE_KEY", "YOUR_16_BYTE_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("MERC_ID", mercId);// merchant's number
			params.put("USR_OPR_LOG_ID", userId);// user account
			params.put("OLD_PSW", oldPwd);// old password
			params.put("NEW_PSW", newPwd);// new password

			RequestBuilder builder = HttpClientHolder.post();
			builder.url(ApiConstants.MODIFY_PAY_PWD_URL);
			// Tags the request with id 1, which the callbacks receive as their id argument.
			builder.id(1);
			builder.params(params);
			// Sent asynchronously; the reply is handled by callback below.
			builder.build().execute(callback);

		}

	}

	private StringCallback callback = new StringCallback() {

		@Override
		public void onAfter(int id) {
			// Closes the loading dialog from submitChange.
			DialogUtil.hideLoading();
		}

		@Override
		public void onResponse(String response, int id) {
			if (response != null && !"".equals(response))
				handleResult(response);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// The tip text is load_error, a full-width comma, forgot_pwd_tips, a newline with a
			// tab, then phone_num.
			DialogUtil.showTipDialog(ModifyPayPWDActivity.this,
					getResources().getString(R.string.load_error) + "，"
							+ getResources().getString(R.string.forgot_pwd_tips)
							+ "\n\t"
							+ getResources().getString(R.string.phone_num));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still open if the screen is destroyed before the reply arrives.
		DialogUtil.hideLoading();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String error;
			switch (msg.what) {
			// Shows the error text, or load_error when msg.obj is null; only this branch hides the
			// loading dialog.
			case msgLoadError:
				error = (String) msg.obj;
				DialogUtil.hideLoading();
				if (error != null) {
					DialogUtil.showToast(ModifyPayPWDActivity.this, error);
				} else {
					DialogUtil.showToast(ModifyPayPWDActivity.this,
							R.string.load_error);
				}
				break;
			// Shows the pay-password success toast and closes the screen.
			case msgSuccess:
				DialogUtil.showToast(ModifyPayPWDActivity.this,
						R.string.password_pay_modify_success);
				ModifyPayPWDActivity.this.finish();
				break;
			// Shows msg.obj as a toast when it is not null.
			case msgToast:
				String msg_inf = (String) msg.obj;
				if (msg_inf != null) {
					DialogUtil.showToast(ModifyPayPWDActivity.this, msg_inf);
				}
				break;
			}
		}
	};
}
