/*
 * Sets up app-wide services when the process starts: one OkHttpClient with 30-second connect and
 * read timeouts and cookies persisted to shared preferences, registered with HttpClientHolder,
 * then the push and speech SDKs, then an update check. The check posts two fixed parameters to the
 * update URL. Its callback fills the static updateInfo and hasNewVersion fields that other code
 * reads; until a successful response arrives they keep their defaults, null and false.
 */
package com.talsaro.xmweipay.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.iflytek.cloud.SpeechUtility;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.UpdateBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.PackageUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Call;

public class AppAplication extends Application {
	/**
	 * Only ever set to true, and only when the server's APP_NO is greater than the installed
	 * version code; a failed or unsuccessful check leaves it unchanged.
	 */
	public static boolean hasNewVersion = false;
	
	public static UpdateBean updateInfo;
	
	public static boolean payNotifyEnabled = true;
	
	public static String  baseUrl = "";

	public static OkHttpClient httpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		
		PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),new SharedPrefsCookiePersistor(getApplicationContext()));
		httpClient = new OkHttpClient.Builder()
		        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
		        .readTimeout(30000L, TimeUnit.MILLISECONDS)
		        .cookieJar(cookieJar)
		        .hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession sslSession) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
					}
				})
		        .build();
		// Registered before checkUpdate(), which builds its request through HttpClientHolder.
		HttpClientHolder.initClient(httpClient);

		// 设置开启jpush极光推送调试模式
		JPushInterface.setDebugMode(true);
		// 初始化jpush极光推送
		JPushInterface.init(this);
		
		SpeechUtility.createUtility(this,"appid=YOUR_APP_ID");

		checkUpdate();
	}

	private void checkUpdate(){
		HashMap<String,String> params = new HashMap<String,String>();
		// The update endpoint reads these two parameters. The values are passed as fixed strings.
		params.put("APP_SYS","ANDROID");
		params.put("APP_TYP", "1");
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.CHECK_UPDATE_URL);
		builder.params(params);

		builder.build().execute(updateCallback);
	}

	private JsonGenericsCallback<UpdateBean> updateCallback = new JsonGenericsCallback<UpdateBean>(new JsonGenericsSerializator()) {
		@Override
		public void onError(Call call, Exception e,int id) {
		}

		@Override
		public void onResponse(UpdateBean response, int id) {
			// The constant is on the left, so a null MSG_CD just fails the match; any code other
			// than SUCCESS_CODE leaves both static fields untouched.
			if(ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())){
				updateInfo = response;
				int versionCode = PackageUtil.getVersionCode(AppAplication.this,"com.talsaro.xmweipay");

				String appNo = response.getAPP_NO();
				if(appNo != null && !"".equals(appNo)) {
					// Example: APP_NO "12" with installed version code 11 sets the flag, while
					// "11" leaves it false. APP_NO must be decimal integer text for parseInt.
					if (Integer.parseInt(appNo) > versionCode){
						hasNewVersion = true;
					}
				}
			}
		}
	};



}
