package com.talsaro.xmweipay.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件描述：二维码工具类
 */
public class QrCodeEncoder {

    /**
     * 对二维码进行编码
     *
     * @param contents
     *            表示要编码的内容
     * @param format
     *            表示编码类型
     * @param img_width
     *            二维码宽度
     * @param img_height
     *            二维码高度
     * @param hints
     *            表示二维码特征参数
     * @return
     */
    public Map<String, Object> encode(String contents, BarcodeFormat format, int img_width, int img_height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        // A null content string throws NullPointerException here rather than
        // IllegalArgumentException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        // Zero is allowed; the output then grows to the QR size plus its quiet zone.
        if (img_width < 0 || img_height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + img_width + 'x'
                    + img_height);
        }

        // Defaults are the lowest error correction and a 4-module quiet zone; hints may override
        // both.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
            Integer quietZoneInt = (Integer) hints.get(EncodeHintType.MARGIN);
            if (quietZoneInt != null) {
                quietZone = quietZoneInt;
            }
        }

        // 二维码信息编码
        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        // 对二维码信息的二进制矩阵和高宽
        return encodeToMatrix(code, img_width, img_height, quietZone);
    }

    /**
     *  对二维码的二进制矩阵和高宽加外边框协调处理
     *
     * @param code
     *            二维码  ,
     * @param img_width
     *            屏幕宽度
     * @param img_height
     *            屏幕高度
     * @param quietZone
     *             表示外边框
     * @return
     */
    private static Map<String, Object> encodeToMatrix(QRCode code, int img_width, int img_height, int quietZone) {

        Map<String, Object> resultMap = null;

        // 0或1构成的二维码
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            // 不可能发生，因为我们已经编码二维码在前面
            throw new IllegalStateException();
        }

        // 二维码宽度，高度
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        // 添加外边框后的二维码宽度，高度
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);

        // 将原来的二维码用外边框和屏幕的宽度，高度进行矫正
        int outputWidth = Math.max(img_width, qrWidth);
        int outputHeight = Math.max(img_height, qrHeight);

        // Integer scale shared by both axes, so modules stay square and any remainder goes into
        // padding.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.

        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        // Callers read the keys "BitMatrix" and "Version", so keep these names.
        resultMap = new HashMap<String, Object>();
        resultMap.put("BitMatrix", output);
        resultMap.put("Version", code.getVersion());

        return resultMap;
    }

    /**
     * 将编码好的二维码转换成bitmap图像
     *
     * @param contents
     *            表示要编码的内容
     * @param width
     *            二维码宽度
     * @param height
     *            二维码高度
     * @param enlarge
     *            是否进行二维码特征中的定位点放大处理
     * @return
     */
    public Bitmap createQrBitmap(String contents, int width, int height, boolean enlarge) {
        return createColoredQrBitmap(contents, width, height, null, null, null, enlarge);
    }

    /**
     * 将编码好的二维码转换成bitmap图像
     *
     * @param contents
     *            表示要编码的内容
     * @param width
     *            二维码宽度
     * @param height
     *            二维码高度
     * @param topLeftColor
     *            左上角黑块颜色
     * @param topRightColor
     *            右上角黑块颜色
     * @param bottomLeftColor
     *            左下角黑块颜色
     * @param enlarge
     *            是否进行二维码特征中的定位点放大处理
     * @return
     */
    public Bitmap createColoredQrBitmap(String contents, int width, int height, Integer topLeftColor, Integer topRightColor, Integer bottomLeftColor,
            boolean enlarge) {
        Bitmap qrBitmap = null;
        try {
            // Enlarged marks colour the full 7-module finder pattern; otherwise only its inner 5
            // modules starting 2 in are coloured.
            int blackCoreBoxSizeInModules = 0;
            int markBoxPositonInModules = 0;
            if (enlarge) {
                blackCoreBoxSizeInModules = 7;
                markBoxPositonInModules = 0;
            } else {
                blackCoreBoxSizeInModules = 5;
                markBoxPositonInModules = 2;
            }

            Map<EncodeHintType, Object> encodeHints = new HashMap<EncodeHintType, Object>();
            encodeHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            encodeHints.put(EncodeHintType.MARGIN, 1);
            // The logo covers the centre, so the code needs the highest error correction to stay readable.
            encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            Map<String, Object> content = encode(contents, BarcodeFormat.QR_CODE, width, height, encodeHints);

            // 0或1构成的二维码
            BitMatrix matrix = (BitMatrix) content.get("BitMatrix");
            // The matrix is larger than a request smaller than the QR plus its quiet zone (or zero),
            // so the picture takes the matrix size.
            width = matrix.getWidth();
            height = matrix.getHeight();
            Version version = (Version) content.get("Version");
            int[] matrixTopLeft = matrix.getTopLeftOnBit();

            // 整个二维码每边的模块数
            int totalModules = (version.getVersionNumber() - 1) * 4 + 5 + 16;
            // 单个模块的像素大小
            int circleWidth = (width - matrixTopLeft[0] * 2) / totalModules;

            // 定义黑色矩形的区域
            // 左上角矩形
            int LeftUpBeginX = matrixTopLeft[0] + circleWidth * markBoxPositonInModules;
            int LeftUpEndX = matrixTopLeft[0] + circleWidth * blackCoreBoxSizeInModules;
            int LeftUpBeginY = matrixTopLeft[1] + circleWidth * markBoxPositonInModules;
            int LeftUpEndY = matrixTopLeft[1] + circleWidth * blackCoreBoxSizeInModules;
            // 右上角矩形
            int RightUpBeginX = matrixTopLeft[0] + circleWidth * (totalModules - blackCoreBoxSizeInModules);
            int RightUpEndX = width - circleWidth * markBoxPositonInModules - matrixTopLeft[0];
            int RightUpBeginY = LeftUpBeginY;
            int RightUpEndY = LeftUpEndY;
            // 左下角矩形
            int LeftDownBeginX = LeftUpBeginX;
            int LeftDownEndX = LeftUpEndX;
            int LeftDownBeginY = height - circleWidth * blackCoreBoxSizeInModules - matrixTopLeft[1];
            int LeftDownEndY = height - circleWidth * markBoxPositonInModules - matrixTopLeft[1];

            // The array and the loops both follow the matrix size (width and height were taken from it
            // above).
            int[] pixels = new int[width * height];

            for (int y = 0; y < matrix.getHeight(); y++) {
                int offset = y * width;
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (x >= LeftUpBeginX && x < LeftUpEndX &&
                            y >= LeftUpBeginY && y < LeftUpEndY) {
                        if (topLeftColor == null) {
                            // A missing colour falls back to the same blue for all three corners.
                            topLeftColor = 0xFF0082E6;
                        }
                        pixels[offset + x] = matrix.get(x, y) ? topLeftColor : 0xFFFFFFFF;
                    } else if (x < RightUpEndX && x >= RightUpBeginX &&
                            y >= RightUpBeginY && y < RightUpEndY) {
                        if (topRightColor == null) {
                            topRightColor = 0xFF0082E6;
                        }
                        pixels[offset + x] = matrix.get(x, y) ? topRightColor : 0xFFFFFFFF;
                    } else if (x >= LeftDownBeginX && x < LeftDownEndX &&
                            y >= LeftDownBeginY && y < LeftDownEndY) {
                        if (bottomLeftColor == null) {
                            bottomLeftColor = 0xFF0082E6;
                        }
                        pixels[offset + x] = matrix.get(x, y) ? bottomLeftColor : 0xFFFFFFFF;
                    } else {
                        pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
            }

            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param qrBitmap
     *            源二维码图像
     * @param logo
     *            logo图像
     * @return Bitmap 返回类型
     */
    public Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        Bitmap bitmap = null;
        // A missing or zero-sized QR gives null; a missing or zero-sized logo returns the QR
        // unchanged.
        if (qrBitmap == null) {
            return bitmap;
        }
        if (logo == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (qrBitmapWidth == 0 | qrBitmapHeight == 0) {
            return bitmap;
        }
        if (logoWidth == 0 | logoHeight == 0) {
            return qrBitmap;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoWidth;
        bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre keeps the logo, drawn centred in unscaled coordinates,
            // centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logo, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
