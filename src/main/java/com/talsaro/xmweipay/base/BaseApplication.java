package com.talsaro.xmweipay.base;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	private List<BaseActivity> activityList = new ArrayList<BaseActivity>();
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();

		// Only the first instance is recorded, even if onCreate runs again.
		if (instance == null) {
			instance = this;
		}
	}
}
