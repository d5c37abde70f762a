/*
 * Shows the user's collection codes in a paged, pull-to-refresh list and offers an add menu.
 * onResume and pull-to-refresh call loadPage(0), which clears the list and requests page 1;
 * load-more increments currentPage and requests the next page. Each successful reply appends its
 * records to codeList and stores USR_HEAD_FLG. That flag is then passed to the detail, scan-bind
 * and create screens. Failed requests roll currentPage back so the same page is asked for again.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.adapter.CodeListAdapter;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.CreateCodeBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.ActionPopup;
import com.talsaro.xmweipay.view.MenuItem;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的收款码
 */
public class MyCollectCodeActivity extends WeiBaseAvtivity implements
		ListViewPlus.ListViewPlusListener {

	private TextView titleView;
	private TextView backView;
	private ImageButton addButton;
	private LinearLayout noNetworkLayout;

	private PinnedSectionListView codeListView;
	private CodeListAdapter codeAdapter;

	private ActionPopup addMenu;// 添加菜单
	/**
	 * Taken from the latest successful reply and forwarded to other screens; null until the first
	 * reply arrives.
	 */
	private String usrHeadFlag;
	/**
	 * Page numbers start at 1, reset by loadPage(0) and increased by loadPage(1).
	 */
	private int currentPage = 1;
	/**
	 * Holds every loaded page in order; the adapter is given this same list.
	 */
	private ArrayList<CreateCodeBean.CodeBean> codeList= new ArrayList<CreateCodeBean.CodeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_code);

		titleView = (TextView) findViewById(R.id.tv_title);
		backView = (TextView) findViewById(R.id.btn_back);
		addButton = (ImageButton) findViewById(R.id.btn_add_code);
		addButton.setOnClickListener(MyCollectCodeActivity.this);

		titleView.setText(R.string.my_code);
		backView.setOnClickListener(this);

		initMenu();

		codeListView = (PinnedSectionListView) findViewById(R.id.lv_code_list);
		codeListView.setLoadEnable(true);
		codeListView.setRefreshEnable(true);
		codeAdapter = new CodeListAdapter(MyCollectCodeActivity.this);
		codeListView.setAdapter(codeAdapter);
		codeListView.setOnItemClickListener(itemClickListener);
		codeListView.setListViewPlusListener(this);
		noNetworkLayout = (LinearLayout) findViewById(R.id.layout_no_network);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is taken by the list's own header row, so row 1 maps to codeList index 0.
			CreateCodeBean.CodeBean beanCode = codeList.get(position - 1);
			Intent mIntent= new Intent(MyCollectCodeActivity.this,
					CollectCodeActivity.class);
			mIntent.putExtra("codeURL", beanCode);
			mIntent.putExtra("USR_HEAD_FLG", usrHeadFlag);
			startActivity(mIntent);
		}
	};

	private void requestCodeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		String usrId = PreferenceUtil.getUserAccount(this);
		params.put("USR_OPR_LOG_ID", usrId);
		// The page number is sent as text, for example "2" after one load-more.
		params.put("CURRENTPAGE", Integer.toString(currentPage));
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.CODE_LIST_URL);
		builder.params(params);
		builder.build().execute(queryCallback);
	}

	private JsonGenericsCallback<CreateCodeBean> queryCallback = new JsonGenericsCallback<CreateCodeBean>(
			new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e, int i) {
			e.printStackTrace();
			// Undoes the increment from loadPage(1) so the next load-more asks for the same page
			// again; page 1 is never lowered.
			if (currentPage > 1) {
				currentPage--;
			}
			DialogUtil.showToast(MyCollectCodeActivity.this, "加载失败");
		}

		@Override
		public void onResponse(CreateCodeBean response, int i) {
			String msg_cd = response.getMSG_CD();
			if (ApiConstants.SUCCESS_CODE.equals(msg_cd)) {
				// success
				codeListView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				usrHeadFlag = response.getUSR_HEAD_FLG();
				ArrayList<CreateCodeBean.CodeBean> lists = (ArrayList<CreateCodeBean.CodeBean>) response
						.getREC();
				if (lists != null) {
					if (lists.size() > 0) {
						codeList.addAll(lists);
						codeAdapter.setData(codeList);
						// A page with fewer than 10 records is taken as the last. A reply of 7
						// records is appended and further loading is turned off, while exactly 10
						// leaves load-more enabled.
						if (lists.size() < 10) {
							codeListView.setNoMoreData();
							codeListView.stopLoadMore();
						}
					} else {
						// An empty page ends paging without a message.
						codeListView.setNoMoreData();
					}
				} else {
					// A missing REC field shows no_code and also ends paging.
					DialogUtil.showToast(MyCollectCodeActivity.this,
							R.string.no_code);
					codeListView.setNoMoreData();
				}
			} else {
				// A non-success code rolls back the page number just as a network error does.
				if (currentPage > 1) {
					currentPage--;
				}
				DialogUtil.showToast(MyCollectCodeActivity.this,
						response.getMSG_INF());
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_add_code:
			addMenu.show(v);
			break;
		}
	}

	private void initMenu() {
		addMenu = new ActionPopup(MyCollectCodeActivity.this,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Position 0 is scan-to-bind and position 1 is create; menuItemListener relies on this
		// order.
		addMenu.addItem(new MenuItem(this, "扫码绑定", R.mipmap.icon_skm_sm));
		addMenu.addItem(new MenuItem(this, "生成收款码", R.mipmap.icon_skm_skm));
		addMenu.setActionListener(menuItemListener);
	}

	// 添加操作
	private ActionPopup.ActionListener menuItemListener = new ActionPopup.ActionListener() {
		@Override
		public void onItemSelected(MenuItem item, int position) {
			switch (position) {
			case 0:
				// 扫码绑定
				addMenu.dismiss();
				Intent scanBind = new Intent(MyCollectCodeActivity.this,
						ScanBindCodeActivity.class);
				scanBind.putExtra("USR_HEAD_FLG", usrHeadFlag);
				startActivity(scanBind);
				break;
			case 1:
				// 生成收款码
				addMenu.dismiss();
				Intent createcode = new Intent(MyCollectCodeActivity.this,
						CreateCollectCodeActivity.class);
				// code_type 0 and the "create" action are passed to the create screen with the
				// current header flag.
				createcode.putExtra("code_type", 0);
				createcode.putExtra("USR_HEAD_FLG", usrHeadFlag);
				createcode.setAction("create");
				startActivity(createcode);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		loadPage(0);
	}

	@Override
	public void onLoadMore() {
		loadPage(1);
	}

	/**
	 * Type 0 resets: paging is re-enabled, the list is cleared and the page set to 1. Any other
	 * type moves to the next page. The refresh and load indicators are stopped before the request
	 * is sent.
	 */
	private void loadPage(int type) {
		if (CommonUtil.isNetworkAvailable(this)) {
			if (type == 0) {
				codeListView.setLoadEnable(true);
				codeList.clear();
				codeListView.stopRefresh();
				currentPage = 1;
			} else {
				codeListView.stopLoadMore();
				currentPage++;
			}
			requestCodeList();
		} else {
			// Offline with nothing loaded, the list is swapped for the no-network view; with data
			// already shown, only the indicators are stopped.
			if (codeList.size() <= 0) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				codeListView.setVisibility(View.GONE);
			} else {
				codeListView.stopRefresh();
				codeListView.stopLoadMore();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns, so codes added on other screens
		// appear.
		loadPage(0);
	}
}
