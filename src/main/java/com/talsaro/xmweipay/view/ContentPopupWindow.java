/*
 * A full-screen, focusable popup over a semi-transparent black background that closes when a touch
 * is released below the menu area. The content view must contain a view with id layout_menu_item,
 * because the touch listener looks it up on every event.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talsaro.xmweipay.R;

public class ContentPopupWindow extends PopupWindow {

    private View contentView;

    public ContentPopupWindow(Context context, View view) {
        super(context);
        contentView = view;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x77000000);
        setBackgroundDrawable(dw);

        // 当点下范围外的区域，popupWindow消失
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bottom is read on each touch rather than once, so it follows any later
                // layout change.
                int pop_bottom = contentView.findViewById(R.id.layout_menu_item).getBottom();// 获取弹出窗口的底部Y轴的坐标位置
                int y = (int) event.getY();// 获取触屏位置的Y轴坐标
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > pop_bottom) {
                        dismiss();
                    }
                }
                // Every touch is consumed, including those inside the menu area.
                return true;
            }
        });
    }
}
