package com.talsaro.xmweipay.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import java.util.Map;

/**
 * Lives on the DecodeThread and reads one preview frame per DECODE message; the outcome goes back
 * to the activity's handler.
 */
class DecodeHandler extends Handler {

	private final ScanActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(ScanActivity activity, Map<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			// Ends DecodeThread's loop; messages still queued are discarded.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the whole frame. The camera's frame is landscape while the screen is portrait, so the
	 * luminance (Y) plane is turned 90 degrees clockwise first, which makes a barcode held level on
	 * the screen level in the image; a barcode held across is read from the frame as it came.
	 */
	private void decode(byte[] data, int width, int height) {
		// The Y plane is the first width * height bytes of NV21. Pixel (x, y) moves to row x,
		// column height - 1 - y. For example, with width 4 and height 2, pixel (3, 1) lands at 3 *
		// 2 + 2 - 1 - 1 = 6.
		byte[] rotatedData = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// The turned image is height wide and width tall.
		Result rawResult = decode(new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width, false));
		if (rawResult == null) {
			rawResult = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		}
		Handler handler = activity.getHandler();
		// Without a handler the outcome is dropped, and no further frame is requested.
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		try {
			return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			return null;
		} finally {
			// Runs in finally, so the state from one attempt, failed or not, never carries into
			// the next.
			multiFormatReader.reset();
		}
	}
}
