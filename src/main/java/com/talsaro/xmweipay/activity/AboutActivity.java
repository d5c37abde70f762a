/*
 * Shows the installed version name and checks the server for a newer build as soon as the screen
 * opens. checkUpdate posts the platform fields to the update URL. updateCallback then compares the
 * returned APP_NO with the installed version code and sets the state text and whether the update
 * row is clickable. The callback stores the result in updateInfo and hasNewVersion, which onClick
 * reads: a tap on the update row starts the download through AppUpdater once a check has
 * succeeded, and otherwise runs the check again. A separate row opens a contact dialog.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.UpdateBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AppUpdater;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PackageUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends WeiBaseAvtivity {

	private TextView versionNameText;
	private LinearLayout updateButton;
	private TextView backButton, titleText, versionStateText;
	// 升级检测返回信息
	private UpdateBean updateInfo;
	/**
	 * Fetched from AppUpdater.getInstance on each update tap, and given this activity before
	 * startUpdate is called.
	 */
	private AppUpdater updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.about);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		versionNameText = (TextView) findViewById(R.id.tv_version_name);
		versionNameText.setText(CommonUtil.getVersionName(this));
		versionStateText = (TextView) findViewById(R.id.tv_version_state);

		updateButton = (LinearLayout) findViewById(R.id.btn_update_app);
		updateButton.setOnClickListener(this);

		findViewById(R.id.btn_hot_line).setOnClickListener(this);

		// Runs on every creation, so the state text is filled without any tap; while offline
		// nothing is sent and the state text is left untouched.
		checkUpdate();
	}

	/**
	 * Starts the update check, and does nothing at all when there is no
	 * network. Dismissing the loading dialog is left to the callback, in both its failure and its
	 * finish method.
	 */
	public void checkUpdate() {
		if (CommonUtil.isNetworkAvailable(this)) {
			DialogUtil.showLoading(AboutActivity.this, R.string.loading_check_update);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("APP_SYS", "ANDROID");
			params.put("APP_TYP", "1");
			RequestBuilder requestBuild = HttpClientHolder.post();
			requestBuild.url(ApiConstants.CHECK_UPDATE_URL);
			requestBuild.params(params);
			requestBuild.build().execute(updateCallback);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_hot_line:
			showContactTip();
			break;

		case R.id.btn_update_app:
			if (CommonUtil.isNetworkAvailable(this)) {
				// Both values are set only by a successful onResponse, so before the first answer,
				// or after a failed or empty one, the tap reruns the check instead of downloading.
				if (updateInfo != null && hasNewVersion) {
					updater = AppUpdater.getInstance(this);
					updater.setActivity(this);
					updater.startUpdate(updateInfo);
				} else {
					checkUpdate();
				}
			} else {
				DialogUtil.showToast(this, R.string.no_network);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the contact tip, made of the tips string followed on a new
	 * indented line by the hot line number.
	 */
	private void showContactTip() { // 联系我们
        String contact = getResources().getString(R.string.forgot_pwd_tips);
        contact = contact + "\n\t" + getResources().getString(R.string.phone_num);
        DialogUtil.showTipDialog(AboutActivity.this, contact);
    }

	private final int STATE_NONE = 0;// 默认状态
	private final int STATE_CHECKING = 1;// 检测更新
	private final int STATE_DONE = 2;// 检测完成

	/**
	 * Set true for any success code and set back to false when APP_NO is empty or the code fails;
	 * on its own it does not mean the server build is newer.
	 */
	private boolean hasNewVersion = false;
	private JsonGenericsCallback<UpdateBean> updateCallback = new JsonGenericsCallback<UpdateBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.hideLoading();
			// Hides the state text and makes the row clickable again, so a tap can retry the
			// check.
			versionStateText.setVisibility(View.GONE);
			updateButton.setClickable(true);
			DialogUtil.showToast(AboutActivity.this, R.string.check_update_fail);
		}

		@Override
		public void onResponse(UpdateBean response, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {
				hasNewVersion = true;
				updateInfo = response;
				int versionCode = PackageUtil.getVersionCode(AboutActivity.this, "com.talsaro.xmweipay");
				String appNo = updateInfo.getAPP_NO();
				// A success answer without APP_NO is treated like a failed check.
				if (appNo == null || "".equals(appNo)) {
					hasNewVersion = false;
					versionStateText.setVisibility(View.GONE);
					updateButton.setClickable(true);
					DialogUtil.showToast(AboutActivity.this, R.string.check_update_fail);
					return;
				}
				int newCode = Integer.parseInt(appNo);
				// Example: with installed code 12, an APP_NO of "13" shows the new-version text
				// and a clickable row; "12" or lower shows the up-to-date text and turns the row
				// unclickable, so taps no longer reach onClick.
				if (newCode > versionCode) {
					versionStateText.setText(R.string.version_new_find);
					updateButton.setClickable(true);
					versionStateText.setVisibility(View.VISIBLE);
				} else {
					versionStateText.setText(R.string.version_new_already);
					updateButton.setClickable(false);
					versionStateText.setVisibility(View.VISIBLE);
				}
			} else {
				hasNewVersion = false;
				versionStateText.setVisibility(View.GONE);
				updateButton.setClickable(true);
				DialogUtil.showToast(AboutActivity.this, R.string.check_update_fail);
				return;
			}

		}

		@Override
		public void onAfter(int id) {
			// Dismisses the loading dialog after an answer; onError also dismisses it itself.
			DialogUtil.hideLoading();
		}
	};
}
