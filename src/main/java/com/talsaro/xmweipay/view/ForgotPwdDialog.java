/*
 * A dialog on the dialog_pwd_error layout with two text actions, built through the IosStyleDialog
 * hooks createContentView and getDialogStyle. "Input again" hands control to a caller-supplied
 * OnDialListener. "Forgot password" opens a tip dialog through DialogUtil instead. The view fields
 * exist only after createContentView has run, so setErrorTimes depends on that.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.IosStyleDialog;
import com.talsaro.xmweipay.util.DialogUtil;

public class ForgotPwdDialog extends IosStyleDialog {
    
    private TextView errorTimesText;
    private TextView inputAgainText;
    private TextView forgotPwdText;
    private OnDialListener dialListener;
    private OnCancelListener cancelListener;

    public ForgotPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogStyle() {
        return defaultStyle;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_error, null);
        errorTimesText = (TextView) contentView.findViewById(R.id.tv_error_pwd_times);
        inputAgainText = (TextView) contentView.findViewById(R.id.tv_input_again);
        forgotPwdText = (TextView) contentView.findViewById(R.id.tv_forgot_pwd);
        // Listeners are bound here because the views they need were only just found.
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        inputAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss the dialog. setDialListener must have been called before the
                // first click.
                dialListener.onDial();
            }
        });
        forgotPwdText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The tip is two string resources joined by a newline and a tab, so the second one
                // appears indented on its own line.
                String errorMsg = context.getResources().getString(R.string.forgot_pwd_tips) + "\n\t" +
                                                    context.getResources().getString(R.string.phone_num);
                DialogUtil.showTipDialog(context, errorMsg);
            }
        });
        
    }

    public void setDialListener(OnDialListener dialListener) {
        this.dialListener = dialListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    
    /**
     * The caller supplies the whole error text; no formatting happens here.
     */
    public void setErrorTimes(String errorTimes){
        errorTimesText.setText(errorTimes);
    }

    public interface OnDialListener {
        public void onDial();
    }

    public interface OnCancelListener {
    }
}
