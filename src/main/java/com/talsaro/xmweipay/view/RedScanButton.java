/*
 * Draws a round scan button: a white disc behind a smaller theme-colored disc, a scan icon
 * centered in it and a caption near the bottom. Sizes come from the display width, and the view's
 * own size only places the center and caption.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.talsaro.xmweipay.R;

/**
 * 扫码按钮
 */
public class RedScanButton extends View {
    private Paint paint;
    Drawable icon = getResources().getDrawable(R.mipmap.ewm_sm);
    Context context;

    public RedScanButton(Context context) {
        super(context);
        this.context = context;
    }

    public RedScanButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RedScanButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//获取屏幕宽度，根据屏幕适配

        //画白色实心大圆
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        // int division before widening, e.g. 1080 gives 77. The white circle is 10 px larger,
        // leaving a 10 px white ring.
        float radius = width/14;
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius+10, paint);//适配的半径,画的圆为白色

        //画主题色实心小一号的圆
        paint.setColor(context.getResources().getColor(R.color.them_color));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);


        //小圆内的扫码图标
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ewm_sm);
        canvas.drawBitmap(bmp, getWidth()/2-bmp.getWidth()/2, getHeight()/2-bmp.getHeight()/2, paint);

        //小圆下方的文字说明
        float textSize = width/375f*20;
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(R.color.color_cc));
        canvas.drawText(context.getResources().getString(R.string.main_menu_money),
                getWidth()/2-textSize, getHeight() - width/375f * 10, paint);
        super.onDraw(canvas);
    }
}
