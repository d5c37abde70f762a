/*
 * Runs a Looper on its own thread and creates the DecodeHandler there, with zxing hints built from
 * the given formats and character set. getHandler blocks on a one-count latch until run has
 * created that handler, so a caller can ask for it right after start(). A QUIT message to that
 * handler ends the loop and with it the thread.
 */
package com.talsaro.xmweipay.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread is not held up.
 */
class DecodeThread extends Thread {

	private final ScanActivity activity;
	private final Map<DecodeHintType, Object> hints;
	/**
	 * Counted down once in run, after handler is set, so every later await returns at once.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// A null or empty format list falls back to a fixed list of nine formats, QR plus eight 1D
		// kinds.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// Pay codes are mostly 1D barcodes (CODE_128), shop codes QR codes.
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.CODE_93);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.ITF);
		}
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// A null character set leaves the hint out, so the reader keeps its own default.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			// An interrupt ends the wait early, and handler is then returned as it stands,
			// possibly still null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		// A Handler needs a looper on its thread, so prepare must come before the DecodeHandler is
		// built.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		// Blocks here handling messages until QUIT calls quit on this looper.
		Looper.loop();
	}
}
