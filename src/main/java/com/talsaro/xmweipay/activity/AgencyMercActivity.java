/*
 * Agent home screen that pairs a radio group of tabs with a pager that cannot be swiped. Checking
 * a tab maps its id to an index from 0 to 2 and moves the pager there. The adapter builds the
 * trade list, withdrawal review and review history fragments for those positions, and takes the
 * page count from the number of radio children.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.fragment.AgentReviewHistoryFragment;
import com.talsaro.xmweipay.fragment.AgentTradeListFragment;
import com.talsaro.xmweipay.fragment.WithdrawReviewFragment;
import com.talsaro.xmweipay.view.NoScrollViewPager;

/**
 * 代理商首页
 * 
 */
public class AgencyMercActivity extends WeiBaseAvtivity {

	private TextView backButton, titleText;
	private RadioGroup tabGroup;
	private NoScrollViewPager viewPager;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_merc_activty);

		backButton = (TextView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText.setText(R.string.agency);

		viewPager = (NoScrollViewPager) findViewById(R.id.agent_viewpager);
		tabGroup = (RadioGroup) findViewById(R.id.agent_rg);
		viewPager.setAdapter(new AgencyPagerAdapter(getSupportFragmentManager()));

		// Checked before the listener is attached, so onTabChecked does not run for it; the pager
		// starts at item 0 by default, which matches this tab.
		tabGroup.check(R.id.content_rb_trade);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onTabChecked(checkedId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * An id outside the three tabs leaves currentIndex unchanged, so the pager stays on or returns
	 * to the last chosen page.
	 */
	public void onTabChecked(int checkedId) {
		switch (checkedId) {
		case R.id.content_rb_trade:
			currentIndex = 0;
			break;

		case R.id.content_rb_withdraw:
			currentIndex = 1;
			break;

		case R.id.content_rb_history:
			currentIndex = 2;
			break;
		}

		viewPager.setCurrentItem(currentIndex);
	}

	private class AgencyPagerAdapter extends FragmentPagerAdapter {

		public AgencyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			switch (position) {
			case 0:
				fragment = new AgentTradeListFragment();
				break;

			case 1:
				fragment = new WithdrawReviewFragment();
				break;

			case 2:
				fragment = new AgentReviewHistoryFragment();
				break;

			// Any position past 2 also gets a trade list page.
			default:
				fragment = new AgentTradeListFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Three radio buttons give three pages; a new button without a matching case above
			// would open another trade list page.
			return tabGroup.getChildCount();
		}
	}
}
