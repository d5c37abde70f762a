/*
 * Lets an edit through only if the whole resulting text would still be digits, with at most one
 * dot and up to two decimals.
 */
package com.talsaro.xmweipay.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只能输入数字和一个小数点，小数点后最多两位
 */
public class AmountInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 输入后的完整文本
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Examples: "12." and ".5" pass, while "1.234" and "1.2.3" fail. Empty text passes, and
        // deleting from accepted text is never blocked.
        if (result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return null;
        }
        // 不接受本次输入
        return dest.subSequence(dstart, dend);
    }
}
