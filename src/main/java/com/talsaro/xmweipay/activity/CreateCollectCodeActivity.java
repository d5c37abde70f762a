/*
 * Lets the user name a collection code and then either create a new code or bind a code URL
 * received from the caller, with an operator attached. onResume reads "code_type" from a "create"
 * intent to pick mode 0 (create) or 1 (bind, with "code_url"). submitCode checks the name and
 * shows loading, then calls createCollectCode or bindCollectCode. Each builds a form body encoded
 * in the media type's charset and runs the OkHttp call on a new thread. That thread reports only
 * through handler messages, which hide loading and then either open MyCollectCodeActivity or show
 * a toast. operator starts as the logged-in user and can be replaced by the result from
 * SelectHandlerActivity.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.AppAplication;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.OperatorsBean;
import com.talsaro.xmweipay.bean.OperatorsBean.OperatorBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DXButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 新建静态二维码
 */
public class CreateCollectCodeActivity extends WeiBaseAvtivity {
	private TextView titleView, backButton;// 标题， 返回
	private DXButton bindButton;// 绑定二维码、创建二维码按钮
	private EditText codeNameEdit;// 二维码名称
	private TextView operatorNameView;// 经手人名称
	private ImageView nameIcon; // 经手人图标
	private OperatorBean operator;// 经手人类
	/**
	 * Stored user head flag; onResume lets the operator be chosen for "2" and blocks it for "1".
	 */
	private String operatorStatus;
	/**
	 * Set only in bind mode from the "code_url" extra and sent as CODE.
	 */
	private String codeUrl;// 收款码
	private ArrayList<OperatorBean> operatorList;
	/**
	 * 0 creates a code, 1 binds one, and 2 only changes goBack; it stays 0 until onResume reads an
	 * intent with action "create".
	 */
	private int codeType;// 收款码类型

	/**
	 * What values for handler messages; the worker threads send only these three.
	 */
	private final int MSG_CREATE_SUCCESS = 0;
	private final int MSG_BIND_SUCCESS = 1;
	private final int MSG_ERROR = 3;
	/**
	 * Its charset also drives URLEncoder in both requests, so the percent-encoded bytes match the
	 * charset declared in the body's content type.
	 */
	private MediaType formType = MediaType.parse("application/x-www-form-urlencoded; charset=gb2312");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_collect_code);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (TextView) findViewById(R.id.btn_back);
		titleView.setText(R.string.create_code);
		backButton.setOnClickListener(this);
		operatorNameView = (TextView) findViewById(R.id.tv_operator_name);
		bindButton = (DXButton) findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(this);
		codeNameEdit = (EditText) findViewById(R.id.edit_code_name);
		operatorNameView.setOnClickListener(this);
		
		nameIcon = (ImageView) findViewById(R.id.img_name_icon);
		// 登录默认经手人
		operator = new OperatorBean();
		String name = PreferenceUtil.getOperatorName(this);
		String account = PreferenceUtil.getUserAccount(this);
		operator.setUSR_OPR_LOG_ID(account);
		operator.setUSR_OPR_NM(name);
		operatorNameView.setText(name);
		// 获取用户权限标志
		operatorStatus = PreferenceUtil.getUsrHeadFlg(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 创建二维码
		case R.id.btn_bind:
			submitCode();
			break;
		// 返回
		case R.id.btn_back:
			goBack();
			break;
		// 经手人列表
		case R.id.tv_operator_name:
			// The current operator is passed so the list can mark it; the choice comes back in
			// onActivityResult under request code 0.
			Intent intent = new Intent(this, SelectHandlerActivity.class);
			intent.setAction("create");
			if (operator != null) {
				intent.putExtra("selectedOperator", operator);
			}
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	// 返回
	private void goBack() {
		// Modes 0 and 1 reopen the code list before closing, mode 2 just closes, and any other
		// value leaves the screen open on back.
		switch (codeType) {
		case 0:
			startActivity(new Intent(this, MyCollectCodeActivity.class));
			finish();
			break;
		case 1:
			startActivity(new Intent(this, MyCollectCodeActivity.class));
			finish();
			break;
		case 2:
			finish();
			break;

		}
	}

	/**
	 * 创建、绑定二维码
	 */
	private void submitCode() {
		String desc = codeNameEdit.getText().toString();
		if (CommonUtil.isNetworkAvailable(this)) {
			// The text from getText().toString() is not null here, so an empty name is the case
			// caught. Names longer than 8 characters are refused, and with no network nothing
			// happens.
			if (desc == null || "".equals(desc)) {
				DialogUtil.showToast(this, "请输入收款码名称");
			} else if (desc.length() > 8) {// 收款码名称长度不能大于8位
				DialogUtil.showToast(this, "收款码名称长度不能大于8位");
			} else {
				// The loading dialog is hidden only in the handler, so it is shown only for the
				// codeTypes 0 and 1 that start a request.
				if (codeType == 0 || codeType == 1) {
					DialogUtil.showLoading(this, R.string.loading);
				}
				switch (codeType) {
				case 0:
					createCollectCode();
					break;
				case 1:
					bindCollectCode();
					break;
				}
			}
		}
	}

	/**
	 * 创建收款码
	 */
	private void createCollectCode() {
		HashMap<String, String> map = new HashMap<String, String>();
		// This login id comes from the default operator or from the one picked in
		// SelectHandlerActivity.
		map.put("USR_OPR_LOG_ID", operator.getUSR_OPR_LOG_ID());
		map.put("CODE_DESC", codeNameEdit.getText().toString());

		StringBuffer params = new StringBuffer();
		Set<String> keySet = map.keySet();
		// Each value is URL-encoded in the body's charset, with a trailing "&". HashMap gives no
		// fixed order for the keys.
		try {
			for (String key : keySet) {
				params.append(key + "=" + URLEncoder.encode(map.get(key), formType.charset().name()) + "&");
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported through handler like a network error, which also
			// hides the loading dialog shown in submitCode.
			handler.obtainMessage(MSG_ERROR, "生成二维码失败").sendToTarget();
			return;
		}
		RequestBody body = RequestBody.create(formType, params.toString());
		final Request request = new Request.Builder().url(ApiConstants.CREATE_CODE_URL).post(body).build();

		// execute() blocks, so the call runs off the main thread; UI work is left to handler,
		// which was created with the activity on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = AppAplication.httpClient.newCall(request).execute();
					// Only a 2xx reply is parsed. Success depends on MSG_CD, and any other code
					// shows the server's MSG_INF text.
					if (response.isSuccessful()) {
						String result = response.body().string();
						JSONObject resultObject = new JSONObject(result);
						if (ApiConstants.SUCCESS_CODE.equals(resultObject.getString("MSG_CD"))) {
							handler.sendEmptyMessage(MSG_CREATE_SUCCESS);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = MSG_ERROR;
							msg.obj = resultObject.getString("MSG_INF");
							handler.sendMessage(msg);
						}
					} else {
						// A non-2xx reply is closed unread and reported with the fixed failure
						// text.
						response.close();
						Message msg = handler.obtainMessage();
						msg.what = MSG_ERROR;
						msg.obj = "生成二维码失败";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_ERROR, "生成二维码失败").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 绑定收款码
	 */
	private void bindCollectCode() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("USR_OPR_LOG_ID", operator.getUSR_OPR_LOG_ID());
		// Bind mode sends the received code URL along with the operator and the name.
		map.put("CODE", codeUrl);
		map.put("CODE_DESC", codeNameEdit.getText().toString());

		StringBuffer params = new StringBuffer();
		Set<String> keySet = map.keySet();
		try {
			for (String key : keySet) {
				params.append(key + "=" + URLEncoder.encode(map.get(key), formType.charset().name()) + "&");
			}
		} catch (UnsupportedEncodingException e) {
			handler.obtainMessage(MSG_ERROR, "绑定二维码失败").sendToTarget();
			return;
		}
		RequestBody body = RequestBody.create(formType, params.toString());
		final Request request = new Request.Builder().url(ApiConstants.BIND_CODE_URL).post(body).build();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = AppAplication.httpClient.newCall(request).execute();
					if (response.isSuccessful()) {
						String result = response.body().string();
						JSONObject resultObject = new JSONObject(result);
						if (ApiConstants.SUCCESS_CODE.equals(resultObject.getString("MSG_CD"))) {
							handler.sendEmptyMessage(MSG_BIND_SUCCESS);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = MSG_ERROR;
							msg.obj = resultObject.getString("MSG_INF");
							handler.sendMessage(msg);
						}
					} else {
						response.close();
						Message msg = handler.obtainMessage();
						msg.what = MSG_ERROR;
						msg.obj = "绑定二维码失败";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_ERROR, "绑定二维码失败").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread for results from both worker threads; the loading dialog is hidden
	 * for every message, and both success codes lead to the same list screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.hideLoading();
			switch (msg.what) {
			case MSG_CREATE_SUCCESS:
			case MSG_BIND_SUCCESS:
				Intent intent = new Intent(CreateCollectCodeActivity.this, MyCollectCodeActivity.class);
				startActivity(intent);
				finish();
				break;
			case MSG_ERROR:
				String result = (String) msg.obj;
				DialogUtil.showToast(CreateCollectCodeActivity.this, result);
				break;
			}
		}
	};

	/**
	 * 获取操作员列表
	 */
	private JsonGenericsCallback<OperatorsBean> operatorsCallback = new JsonGenericsCallback<OperatorsBean>(
			new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onResponse(OperatorsBean operListBean, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(operListBean.getMSG_CD())) {
				// On success the list replaces operatorList, and its first entry becomes the
				// operator; operatorNameView is not changed here.
				operatorList = (ArrayList<OperatorBean>) operListBean.getOperatorBean();
				if (operatorList != null && operatorList.size() > 0) {
					operator = operatorList.get(0);// 添加二维码默认经手人为列表第一个
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The mode is read on every resume, so the button text, title and codeUrl follow the
		// current intent.
		if (intent.getAction().equals("create")) {
			codeType = intent.getIntExtra("code_type", 0);
			switch (codeType) {
			// 创建收款码
			case 0:
				bindButton.setText(R.string.create_code);
				titleView.setText(R.string.create_code);
				break;
			// 绑定收款码
			case 1:
				bindButton.setText(R.string.bind_code);
				titleView.setText(R.string.bind_code);
				codeUrl = intent.getStringExtra("code_url");
				break;
			}
			//可以选择经手人
			if("2".equals(operatorStatus)){
				nameIcon.setVisibility(View.VISIBLE);
				operatorNameView.setClickable(true);
			}else if("1".equals(operatorStatus)){
				//不可以选择经手人
				nameIcon.setVisibility(View.INVISIBLE);
				operatorNameView.setClickable(false);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Any returned data replaces operator with its "operator" extra, whatever the
			// resultCode; the label changes only when the new operator has a non-empty name.
			operator = (OperatorBean) data.getSerializableExtra("operator");
			if (operator != null && !"".equals(operator.getUSR_OPR_NM())) {
				operatorNameView.setText(operator.getUSR_OPR_NM());
			}
		}
	}
}
