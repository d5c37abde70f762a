/*
 * Main screen with a home tab, a user-center tab and a collect-money button. Both fragments are
 * added to the same container once in onCreate and later switched by hiding one and showing the
 * other. selectTab keeps the tab label colors in step with the visible fragment. A "needGesture"
 * extra starts UnlockGestureActivity on top right after setup.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.fragment.HomePageFragment;
import com.talsaro.xmweipay.fragment.UserCenterFragment;

/**
 * 首页：首页、我的两个标签，中间为收款按钮
 */
public class WeiMainTabActivity extends WeiBaseAvtivity {
	private TextView homeTab;
	private TextView userTab;
	private HomePageFragment homeFragment;
	private UserCenterFragment userFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_main_tab);

		homeTab = (TextView) findViewById(R.id.tab_home);
		userTab = (TextView) findViewById(R.id.tab_user);
		homeTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		// 收款
		findViewById(R.id.btn_collect_money).setOnClickListener(this);

		// Both tabs are added once and switched with show/hide; BaseFragment keeps its view.
		homeFragment = new HomePageFragment();
		userFragment = new UserCenterFragment();
		// The user fragment is hidden in the same transaction that adds it, so only the home tab
		// shows at first.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tab_content, homeFragment)
				.add(R.id.tab_content, userFragment)
				.hide(userFragment)
				.commit();
		selectTab(homeTab);

		// The extra defaults to false, so only callers that set it get the lock screen.
		if (getIntent().getBooleanExtra("needGesture", false)) {
			startActivity(new Intent(this, UnlockGestureActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_home:
			showTab(homeFragment, userFragment);
			selectTab(homeTab);
			break;
		case R.id.tab_user:
			showTab(userFragment, homeFragment);
			selectTab(userTab);
			break;
		case R.id.btn_collect_money:
			startActivity(new Intent(this, CollectMoneyActivity.class));
			break;
		default:
			break;
		}
	}

	private void showTab(Fragment shown, Fragment hidden) {
		// Hide and show go into one transaction, so both fragments switch in a single commit.
		getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
	}

	// 选中的标签文字为主题色
	private void selectTab(TextView selected) {
		// Both labels are reset to gray before the chosen one is recolored, so exactly one tab is
		// highlighted.
		homeTab.setTextColor(getResources().getColor(R.color.color_gray_6));
		userTab.setTextColor(getResources().getColor(R.color.color_gray_6));
		selected.setTextColor(getResources().getColor(R.color.them_color));
	}
}
