package com.talsaro.xmweipay.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.a.a.a.b.b;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.iflytek.cloud.SpeechUtility;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.UpdateBean;
import com.talsaro.xmweipay.constant.ApiConstants;
import com.talsaro.xmweipay.util.PackageUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.e;

/**
 * Sets up the shared HTTP client, push and speech services, then starts an update check, once for
 * the whole process.
 */
public class AppAplication extends Application {
	public static boolean hasNewVersion = false;
	
	public static UpdateBean updateInfo;
	
	public static boolean isLogEnabled = true;
	
	private static final String TAG = AppAplication.class.getName();

	public static String  baseUrl = "";

	public static OkHttpClient httpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Stores cookies in SharedPreferences, so the session survives an app restart.
		PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),new SharedPrefsCookiePersistor(getApplicationContext()));
		httpClient = new OkHttpClient.Builder()
		        .a(30000L, TimeUnit.MILLISECONDS)
		        .b(30000L, TimeUnit.MILLISECONDS)
		        .a(cookieJar)
		        .hostnameVerifier(new HostnameVerifier() {
					// Hands every host check straight to the platform default verifier.
					@Override
					public boolean verify(String s, SSLSession sslSession) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
					}
				})
		        .a();
		// Registers httpClient with that library, so its later requests share these settings and
		// cookies.
		com.a.a.a.a_2.a(httpClient);

		// 设置开启jpush极光推送调试模式
		JPushInterface.setDebugMode(true);
		// 初始化jpush极光推送
		JPushInterface.init(this);
		
		SpeechUtility.createUtility(this,"appid=YOUR_APP_ID");

		checkUpdate();
	}

	private void checkUpdate(){
		HashMap<String,String> headers = new HashMap<String,String>();
		// The update endpoint reads these two headers. The values are passed as fixed strings.
		headers.put("APP_SYS","ANDROID");
		headers.put("APP_TYP", "1");
		com.a.a.a.a.b builder = com.a.a.a.a_2.d();
		builder.a(ApiConstants.CHECK_UPDATE_URL);
		builder.a(headers);

		builder.a().b(updateCallback);
	}

	/**
	 * Errors from the update check are ignored, so hasNewVersion stays false.
	 */
	private b<UpdateBean> updateCallback = new b<UpdateBean>(new JsonGenericsSerializator()) {
		@Override
		public void a(e call, Exception e,int id) {
		}

		@Override
		public void a(UpdateBean response, int id) {
			if(ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())){
				updateInfo = response;
				// Compares against this package's installed version code. For example, APP_NO "12"
				// against version 11 sets hasNewVersion.
				int versionCode = PackageUtil.getVersionCode(AppAplication.this,"com.talsaro.xmweipay");

				String app_NO = response.getAPP_NO();
				if(app_NO != null && !"".equals(app_NO)) {
					// Integer.parseInt throws NumberFormatException if APP_NO is not an integer.
					if ((Integer.parseInt(app_NO) > versionCode)){
						hasNewVersion = true;
					}
				}
			}
		}
	};



}
