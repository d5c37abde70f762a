package com.talsaro.xmweipay.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: a support FragmentActivity (getSupportFragmentManager for the fragments)
 * that sets no layout itself.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Both methods return the activity itself.
	 */
	public Activity getActivity() {
		return this;
	}

	public Context getContext() {
		return this;
	}
}
