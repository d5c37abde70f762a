/*
 * Fetches the merchant's details once on create, keyed by the merchant number and user account
 * stored in PreferenceUtil, and fills four read-only fields from the reply. getSettleModeText
 * turns the settlement mode code into a display label. A failed call or a non-success code only
 * shows a toast.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.MercInfoBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 商户信息
 */
public class MercInfoActivity extends WeiBaseAvtivity {
	private TextView backButton, titleView;
	private TextView mercNameView;// 商户名称
	private TextView bankNameView;// 开户银行
	private TextView settleModeView;// 结算方式
	private TextView nextSettleDateView;// 下次结算日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merc_info);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_merc_info);

		mercNameView = (TextView) findViewById(R.id.tv_merc_name);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		settleModeView = (TextView) findViewById(R.id.tv_settle_mode);
		nextSettleDateView = (TextView) findViewById(R.id.tv_next_settle_date);

		// Runs only after all the views are looked up, because the callback writes to them.
		loadMercInfo();
	}

	private void loadMercInfo() {
		// The callback's onAfter hides this dialog again.
		DialogUtil.showLoading(this, R.string.loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MERC_ID", PreferenceUtil.getMercNum(this));
		params.put("USR_OPR_LOG_ID", PreferenceUtil.getUserAccount(this));
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.MERC_INFO_URL);
		builder.params(params);
		builder.build().execute(mercInfoCallback);
	}

	private JsonGenericsCallback<MercInfoBean> mercInfoCallback = new JsonGenericsCallback<MercInfoBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			DialogUtil.showToast(MercInfoActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(MercInfoBean bean, int id) {
			// Any other code only shows the server message and changes no field.
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				mercNameView.setText(bean.getMERC_CNM());
				bankNameView.setText(bean.getOPN_BNK_DESC());
				settleModeView.setText(getSettleModeText(bean.getSTL_MOD()));
				nextSettleDateView.setText(bean.getNEXT_STL_DT());
			} else {
				DialogUtil.showToast(MercInfoActivity.this, bean.getMSG_INF());
			}
		}
	};

	// 结算方式：01 T+0，02 T+1，03 D+1，其他原样显示
	private String getSettleModeText(String mode) {
		// Null and unknown codes fall through and are returned as they are, so a mode "04" is
		// shown as "04".
		if ("01".equals(mode)) {
			return "T+0";
		} else if ("02".equals(mode)) {
			return "T+1";
		} else if ("03".equals(mode)) {
			return "D+1";
		}
		return mode;
	}
}
