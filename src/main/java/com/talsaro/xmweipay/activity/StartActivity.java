package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.dao.UserInfo;
import com.talsaro.xmweipay.util.PreferenceUtil;

/**
 * Splash screen. After a 2-second delay it routes to login, gesture unlock, or the main tab
 * screen, depending on the saved account.
 */
public class StartActivity extends WeiBaseAvtivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		routeAfterDelay();
	}

	private void routeAfterDelay() {
		// Sleeping on a background thread keeps the UI responsive. startActivity and finish are
		// then called from this thread.
		new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                // Left with Back during the wait: the splash opens nothing.
                if (isFinishing()) {
                    return;
                }

                String userName = PreferenceUtil.getUserAccount(StartActivity.this);

                // An empty saved account means nobody is logged in. A saved account with no stored
                // row gets a default user (no gesture), so the main screen opens.
                if("".equals(userName)) {
                    openLogin();
                } else {
                    UserInfo userInfo = parseUser(userName);
                    if(null != userInfo) {
                        // A non-empty gesture password requires unlocking first. Otherwise the
                        // main screen opens with needGesture set to false.
                        if (!"".equals(userInfo.getGesturePassword())) {
                            openGestureUnlock();
                        } else {
                            openMainTabs(false);
                        }
                    }
                }


            }
        }.start();
	}

	private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

	private void openGestureUnlock() {
	    Intent intent = new Intent();
	    intent.setClass(StartActivity.this, UnlockGestureActivity.class);
	    startActivity(intent);
	    finish();
    }

	private void openMainTabs(boolean gesture) {
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, WeiMainTabActivity.class);
        intent.putExtra("needGesture", gesture);
        startActivity(intent);
        String orderNumber = getIntent().getStringExtra("orderNumber");
        if (orderNumber != null) {
            startActivity(new Intent(StartActivity.this, BillDetailPushActivity.class).putExtra("orderNumber", orderNumber));
        }
        finish();
	}

	/**
	 * 解析用户
	 * 
	 * @param spMobile
	 *            手机号码
	 * @return 用户
	 */
	private UserInfo parseUser(String spMobile) {
		UserInfo userInfo = DaXinDbHelper.getInstance(this).getUser(spMobile);
		return userInfo != null ? userInfo : new UserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			String orderNumber = mIntent.getStringExtra("orderNumber");
			if (orderNumber != null) {
				// A pushed order: openMainTabs opens it over the main tabs once someone is
				// logged in; it reads the intent itself, as its thread may route before onResume.
			}
		}
	}

}
