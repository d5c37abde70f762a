/*
 * Gesture unlock screen: it shows the stored account and waits for UnlockGestureView to report a
 * result through onPasswordComplete. A correct pattern closes the screen, first opening
 * WeiMainTabActivity when ActivityStack has no current activity. When the tries are used up, the
 * saved gesture and the preferences are wiped and the app restarts at login.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.BaseActivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.ActivityStack;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.MyLockView;
import com.talsaro.xmweipay.view.UnlockGestureView;

/**
 * 手势解锁。Extends BaseActivity rather than WeiBaseAvtivity, so its own onResume does not start
 * the unlock screen again.
 */
public class UnlockGestureActivity extends BaseActivity implements MyLockView.PasswordListener {
	private UnlockGestureView gestureView;
	private TextView userNoView;
	/**
	 * Read in onCreate, before any clearing, so relogin still knows whose gesture to reset.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unlock_gesture);

		account = PreferenceUtil.getUserAccount(this);
		userNoView = (TextView) findViewById(R.id.tv_user_no);
		userNoView.setText(account);

		gestureView = (UnlockGestureView) findViewById(R.id.gest_lock_pwd);
		gestureView.setSendPasswordEvent(this);

	}

	/**
	 * The right gesture gives the pattern; used-up tries give null.
	 */
	@Override
	public void onPasswordComplete(String pwd) {
		if (pwd != null) {
			// 没有等待中的页面（从启动页进入）时打开首页，否则回到离开时的页面
			if (ActivityStack.getInstance().currentActivity() == null) {
				startActivity(new Intent(this, WeiMainTabActivity.class));
			}
			finish();
		} else {
			relogin();
		}
	}

	/**
	 * 清除手势密码和登录信息，回到登录页
	 */
	private void relogin() {
		// The order matters: the gesture is cleared for the account read in onCreate, and only
		// then are the prefs cleared.
		DaXinDbHelper.getInstance(this).updateGesturePassword(account, "");
		PreferenceUtil.clearPrefs(this);
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK drops every screen in the task, so back from login
		// cannot reach a locked screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Back sends the whole task to the background instead of finishing, so the lock is still there
	 * when the user returns.
	 */
	@Override
	public void onBackPressed() {
		// 手势锁不能跳过
		moveTaskToBack(true);
	}
}
