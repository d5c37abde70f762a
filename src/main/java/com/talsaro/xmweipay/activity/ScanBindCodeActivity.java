/*
 * Scans a code with the camera and asks the server whether it can be bound as a new collection
 * code. The camera opens in initCamera once the preview surface exists: on resume when
 * surfaceReady is already true, otherwise in surfaceCreated. CaptureActivityHandler runs the
 * decoding, and handleDecode takes a decoded result. handleDecode beeps, vibrates and posts the
 * text to the code-status query. A new code ("00") opens CreateCollectCodeActivity; every other
 * outcome shows a toast and restarts the preview after 1.5 s. onPause stops the handler and closes
 * the camera, and onDestroy shuts down the inactivity timer and releases the beep player.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.bean.CodeStsBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.view.billListView.ComingSoonPopup;
import com.talsaro.xmweipay.zxing.camera.CameraManager;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;
import com.talsaro.xmweipay.zxing.decoding.CaptureActivityHandler;
import com.talsaro.xmweipay.zxing.decoding.InactivityTimer;
import com.talsaro.xmweipay.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;

public class ScanBindCodeActivity extends ScanActivity implements SurfaceHolder.Callback {

	/**
	 * Set to true on each resume.
	 */
	private boolean vibrateOnScan;
	/**
	 * Reset on each resume; false while the ringer is silent or on vibrate.
	 */
	private boolean playBeep;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so that on return onResume can open the
	 * camera at once if the surface survived.
	 */
	private boolean surfaceReady;

	private MediaPlayer mediaPlayer;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private CaptureActivityHandler captureHandler;

	private SurfaceView surfaceView;
	CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private TextView cancelText;
	/**
	 * Text of the latest scan; bindCallback reads it for the code_url extra, and a later scan
	 * overwrites it.
	 */
	private String scanResult;
	private String userHeadFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_bind_code);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
		cancelText = (TextView) findViewById(R.id.scan_cancle);
		// Keeps the display on while the camera waits for a code.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		surfaceReady = false;
		inactivityTimer = new InactivityTimer(this);

		resultDialog = new ComingSoonPopup(this);
		resultDialog.setOnConfirmListener(dialogListener);

		// Passed through unchanged to CreateCollectCodeActivity.
		userHeadFlag = getIntent().getStringExtra("USR_HEAD_FLG");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// A new CameraManager on each resume, since onPause closed the previous driver.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (surfaceReady) {
			initCamera(surfaceHolder);
		} else {
			// When the surface is not ready yet, the camera opens later in surfaceCreated.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only once, and only while playBeep is true.
		initBeepSound();
		vibrateOnScan = true;
		cancelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the handler lets initCamera build a new one on the next resume.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open, no handler is created, so nothing is decoded and no message
		// is shown.
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guards against opening the camera twice when onResume has already done so.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 处理扫描结果
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {

		// Resets the inactivity timer on each scan.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		// Surrounding whitespace is trimmed before the text is sent as CODE.
		String result = rawResult.getText().trim();
		bindCode(result);
	}
	
	private ComingSoonPopup resultDialog;
	
	private void bindCode(String result){
		scanResult = result;
		Map<String, String> params = new HashMap<>();
		params.put("CODE", scanResult);
		RequestBuilder builder = HttpClientHolder.post();
		builder.url(ApiConstants.URL_QUERY_CODE_STATUS);
		builder.params(params);
		builder.build().execute(bindCallback);
	}
	
    private ComingSoonPopup.OnConfirmListener dialogListener = new ComingSoonPopup.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // The dialog is dismissed before finishing so that it does not outlive the screen.
            resultDialog.dismiss();
            finish();
        }
    };
	
	private JsonGenericsCallback<CodeStsBean> bindCallback = new JsonGenericsCallback<CodeStsBean>(new JsonGenericsSerializator()) {

		// Network errors say so; scanning starts again.
		@Override
		public void onError(Call call, Exception e, int id) {
			// A network error shows the load-error toast and resumes scanning after 1.5 s.
			DialogUtil.showToast(ScanBindCodeActivity.this, R.string.load_error);
			restartPreviewAfterDelay(1500L);
		}

		@Override
		public void onResponse(CodeStsBean postResult, int id) {
			//成功则新增二维码
			if(ApiConstants.SUCCESS_CODE.equals(postResult.getMSG_CD())){
				// CODE_STS "00" means a new code; any other value means it is bound already.
				if("00".equals(postResult.getCODE_STS())){//新码
					Intent intent =  new Intent(ScanBindCodeActivity.this, CreateCollectCodeActivity.class);
					// code_type 1 and the "create" action are passed to CreateCollectCodeActivity
					// together with the scanned text.
					intent.putExtra("code_type", 1);
					intent.putExtra("code_url", scanResult);
					intent.putExtra("USR_HEAD_FLG", userHeadFlag);
					intent.setAction("create");
	    			startActivity(intent);
	    			finish();
				} else {
					DialogUtil.showToast(ScanBindCodeActivity.this, R.string.code_bind_already);
					restartPreviewAfterDelay(1500L);
				}
			} else {
				// The server's failure message is shown as is, then scanning resumes.
				DialogUtil.showToast(ScanBindCodeActivity.this, postResult.getMSG_INF());
				restartPreviewAfterDelay(1500L);
			}
		}
	};

	@Override
	public void restartPreviewAfterDelay(long delayMS) {
		// With no handler, for example after onPause or after a camera failure, no restart is
		// posted.
		if (captureHandler != null)
			captureHandler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
	}

	// 初始化声音控制
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			try {
				// If the asset cannot be read, mediaPlayer goes back to null and scans make no
				// beep.
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// The beep plays at one tenth of stream volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	// 设置震动
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrateOnScan) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * 播放结束后回到开头
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next scan's start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_CANCELED. Focus and camera keys are consumed so the system
		// does not act on them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
