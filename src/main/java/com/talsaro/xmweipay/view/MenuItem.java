/*
 * Holds a menu entry's label and its icon, which is resolved from the resource id when the entry
 * is built.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuItem {
    
    public CharSequence text;
    public Drawable icon;
    
    public MenuItem(Context context, CharSequence text, int iconResId){
        this.text = text;
        icon = context.getResources().getDrawable(iconResId);
    }

}
