/*
 * Edits an existing collect code's name and operator, reusing the create-code layout with its bind
 * button relabeled. The code to edit arrives in the "code_url" extra and seeds both the name field
 * and an OperatorBean. Accounts whose head flag is "2" can tap the operator name to pick another
 * operator through SelectHandlerActivity, and onActivityResult swaps the chosen one in.
 * modifyCollectCode checks the name and posts the code ID, name and operator ID; on success the
 * screen returns to MyCollectCodeActivity.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BaseBean;
import com.talsaro.xmweipay.bean.CreateCodeBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.OperatorsBean.OperatorBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DXButton;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 修改收款码（名称、经手人）
 */
public class ModifyCollectCodeActivity extends WeiBaseAvtivity {
	private TextView titleView, backButton;// 标题， 返回
	private DXButton modifyButton;// 确认修改
	private EditText codeNameEdit;// 收款码名称
	private TextView operatorNameView;// 经手人名称
	private ImageView nameIcon; // 经手人图标
	/**
	 * Read from the intent; its ID identifies the code in the update request.
	 */
	private CreateCodeBean.CodeBean codeBean;// 要修改的收款码
	/**
	 * Starts as a copy of the code's current operator, so saving without picking a new one resends
	 * the original operator ID.
	 */
	private OperatorBean operator;// 经手人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_collect_code);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_modify_collect_code);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		operatorNameView = (TextView) findViewById(R.id.tv_operator_name);
		// The create layout's btn_bind serves as the confirm button, which is why onClick matches
		// on R.id.btn_bind.
		modifyButton = (DXButton) findViewById(R.id.btn_bind);
		modifyButton.setText("确认修改");
		modifyButton.setOnClickListener(this);
		codeNameEdit = (EditText) findViewById(R.id.edit_code_name);
		nameIcon = (ImageView) findViewById(R.id.img_name_icon);

		// 收款码原有的名称和经手人
		codeBean = (CreateCodeBean.CodeBean) getIntent().getSerializableExtra("code_url");
		codeNameEdit.setText(codeBean.getCODE_DESC());
		operator = new OperatorBean();
		operator.setUSR_OPR_LOG_ID(codeBean.getUSR_OPR_LOG_ID());
		operator.setUSR_OPR_NM(codeBean.getUSR_OPR_NM());
		operatorNameView.setText(operator.getUSR_OPR_NM());

		// 只有用户权限标志为2时可以选择经手人
		if ("2".equals(PreferenceUtil.getUsrHeadFlg(this))) {
			nameIcon.setVisibility(View.VISIBLE);
			// Without this listener the operator name cannot be clicked, so other accounts keep
			// the code's current operator.
			operatorNameView.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the icon's space, so the row layout does not shift between the two
			// cases.
			nameIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 确认修改
		case R.id.btn_bind:
			modifyCollectCode();
			break;
		// 经手人列表
		case R.id.tv_operator_name:
			Intent intent = new Intent(this, SelectHandlerActivity.class);
			intent.setAction("modify");
			// The picker receives the current operator under "selectedOperator", with action
			// "modify".
			intent.putExtra("selectedOperator", operator);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改收款码
	 */
	private void modifyCollectCode() {
		// The name is not trimmed, so spaces count toward the 8-character limit and a name made
		// only of spaces passes the empty check.
		String desc = codeNameEdit.getText().toString();
		if ("".equals(desc)) {
			DialogUtil.showToast(this, "请输入收款码名称");
		} else if (desc.length() > 8) {// 收款码名称长度不能大于8位
			DialogUtil.showToast(this, "收款码名称长度不能大于8位");
		} else {
			DialogUtil.showLoading(this, R.string.loading);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ID", codeBean.getID());
			params.put("CODE_DESC", desc);
			params.put("USR_OPR_LOG_ID", operator.getUSR_OPR_LOG_ID());
			RequestBuilder builder = HttpClientHolder.post();
			builder.url(ApiConstants.MODIFY_CODE_URL);
			builder.params(params);
			builder.build().execute(modifyCallback);
		}
	}

	private JsonGenericsCallback<BaseBean> modifyCallback = new JsonGenericsCallback<BaseBean>(
			new JsonGenericsSerializator()) {

		@Override
		public void onAfter(int id) {
			DialogUtil.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			DialogUtil.showToast(ModifyCollectCodeActivity.this, R.string.load_error);
		}

		@Override
		public void onResponse(BaseBean bean, int id) {
			if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
				DialogUtil.showToast(ModifyCollectCodeActivity.this, "修改成功");
				// Opens the code list again and closes this editor, so back does not return to the
				// saved form.
				startActivity(new Intent(ModifyCollectCodeActivity.this, MyCollectCodeActivity.class));
				finish();
			} else {
				DialogUtil.showToast(ModifyCollectCodeActivity.this, bean.getMSG_INF());
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectHandlerActivity 返回选中的经手人
		if (data != null) {
			// requestCode and resultCode are ignored: any returned intent carrying "operator"
			// replaces the current operator, and a null intent or missing extra leaves it
			// unchanged.
			OperatorBean selected = (OperatorBean) data.getSerializableExtra("operator");
			if (selected != null) {
				operator = selected;
				operatorNameView.setText(operator.getUSR_OPR_NM());
			}
		}
	}
}
