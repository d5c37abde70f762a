/*
 * Builds a square QR bitmap with a logo laid over it, and writes any bitmap as a PNG file into the
 * app's external pictures folder. encodeWithLogo hands both steps to QrCodeEncoder and turns a
 * null bitmap into a WriterException. saveImage stands alone and reports any failure by returning
 * null.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.talsaro.xmweipay.view.QrCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码生成与保存
 */
public class QrCodeUtil {

    /**
     * 生成中间带Logo的二维码
     *
     * @param content 二维码内容
     * @param logo    中间的Logo
     * @param sizePx  二维码边长（像素）
     */
    public static Bitmap encodeWithLogo(String content, Bitmap logo, int sizePx) throws WriterException {
        QrCodeEncoder encoder = new QrCodeEncoder();
        // Width and height are both sizePx, so the code is square: 400 gives a 400 x 400 bitmap.
        Bitmap qrBitmap = encoder.createQrBitmap(content, sizePx, sizePx, false);
        // A null bitmap becomes a WriterException, so callers handle a single failure path for
        // both encoder exceptions and a missing bitmap.
        if (qrBitmap == null) {
            throw new WriterException("二维码生成失败");
        }
        return encoder.addLogo(qrBitmap, logo);
    }

    /**
     * 把图片以PNG格式保存到应用的外部图片目录
     *
     * @return 保存的文件，失败时为null
     */
    public static File saveImage(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, and nothing is
        // written then.
        if (dir == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            // A null or empty name falls back to the current time in milliseconds, giving a file
            // named <millis>.png.
            name = String.valueOf(System.currentTimeMillis());
        }
        // FileOutputStream truncates an existing file, so saving twice under the same name
        // replaces the earlier image.
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the stream on both the success path and the error path;
            // out stays null if opening the file failed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
