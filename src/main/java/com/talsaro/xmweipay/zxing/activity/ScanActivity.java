/*
 * Runs a camera preview, takes each decoded pay code and posts a charge request for the amount
 * read from the intent. onResume creates a CameraManager and opens it either at once or once the
 * surface is created. The CaptureActivityHandler is created after the camera opens and dropped in
 * onPause. handleDecode beeps, vibrates and calls scanPay; payCallback then either shows the paid
 * result or shows an error and asks the handler to restart the preview after a delay. The camera,
 * timer and beep player are set up only when ownScanner is true.
 */
package com.talsaro.xmweipay.zxing.activity;

import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.CollectResultBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.zxing.camera.CameraManager;
import com.talsaro.xmweipay.zxing.decoding.CaptureActivityHandler;
import com.talsaro.xmweipay.zxing.decoding.InactivityTimer;
import com.talsaro.xmweipay.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 扫码收款: scans the payer's pay code and charges the amount from the "pay_info" extra.
 * <p>
 * Subclasses (ScanBindCodeActivity) set their own layout and run their own camera through the
 * overridden getters, while still calling these onCreate/onResume/onPause/onDestroy; so the screen
 * and camera work here runs only for a plain ScanActivity.
 */
public class ScanActivity extends WeiBaseAvtivity {

	/** wait before scanning again after a failed charge */
	private static final long RESTART_DELAY_MS = 1500L;

	/**
	 * True only when the runtime class is exactly ScanActivity; every lifecycle method checks it
	 * before touching camera fields.
	 */
	private boolean ownScanner;
	/**
	 * Tells whether the preview surface currently exists; the camera can only be opened onto an
	 * existing surface.
	 */
	private boolean hasSurface;
	private boolean playBeep;

	private MediaPlayer mediaPlayer;
	private InactivityTimer inactivityTimer;
	private CaptureActivityHandler handler;
	private CameraManager cameraManager;

	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	private TextView resultText;
	/**
	 * Formatted once in onCreate, then both displayed and sent as ORD_AMT, so the shown and
	 * charged amounts match.
	 */
	private String orderAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownScanner = getClass() == ScanActivity.class;
		if (!ownScanner) {
			return;
		}
		setContentView(R.layout.activity_scan);
		TextView backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.scan_collect);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
		resultText = (TextView) findViewById(R.id.tv_scan_result);
		orderAmount = CommonUtil.toOrderAmount(getIntent().getStringExtra("pay_info"));
		((TextView) findViewById(R.id.tv_scan_amount)).setText("￥" + orderAmount);
		// Keeps the screen on while this activity shows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ownScanner) {
			return;
		}
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// A new CameraManager on each resume, since onPause closed the previous driver.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens at once; otherwise opening waits for
		// surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is dropped in silent or vibrate mode; vibration still happens on each scan.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!ownScanner) {
			return;
		}
		if (handler != null) {
			// After quitting, the handler is nulled so that initCamera creates a new one after the
			// next resume; restartPreviewAfterDelay does nothing in between.
			handler.quit();
			handler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		// inactivityTimer exists only for a plain ScanActivity.
		if (ownScanner) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the method returns before creating a handler, so no scanning
			// starts and nothing is shown.
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, null, null);
		}
	}

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			// Guards against opening the camera twice if surfaceCreated repeats.
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// The next resume then waits for surfaceCreated before opening the camera.
			hasSurface = false;
		}
	};

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A pay code was read: charge the amount with it. The bitmap is not used.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Records activity with the inactivity timer.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		// The trimmed decoded text is sent as AUTH_CODE.
		scanPay(rawResult.getText().trim());
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			// Posts RESTART_PREVIEW to the decode handler after delayMS; it does nothing while the
			// handler is null, for example after onPause.
			handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
		}
	}

	private void scanPay(String authCode) {
		// The loading dialog is hidden again in both onError and onResponse.
		DialogUtil.showLoading(this, R.string.loading);
		Map<String, String> params = new HashMap<>();
		params.put("MERC_ID", PreferenceUtil.getMercNum(this));
		params.put("USR_OPR_LOG_ID", PreferenceUtil.getUserAccount(this));
		// A fresh order number is generated for each charge attempt, including retries after a
		// failed one.
		params.put("MERC_ORD_NO", CommonUtil.generateOrderNo());
		params.put("ORD_DT", CommonUtil.getOrderDate());
		params.put("ORD_AMT", orderAmount);
		params.put("AUTH_CODE", authCode);
		HttpClientHolder.post().url(ApiConstants.SCAN_PAY_URL).params(params).build().execute(payCallback);
	}

	/**
	 * "PD" means paid: the result stays on screen and scanning stops. Any other answer is shown and
	 * scanning starts again.
	 */
	private JsonGenericsCallback<CollectResultBean> payCallback = new JsonGenericsCallback<CollectResultBean>(new JsonGenericsSerializator()) {

		@Override
		public void onError(Call call, Exception e, int id) {
			DialogUtil.hideLoading();
			DialogUtil.showTipDialog(ScanActivity.this, getResources().getString(R.string.load_error));
			restartPreviewAfterDelay(RESTART_DELAY_MS);
		}

		@Override
		public void onResponse(CollectResultBean postResult, int id) {
			DialogUtil.hideLoading();
			// Success needs both the success MSG_CD and STATUS "PD". For example, MSG_CD success
			// with STATUS "UP" falls to the else branch, shows MSG_INF and scans again.
			if (postResult != null && ApiConstants.SUCCESS_CODE.equals(postResult.getMSG_CD())
					&& "PD".equals(postResult.getSTATUS())) {
				String message = getResources().getString(R.string.scan_pay_success) + postResult.getORD_AMT();
				resultText.setText(message);
				// No restartPreviewAfterDelay call here.
				DialogUtil.showTipDialog(ScanActivity.this, message);
			} else {
				String msg = postResult != null ? postResult.getMSG_INF() : null;
				// A null or empty MSG_INF, or a null response, falls back to the generic
				// load_error text.
				if (msg == null || "".equals(msg)) {
					msg = getResources().getString(R.string.load_error);
				}
				DialogUtil.showTipDialog(ScanActivity.this, msg);
				restartPreviewAfterDelay(RESTART_DELAY_MS);
			}
		}
	};

	// 初始化声音控制
	private void initBeepSound() {
		// The player is built once and only when the beep is on; with the ringer silenced no
		// player exists.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			try {
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of full volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Any load failure leaves mediaPlayer null, so playBeepAndVibrate skips the sound.
				mediaPlayer = null;
			} catch (RuntimeException e) {
				mediaPlayer = null;
			}
		}
	}

	// 设置震动
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms on every scan, whatever the ringer mode.
		vibrator.vibrate(200L);
	}

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds to the start so the next scan plays the whole beep.
			mediaPlayer.seekTo(0);
		}
	};
}
