package com.talsaro.xmweipay.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import java.util.Vector;

/**
 * Runs the scan loop of a ScanActivity on the main thread: asks the camera for a frame, has the
 * decode thread read it, and either asks for the next frame or hands the result to
 * activity.handleDecode. After a result it waits for RESTART_PREVIEW before scanning again.
 */
public class CaptureActivityHandler extends Handler {

	/** to the decode thread: obj = NV21 frame, arg1 = width, arg2 = height */
	public static final int DECODE = 1;
	/** to the decode thread: stop */
	public static final int QUIT = 2;
	/** from the decode thread: obj = the Result */
	public static final int DECODE_SUCCEEDED = 3;
	/** from the decode thread: no code in the frame */
	public static final int DECODE_FAILED = 4;
	/** scan again (sent by restartPreviewAfterDelay) */
	public static final int RESTART_PREVIEW = 8;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ScanActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass the first request.
		state = State.SUCCESS;
		// The preview must run before requestPreviewFrame, which otherwise does nothing.
		activity.getCameraManager().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			// No frame is asked for here; only RESTART_PREVIEW resumes scanning.
			state = State.SUCCESS;
			// No thumbnail of the code is made, so the bitmap is null.
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			// A failure asks for the next frame straight away, without redrawing the viewfinder.
			state = State.PREVIEW;
			activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread; call before closing the camera.
	 */
	public void quit() {
		// In DONE, a RESTART_PREVIEW still queued does nothing.
		state = State.DONE;
		// The preview stops before QUIT, so no new frame is handed to the decode thread.
		activity.getCameraManager().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// This waits for the decode loop to end, so the camera can be closed after quit
			// returns.
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Drops outcomes the decode thread posted before quitting, so handleDecode does not run
		// after quit.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(RESTART_PREVIEW);
	}

	private void restartPreviewAndDecode() {
		// Ignores a restart while a frame is already out (PREVIEW) or after quit (DONE).
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			activity.drawViewfinder();
		}
	}
}
