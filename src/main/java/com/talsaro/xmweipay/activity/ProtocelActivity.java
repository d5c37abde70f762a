/*
 * Shows the agreement text by loading the bundled asset page xieyi.html into a WebView under a
 * titled header with a back button. On destroy the WebView is removed from its parent, stopped,
 * has JavaScript disabled and its history cleared, and is then destroyed. Any Throwable from
 * destroy is swallowed so that super.onDestroy still runs.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;

/**
 * 协议说明
 * 
 */
public class ProtocelActivity extends WeiBaseAvtivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocel);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.protocel_explain);

		backView = (TextView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/xieyi.html");
	}

	private TextView titleView;
	private TextView backView;
	private WebView webView;

	@Override
	public void onClick(View v) {
		// No clicks of its own; the back view's click goes to the base class.
		super.onClick(v);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the view from its parent before destroy, then clears its state; webView is null
		// only if onCreate did not reach the assignment.
		if(webView!=null){
			ViewParent parent = webView.getParent();
	        if (parent != null) {
	            ((ViewGroup) parent).removeView(webView);
	        }
	        webView.stopLoading();
	        webView.getSettings().setJavaScriptEnabled(false);
	        webView.clearHistory();
	        webView.clearView();
	        webView.removeAllViews();
	        try {
	            webView.destroy();
	        } catch (Throwable ex) {

	        }
		}
		super.onDestroy();
	}
}
