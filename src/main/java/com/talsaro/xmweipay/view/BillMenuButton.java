package com.talsaro.xmweipay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talsaro.xmweipay.R;

/**
 * Menu entry of the bill filter menus. Only one entry of a menu is checked: tapping an entry or
 * calling setChecked(true) checks it and unchecks the other BillMenuButtons of the same menu.
 * A checked entry shows bold text in the theme colour.
 */
public class BillMenuButton extends Button {

    private boolean checked;
    private ColorStateList normalColors;// 未选中时的文字颜色

    public BillMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured before any setChecked call, so unchecking restores the colours from the layout.
        normalColors = getTextColors();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setTextColor(getResources().getColor(R.color.them_color));
            setTypeface(Typeface.DEFAULT_BOLD);
            // Searches the whole window from the root view. Every other checked BillMenuButton in
            // the window is unchecked, not only those in one menu.
            uncheckOthers(getRootView());
        } else {
            setTextColor(normalColors);
            setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public boolean performClick() {
        // Checked before super.performClick so the click listener already sees the new state.
        setChecked(true);
        return super.performClick();
    }

    private void uncheckOthers(View view) {
        if (view instanceof BillMenuButton) {
            BillMenuButton button = (BillMenuButton) view;
            // The unchecking call takes the else branch of setChecked, so it never recurses back
            // into the tree.
            if (button != this && button.checked) {
                button.setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i));
            }
        }
    }
}
