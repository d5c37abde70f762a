package com.talsaro.xmweipay.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview on a SurfaceHolder and hands single preview frames to a
 * decode handler. The frames are the camera's own (landscape) NV21 frames of the preview size.
 */
public class CameraManager {

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private int previewWidth;
	private int previewHeight;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Gets one frame for each requestPreviewFrame: it is sent to the handler given there as a message
	 * with obj = the NV21 bytes, arg1 = preview width, arg2 = preview height.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
				// Cleared after one send, so each requestPreviewFrame yields at most one frame. A
				// late callback after stopPreview finds null and is dropped.
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface (turned to portrait).
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open does nothing, and the new holder is ignored.
		if (camera == null) {
			// Opens the first back-facing camera, and returns null when the device has none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Only a supported mode is set, because setParameters rejects values the camera does
			// not list.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// This turns only what the surface shows. Frames handed to the callback stay
			// landscape, which is why DecodeHandler rotates them.
			camera.setDisplayOrientation(90);
			// Parameters are read again after setParameters, so the size is the one the camera
			// really uses.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped before release, so no callback arrives on a released camera.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * Asks for the next preview frame; it goes to handler as a message of the given what.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// A one-shot callback fires once and is then dropped by the camera.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The square the user is asked to hold the code in, in screen pixels, centred on the screen.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Computed once and cached. For example, on 1080 x 1920 the side is 1080 * 5 / 8 =
			// 675, left = 202 and top = 622, with integer division dropping the halves.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
