/*
 * Base screen that prepares its window (no title, translucent tinted status bar), registers itself
 * in ActivityStack from onCreate until onDestroy, and enforces a gesture lock. The lock applies
 * only while a gesture password is stored. onPause records whether the screen was on and, 300 ms
 * later on a worker thread, clears lockRequired if the app has left the foreground, or sets it to
 * true if the screen was off. onResume then opens UnlockGestureActivity when lockRequired is false
 * or the screen had been off. Both volatile flags are shared by that thread and the main thread.
 */
package com.talsaro.xmweipay.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.UnlockGestureActivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.ActivityStack;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.util.StatusBarUtil;

import java.util.List;

public class WeiBaseAvtivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 本地数据库DaXinDbHelper对象
	 */
	public DaXinDbHelper dbHelper;

	private PowerManager powerManager;

	/**
	 * Private and never reassigned, so the lock checks run whenever a gesture password is stored.
	 */
	private boolean gestureLockEnabled = true;// 是否开启手势锁限制，默认开启
	private volatile boolean screenWasOn = true;// 在手势解锁界面锁屏后点解锁时，使用此变量记录之前开屏状态

	private String gesturePassword = "";// 手势密码
	/**
	 * False means the next onResume shows the unlock screen; it is set from the worker thread in
	 * onPause and from onResume.
	 */
	private volatile boolean lockRequired = true;// 跳转到其他页面是是否需要解锁

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Window features must be requested before any content is set, so subclasses set their
		// layout only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		setStatusBarColor(R.color.title_bg);
		ActivityStack.getInstance().addActivity(this);

		if (dbHelper == null) {
			dbHelper = DaXinDbHelper.getInstance(this);
		}
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	public void setStatusBarColor(int colorId) {
		StatusBarUtil statusBar = new StatusBarUtil(this);
		statusBar.setStatusBarTintEnabled(true);
		statusBar.setStatusBarTintResource(colorId);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 锁屏之前获取启用手势密码并且设置过手势密码的情况，进行手势锁的设置
		gesturePassword = dbHelper.getGesturePassword(PreferenceUtil.getUserAccount(this));
		// An empty string is what getGesturePassword returns when the account has no row, so no
		// stored password means no lock.
		if (gestureLockEnabled&&!"".equals(gesturePassword)) {
			// Read before the worker starts; the worker uses this value, not the screen state 300
			// ms later.
			screenWasOn = powerManager.isScreenOn();
			// 获取到非待测的activity后才点亮屏幕的情况不需要设置手势锁
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
						boolean active = isAppForeground();
						// Example: pressing Home gives active false, so lockRequired becomes
						// false. Turning the screen off inside the app gives active true with
						// screenWasOn false, so it becomes true. Moving to another screen of the
						// app changes nothing.
						if (!active || !screenWasOn) {
							setLockRequired(active);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据是否需要进行手势验证，决定是否显示手势解锁页面
		gesturePassword = dbHelper.getGesturePassword(PreferenceUtil.getUserAccount(this));
		// Shows the unlock screen after the app was backgrounded (lockRequired false) or the
		// screen had been off. Both flags are first reset from the current foreground and screen
		// state, so the check starts fresh for the next pause.
		if (gestureLockEnabled&&!"".equals(gesturePassword) && (!isLockRequired() || !screenWasOn)) {
			setLockRequired(isAppForeground());
			// 记录当前为启屏状态
			screenWasOn = powerManager.isScreenOn();
			// 待测界面，需要启屏
			Intent intent = new Intent(this, UnlockGestureActivity.class);
			startActivity(intent);
		}
	}

	// 判断是否前台应用
	private boolean isAppForeground() {
		String current = getPackageName(this);
		String topActivity = getTopActivityClassName(this);
		// getRunningTasks lists only the app's own tasks since Android 5, so the process's importance
		// tells whether one of its screens is in front.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(process);
		// Counts the app as foreground when its process is in front and the top Activity's class name
		// starts with this package name.
		if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				&& current != null && topActivity != null && topActivity.startsWith(current)) {
			return true;
		}
		return false;
	}

	// 获取栈顶的activity的类名
	private String getTopActivityClassName(final Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		if (runningTaskInfo != null) {
			return runningTaskInfo.get(0).topActivity.getClassName();
		}
		return null;
	}

	// 获取app的包名
	public String getPackageName(final Context context) {
		return context.getPackageName();
	}

	private boolean isLockRequired() {
		return lockRequired;
	}

	private void setLockRequired(boolean lockRequired) {
		this.lockRequired = lockRequired;
	}

	/**
	 * 弹出提示Dialog，确认后清除登录信息并跳转登录页面
	 * 
	 */
	public void showLoginExpiredDialog(String loginMsg) {
		// The dialog cannot be cancelled, so the only way out is OK, which clears saved
		// preferences, opens LoginActivity and finishes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(loginMsg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PreferenceUtil.clearPrefs(WeiBaseAvtivity.this);
				Intent intent = new Intent(WeiBaseAvtivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}
}
