/*
 * Keeps the first created instance in a static field; later ones never replace it.
 */
package com.talsaro.xmweipay.base;

import android.app.Application;

public class BaseApplication extends Application {
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();

		if (instance == null) {
			instance = this;
		}
	}
}
