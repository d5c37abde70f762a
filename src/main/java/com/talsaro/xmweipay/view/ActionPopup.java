/*
 * Fills an inflated popup_action layout with one row per added MenuItem and shows it as a
 * drop-down. addItem records each item in items and wires its row to the shared actionListener
 * field. That field is read at tap time, so the listener may be set before or after the items are
 * added.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaro.xmweipay.R;

import java.util.ArrayList;

/**
 * Drop-down action menu shown under an anchor, right edges aligned. Each MenuItem is a row of icon
 * and text; a tap reports the item and its position, and the listener decides whether to dismiss.
 */
public class ActionPopup extends PopupWindow {

    private Context context;
    private LinearLayout itemLayout;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private ActionListener actionListener;

    public ActionPopup(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height);
        // Being focusable and outside-touchable with a background drawable lets a tap outside or
        // the back key close the popup. The fully transparent ColorDrawable keeps the layout's own
        // look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_action, null);
        itemLayout = (LinearLayout) contentView.findViewById(R.id.layout_action_items);
        setContentView(contentView);
    }

    public void addItem(MenuItem item) {
        // The index is taken before the add, so rows are numbered 0, 1, 2 in the order added and
        // match items.get(position).
        final int position = items.size();
        items.add(item);
        // The row is inflated against itemLayout to get its layout params, but it is attached only
        // by the addView call below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.popup_action_item, itemLayout, false);
        ((ImageView) itemView.findViewById(R.id.iv_action_icon)).setImageDrawable(item.icon);
        ((TextView) itemView.findViewById(R.id.tv_action_text)).setText(item.text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemSelected(items.get(position), position);
                }
            }
        });
        itemLayout.addView(itemView);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void show(View anchor) {
        View contentView = getContentView();
        // Measuring with UNSPECIFIED yields the content's natural width, which is not known before
        // the popup is first shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An x offset of anchor width minus content width aligns the right edges. For example, a
        // 120 px anchor and a 300 px menu give -180, which shifts the menu left.
        showAsDropDown(anchor, anchor.getWidth() - contentView.getMeasuredWidth(), 0);
    }

    public interface ActionListener {
        void onItemSelected(MenuItem item, int position);
    }
}
