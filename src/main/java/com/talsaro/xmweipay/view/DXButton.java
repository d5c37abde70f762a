package com.talsaro.xmweipay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.talsaro.xmweipay.R;

/**
 * The app's main action button: theme-coloured, grey while disabled, white text. A background or
 * text colour given in the layout is kept.
 */
public class DXButton extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public DXButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs must not be null. Only attributes written on the tag count; a background or text
        // colour coming from a style is replaced.
        if (attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundResource(R.drawable.bg_dx_button);
        }
        if (attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(getResources().getColor(R.color.white));
        }
    }
}
