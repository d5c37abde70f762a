/*
 * Shows a web page whose URL comes from the "HTML_URL" extra, in a WebView built in code and
 * titled from the "title" extra. onDestroy detaches and destroys that WebView before the activity
 * is torn down.
 */
package com.talsaro.xmweipay.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;

public class HelpCenterActivity extends WeiBaseAvtivity {
	private WebView webView;
	private TextView titleView;
	private TextView backButton;
	private LinearLayout webContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.help_center);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		// The WebView is created here rather than taken from the layout, so onDestroy can remove
		// it from the container before destroying it.
		webView = new WebView(this);
		webContainer = (LinearLayout) findViewById(R.id.activity_help_center);
		webContainer.addView(webView);
		String titleString = getIntent().getStringExtra("title");
		// The "title" extra replaces the help_center text set a few lines above; a missing extra
		// leaves the title empty.
		titleView.setText(titleString);
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        // A page with a certificate error is not loaded, because the handler cancels the
		        // request.
		        handler.cancel();
		    }
		});
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("HTML_URL");
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override 
    protected void onDestroy() { 
		// The view is detached, stopped and cleared first. destroy() is wrapped so that nothing it
		// throws can stop super.onDestroy from running.
		if (webView != null) { 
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
