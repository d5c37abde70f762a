/*
 * Reuses the dialog_pwd_error layout but relabels its two actions. The first action now opens the
 * phone dialer with a fixed number, and the second closes the dialog. setErrorTimes fills the
 * error line and works only after createContentView has bound the views.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.IosStyleDialog;

public class PwdErrorDialog extends IosStyleDialog {
    
    private TextView  errorTimesText;
    private TextView inputAgainText;
    private TextView forgotPwdText;

    public PwdErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_error, null);
        errorTimesText = (TextView) contentView.findViewById(R.id.tv_error_pwd_times);
        inputAgainText = (TextView) contentView.findViewById(R.id.tv_input_again);
        forgotPwdText = (TextView) contentView.findViewById(R.id.tv_forgot_pwd);
        // Replacing the labels from dialog_pwd_error is what turns the shared layout into dial and
        // cancel actions.
        inputAgainText.setText(R.string.dial);
        forgotPwdText.setText(R.string.cancel);
        bindListeners();
        return contentView;
    }


    public void setErrorTimes(String errorTimes) {
        errorTimesText.setText(errorTimes);
    }


    private void bindListeners(){
        inputAgainText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
                context.startActivity(intent);
            }
        });
        forgotPwdText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getDialogStyle() {
        return defaultStyle;
    }
}
