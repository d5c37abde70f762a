/*
 * Draws the scanner overlay on each onDraw, using the framing rectangle that the CameraManager
 * gives. It paints a translucent mask in four bands around that rectangle, then a one-pixel
 * border, eight corner bars and a scan line. It then schedules a redraw of the frame area alone 20
 * ms later, so the line keeps moving for as long as the view is drawn. Nothing is drawn until
 * setCameraManager has been called.
 */
package com.talsaro.xmweipay.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talsaro.xmweipay.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle and draws the
 * rectangle's border, its four corners and a scan line that moves down through it.
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	/**
	 * ARGB black with alpha 0x60, about 38% opaque, so the preview stays visible under the mask.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int CORNER_COLOR = 0xFF0082E6;
	private static final int LINE_COLOR = 0xFF0082E6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private CameraManager cameraManager;
	/**
	 * Starts at -1, above any frame top, so the first draw puts the line at the top of the frame.
	 */
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// The four bands are: above the frame at full width, left and right of it at frame height,
		// and below it at full width. They never overlap, so the mask is evenly dark.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(CORNER_COLOR);
		// Corner bars are 20dp long and 4dp thick, turned into pixels; at density 3 they are 60 px
		// and 12 px.
		int length = (int) (20 * density);
		int thick = (int) (4 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);

		// The line moves 2dp per draw and wraps to the top once it would come within one bar
		// thickness of the bottom. With top 100, bottom 700 and density 2, it steps 4 px and
		// resets when lineTop reaches 692.
		if (lineTop < frame.top || lineTop >= frame.bottom - thick) {
			lineTop = frame.top;
		} else {
			lineTop += (int) (2 * density);
		}
		paint.setColor(LINE_COLOR);
		// The line is inset by the corner thickness on each side and is half as tall as it.
		canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + thick / 2, paint);

		// Only the frame area changes between draws, so only that area is invalidated.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Draws the frame again (after a new scan starts).
	 */
	public void drawViewfinder() {
		// invalidate must run on the main thread; any other thread would need postInvalidate.
		invalidate();
	}
}
