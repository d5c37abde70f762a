/*
 * Builds a popup dialog from the toast_view_alertdialog layout, with an optional title, one or
 * more content views and up to two buttons. Calls must follow an order: the constructor, then
 * build(), which inflates the layout and creates the Dialog, then the setters, then show(). Each
 * setter records a flag as well as changing its view. show() reads those flags through
 * updateButtonVisibility() to decide which title, divider, line and button views appear before the
 * window is sized and shown. dismiss() releases the Dialog, so showing again needs a fresh
 * build().
 */
package com.talsaro.xmweipay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaro.xmweipay.R;

/**
 * 描述：简单实用的对话框
 * 
 */
public class AlertDialogBuilder {

    private Context context;
    private Dialog  dialog;
    private Display display;

    private RelativeLayout rootLayout;
    private TextView       titleText;
    private LinearLayout   contentLayout;
    private Button         leftButton;
    private Button         rightButton;
    private ImageView      lineImage;
    private View           bottomLine;
    private View           divider;

    private boolean titleSet   = false;
    private boolean messageSet = false;
    private boolean contentSet = false;
    private boolean rightSet   = false;
    private boolean leftSet    = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every view field and the dialog itself are null until this runs, so any setter called
     * earlier throws.
     */
    public AlertDialogBuilder build() {
        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);

        rootLayout = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.dialog_Group);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        rightButton = (Button) view.findViewById(R.id.btn_right);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        divider = view.findViewById(R.id.divider);
        bottomLine = view.findViewById(R.id.line_bottom);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * An empty string falls back to the default caption; null is not empty, so it is passed on to
     * setText unchanged.
     */
    public AlertDialogBuilder setTitle(String title) {
        titleSet = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        titleText.setTextSize(17);
        titleText.setTextColor(context.getResources().getColor(R.color.dialog_title));
        return this;
    }

    /**
     * Each non-null call appends another view, so calling it twice stacks two content views. Null
     * clears contentSet but still sets the gravity.
     */
    public AlertDialogBuilder setContent(View contentView) {
        contentSet = true;
        if (contentView == null) {
            contentSet = false;
        } else {
            // 添加content
            contentLayout.addView(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        contentLayout.setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * The message goes through setContent, so the flag it sets is contentSet, not messageSet.
     */
    public void setMessage(String msg) {
        View msgView = createMessageView(msg);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgView.setLayoutParams(params);
        setContent(msgView);
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * The wrapper runs the caller's listener first and then dismisses, so the dialog closes after
     * every click. The null check is there because dismiss() sets dialog to null.
     */
    public AlertDialogBuilder setLeftButton(String text, final View.OnClickListener listener) {
        leftSet = true;
        if ("".equals(text)) {
            leftButton.setText("取消");
        } else {
            leftButton.setText(text);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Only changes views whose flags call for it; any view not touched keeps the visibility it has
     * in the layout. For example, with only the left button set, leftButton is shown, rightButton
     * is hidden, and bottomLine keeps its layout value.
     */
    private void updateButtonVisibility() {
        if (!titleSet && !messageSet) {
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (titleSet) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (contentSet) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (!rightSet && !leftSet) {
            bottomLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        }
        if (rightSet && leftSet) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
        }
        if (rightSet && !leftSet) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }
        if (!rightSet && leftSet) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }

    }

    /**
     * Visibility must be settled before showing. The height is a fixed pixel value in the window
     * attributes, while the width wraps its content.
     */
    public void show() {
        updateButtonVisibility();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = 450; // 设置高度
        lp.width = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * setTextSize without a unit is in sp. The MATCH_PARENT params set here are replaced by
     * setMessage before the view is added.
     */
    public View createMessageView(String msg) {
        TextView textMsg = new TextView(context);
        textMsg.setText(msg);
        textMsg.setTextSize(17);
        textMsg.setTextColor(context.getResources().getColor(R.color.color_gray_6));
        textMsg.setGravity(Gravity.CENTER);
        textMsg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textMsg;
    }

    public void dismiss() {
        dialog.dismiss();
        dialog = null;
    }
}
