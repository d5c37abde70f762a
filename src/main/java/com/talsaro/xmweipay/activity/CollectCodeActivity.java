/*
 * Shows a collection QR code passed in the "codeURL" extra. The code text is encoded into a
 * 300x300 bitmap with the app logo laid over it. The same bitmap is placed in the visible image
 * and in a second image inside the save layout. Saving renders that layout through captureView and
 * passes it to QrCodeUtil.saveImage, named by the code description. Edit opens
 * ModifyCollectCodeActivity with the code and head flag, and back returns to
 * MyCollectCodeActivity.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.CreateCodeBean;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.QrCodeUtil;
import com.talsaro.xmweipay.view.QrCodeEncoder;

// 收款二维码展示

public class CollectCodeActivity extends WeiBaseAvtivity {

    /**
     * Result of addLogo; while it is null neither image view is set.
     */
    Bitmap codeBitmap;
    private TextView titleView;// 标题
    private TextView backButton;// 退出回退按钮
    private TextView codeNameView;
    private TextView editButton;
    private CreateCodeBean.CodeBean codeInfo;
    private ImageView codeImageView;// 二维码图片
    private ImageView codeSaveImageView;// 用于保存的二维码图片

    private int screenWidth;

    private String headFlag;

    private View saveLayout;
    /**
     * Resource ids used as keys for View.setTag(int, Object), which needs resource ids as keys;
     * captureView keeps its cached bitmap and a redraw flag under them on the view.
     */
    private int saveLayoutTagKey = R.id.layout_code_save_img;
    private int codeLayoutTagKey = R.id.code_layout;
    /**
     * While true, captureView redraws only when the redraw flag asks; false would force a redraw
     * on every call.
     */
    private boolean cacheEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect_code);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (TextView) findViewById(R.id.btn_back);
        titleView.setText(R.string.title_code);// 我的二维码标题
        backButton.setOnClickListener(this);

        editButton = (TextView) findViewById(R.id.tv_title_right);
        editButton.setText("修改");
        editButton.setTextColor(getResources().getColor(R.color.them_color));
        editButton.setOnClickListener(this);
        codeNameView = (TextView) findViewById(R.id.tv_code_name);// 展示二维码名称

        findViewById(R.id.btn_save_code_img).setOnClickListener(this);
        codeImageView = (ImageView) findViewById(R.id.image_code);
        codeSaveImageView = (ImageView) findViewById(R.id.image_code_save);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        saveLayout = findViewById(R.id.layout_code_save_img);

        showCodeFromIntent();
    }

    private void showCodeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Must be present, because its description and code are read right away and again by
            // the save and edit actions.
            codeInfo = (CreateCodeBean.CodeBean) intent.getSerializableExtra("codeURL");// 读取信息

            titleView.setText(codeInfo.getCODE_DESC());// 我的二维码的具体名称
            codeNameView.setText(codeInfo.getCODE_DESC());

            // Kept only to pass on to the edit screen.
            headFlag = intent.getStringExtra("USR_HEAD_FLG");// 上个界面传过来的
            showQrCode(codeInfo.getCODE());


        }
    }

    // 显示二维码
    public void showQrCode(String code) {
        QrCodeEncoder encoder = new QrCodeEncoder();

        // Fixed pixel size, the same on every screen.
        int width = 300;
        int height = 300;
        Bitmap bitMap = encoder.createQrBitmap(code, width, height, false);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo);
        Bitmap logoBitMap = bitmapDrawable.getBitmap();

        // Both image views get this one bitmap, so the saved layout matches what is displayed.
        codeBitmap = encoder.addLogo(bitMap, logoBitMap);

        if (codeBitmap != null) {
            codeImageView.setImageBitmap(codeBitmap);
            // 显示保存图片
            codeSaveImageView.setImageBitmap(codeBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_code_img:// 保存二维码图片
                // Captures the whole save layout rather than just the code image, and the success
                // toast follows the call without checking a result.
                QrCodeUtil.saveImage(this, captureView(saveLayout), codeInfo.getCODE_DESC());
                DialogUtil.showToast(this, "保存成功");
                break;

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.tv_title_right:
                Intent intent = new Intent(this, ModifyCollectCodeActivity.class);
                intent.putExtra("code_type", 2);
                intent.putExtra("USR_HEAD_FLG", headFlag);
                intent.putExtra("code_url", codeInfo);
                intent.setAction("create");
                intent.putExtra("CODE_DESC", codeInfo.getCODE_DESC());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the code list explicitly and finishes, rather than popping the back stack.
        Intent intent = new Intent(this, MyCollectCodeActivity.class);
        startActivity(intent);
        finish();
    }

    public Bitmap captureView(View v) {
        Bitmap bitmap = (Bitmap) v.getTag(this.saveLayoutTagKey);
        Boolean needsDraw = (Boolean) v.getTag(codeLayoutTagKey);
        // A view not laid out yet has zero size, so it is measured without limits and laid out at
        // its natural size to give the bitmap real dimensions.
        if (v.getWidth() + v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        int w = v.getWidth();
        int h = v.getHeight();

        // Reallocates when there is no cache or the view size changed, recycling the old bitmap
        // first.
        if ((bitmap == null) || (bitmap.getWidth() != w) || (bitmap.getHeight() != h)) {
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
            }
            // RGB_565 has no alpha, so the bitmap is filled with white before drawing to give a
            // white background.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            v.setTag(this.saveLayoutTagKey, bitmap);
            needsDraw = true;
        }
        // After the first draw the flag is false, so a second save at the same size returns the
        // cached pixels without drawing again.
        if ((needsDraw) || (!this.cacheEnabled)) {
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            v.setTag(codeLayoutTagKey, false);
        }
        return bitmap;
    }

}
