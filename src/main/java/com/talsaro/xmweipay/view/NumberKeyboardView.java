/*
 * Draws a 3×4 pad of the digits 1–9, ".", 0 and a delete icon, and reports the key chosen at
 * ACTION_DOWN to NumberClickListener on ACTION_UP. initLayout computes the layout once, on the
 * first draw, from the view size: three equal columns, five row units, and text baselines at one
 * to four row heights. selectKey maps the down point to a key and a highlight position. onDraw
 * then paints a shadowed white circle behind the pressed key until resetPress clears it.
 */
package com.talsaro.xmweipay.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.talsaro.xmweipay.R;

/*
* 功能实现:支付密码数字键盘
 */
public class NumberKeyboardView extends View {
    private Paint circlePaint, textPaint;
    private Bitmap deleteIcon;
    /**
     * Highlight anchor in view coordinates. 0 means nothing is pressed, which onDraw checks before
     * drawing.
     */
    private float pressX, pressY;
    private float keyboardWidth, keyboardHeight, columnWidth, rowHeight, iconWidth, iconHeight;
    private float textSize;//数字大小
    private float circleRadius;
    private boolean initialized = false;//是否已初始化
    private float[] columnCenters = new float[3];//各列中心横坐标
    private float[] rowCenters = new float[4];//各行文字纵坐标

    /**
     * -1 idle, 0 pressed (set by selectKey), 1 released (set on ACTION_UP).
     */
    private int touchState = -1;//按下状态
    /**
     * A digit, "." or "delete"; null when the down point fell outside every key band.
     */
    private String pressedKey;//按键内容
    private NumberClickListener listener;//输入监听接口

    public NumberKeyboardView(Context context) {
        super(context);
        setSoundEffectsEnabled(true);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSoundEffectsEnabled(true);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSoundEffectsEnabled(true);
    }

    public void setOnNumberClickListener(NumberClickListener listener) {
        this.listener = listener;
    }

    @TargetApi(21)
    @Override
    protected void onDraw(Canvas canvas){
        // 初始化键盘
        if (!initialized) {
            // First draw only: the size is known now, so initLayout can derive every dimension
            // from it.
            setBackgroundResource(R.color.white);
            initLayout();
        }
        // 绘制所有按键
        drawKeys(canvas);
        //如果按下
        if (pressX > 0 && pressY > 0) {
            if (touchState == 0) {//touchState==0即按下
                // Text is drawn starting at pressX, so digit circles shift a quarter text size
                // right and a third up to sit over the glyph. "." uses the raw point.
                if (pressedKey.equals(".")) {
                    canvas.drawCircle(pressX, pressY, circleRadius, circlePaint);
                    canvas.drawText(pressedKey, pressX, pressY, textPaint);
                } else if (!pressedKey.equals("delete")) {
                    canvas.drawCircle(pressX + textSize / 4, pressY - textSize / 3, circleRadius, circlePaint);
                    canvas.drawText(pressedKey, pressX, pressY, textPaint);
                }
            }else if (touchState == 1) {//touchState==1即抬起
                pressX = 0;
                pressY = 0;
            }
        }
    }

    @SuppressLint("NewApi")
    private void initLayout() {
        // Draws this view through a software layer, which the shadow set on circlePaint below is
        // rendered with.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 初始化画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setShadowLayer(15, 10, 10, getResources().getColor(R.color.circle_gradient_start));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 设置抗锯齿
        // 计算尺寸
        this.keyboardWidth = getWidth();
        // E.g. width 750 gives circleRadius 75, textSize 70 and 250-wide columns.
        this.circleRadius = keyboardWidth / 10;
        this.textSize = keyboardWidth / 375 * 35;
        this.keyboardHeight = getHeight();
        this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.delete);
        this.iconWidth = deleteIcon.getWidth();
        this.iconHeight = deleteIcon.getHeight();
        this.columnWidth = keyboardWidth / 3;
        // Five row units over the height while the keys use four, e.g. height 500 gives rowHeight
        // 100.
        this.rowHeight = keyboardHeight / 5;
        // 居中定位
        columnCenters[0] = columnWidth / 2;
        columnCenters[1] = 3 * columnWidth / 2;
        columnCenters[2] = 5 * columnWidth / 2;
        rowCenters[0] = rowHeight / 2 + rowHeight / 2;
        rowCenters[1] = 3 * rowHeight / 2 + rowHeight / 2;
        rowCenters[2] = 5 * rowHeight / 2 + rowHeight / 2;
        rowCenters[3] = 7 * rowHeight / 2 + rowHeight / 2;
        this.initialized = true;
    }

    @TargetApi(21)
    private void drawKeys(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        // Black is the color in effect. Digits start at the column centers because the paint keeps
        // its default left alignment.
        textPaint.setColor(Color.BLACK);// 数字颜色
        textPaint.setTextSize(textSize);// 数字大小
        textPaint.setStrokeWidth(2);

        //绘制顺序：每个点为点击区域的中间点

        // row 1
        canvas.drawText("1", columnCenters[0], rowCenters[0], textPaint);
        canvas.drawText("2", columnCenters[1], rowCenters[0], textPaint);
        canvas.drawText("3", columnCenters[2], rowCenters[0], textPaint);
        // row 2
        canvas.drawText("4", columnCenters[0], rowCenters[1], textPaint);
        canvas.drawText("5", columnCenters[1], rowCenters[1], textPaint);
        canvas.drawText("6", columnCenters[2], rowCenters[1], textPaint);
        // row 3
        canvas.drawText("7", columnCenters[0], rowCenters[2], textPaint);
        canvas.drawText("8", columnCenters[1], rowCenters[2], textPaint);
        canvas.drawText("9", columnCenters[2], rowCenters[2], textPaint);
        // row 4
        canvas.drawText(".", columnCenters[0], rowCenters[3], textPaint);
        canvas.drawText("0", columnCenters[1], rowCenters[3], textPaint);

        // The delete icon is centered on the last cell, then nudged 10 px right and 10 px up.
        canvas.drawBitmap(deleteIcon, columnCenters[2] - iconWidth / 2 + 10,
                rowCenters[3] - iconHeight / 2 - 10, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The key is fixed at ACTION_DOWN, and ACTION_UP reports that same key wherever
                // the finger lifts.
                resetPress();
                selectKey(x, y);
                // Clicks on every down, whether or not a key was hit; the system sound setting
                // still applies.
                playSoundEffect(SoundEffectConstants.CLICK);
                break;
            case MotionEvent.ACTION_UP:
                touchState = 1;
                invalidate();
                // A down outside all bands leaves pressedKey null, so nothing is reported.
                if (listener != null && pressedKey != null) {
                    if (pressedKey.equals("delete")) {
                        listener.onDeleteClick();
                    } else {
                        listener.onNumberClick(pressedKey);
                    }
                }
                resetPress();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetPress();
                break;
            default:
                // ACTION_MOVE and other actions return false; the gesture still reaches this view
                // because ACTION_DOWN returned true.
                handled = false;
                break;
        }
        return handled;
    }

    private void resetPress() {
        pressX = 0;
        pressY = 0;
        pressedKey = null;
        touchState = -1;
    }

    private void selectKey(float x, float y){
        // Columns are thirds of the width, and rows are bands ending at 1.5, 2.5, 3.5 and 4.5 row
        // heights. E.g. with rowHeight 100, y 0–150 is row 1 and 350–450 is the bottom row. At a
        // shared edge the earlier branch wins. A y past 4.5 row heights sets pressX but no key,
        // and pressY stays 0.
        if (x >= 0 && x <= columnWidth) {
            pressX = columnCenters[0];
            if (y >= 0 && y <= rowHeight + rowHeight / 2) {
                pressY = rowCenters[0];
                pressedKey = "1";
            } else if (y >= rowHeight + rowHeight / 2 && y <= rowHeight * 2 + rowHeight / 2) {
                pressY = rowCenters[1];
                pressedKey = "4";
            } else if (y >= rowHeight * 2 + rowHeight / 2 && y <= rowHeight * 3 + rowHeight / 2) {
                pressY = rowCenters[2];
                pressedKey = "7";
            } else if (y >= rowHeight * 3 + rowHeight / 2 && y <= rowHeight * 4 + rowHeight / 2) {
                pressY = rowCenters[3];
                pressedKey = ".";
            }
        } else if (x >= columnWidth && x <= columnWidth * 2) {
            pressX = columnCenters[1];
            if (y >= 0 && y <= rowHeight + rowHeight / 2) {
                pressY = rowCenters[0];
                pressedKey = "2";
            } else if (y >= rowHeight + rowHeight / 2 && y <= rowHeight * 2 + rowHeight / 2) {
                pressY = rowCenters[1];
                pressedKey = "5";
            } else if (y >= rowHeight * 2 + rowHeight / 2 && y <= rowHeight * 3 + rowHeight / 2) {
                pressY = rowCenters[2];
                pressedKey = "8";
            } else if (y >= rowHeight * 3 + rowHeight / 2 && y <= rowHeight * 4 + rowHeight / 2) {
                pressY = rowCenters[3];
                pressedKey = "0";
            }
        } else if (x >= columnWidth * 2 && x <= columnWidth * 3) {
            pressX = columnCenters[2];
            if (y >= 0 && y <= rowHeight + rowHeight / 2) {
                pressY = rowCenters[0];
                pressedKey = "3";
            } else if (y >= rowHeight + rowHeight / 2 && y <= rowHeight * 2 + rowHeight / 2) {
                pressY = rowCenters[1];
                pressedKey = "6";
            } else if (y >= rowHeight * 2 + rowHeight / 2 && y <= rowHeight * 3 + rowHeight / 2) {
                pressY = rowCenters[2];
                pressedKey = "9";
            } else if (y >= rowHeight * 3 + rowHeight / 2 && y <= rowHeight * 4 + rowHeight / 2) {
                pressY = rowCenters[3];
                // This cell goes to onDeleteClick rather than onNumberClick.
                pressedKey = "delete";
            }
        }
        // Set even when no key matched; onDraw's pressY check keeps that case from drawing.
        touchState = 0;
        invalidate();
    }

    /**
     * onNumberClick receives "0" to "9" or ".".
     */
    public interface NumberClickListener {
        void onNumberClick(String number);

        void onDeleteClick();
    }
}
