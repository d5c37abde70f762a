/*
 * Asks for a password in the dialog_pwd layout. Cancel closes the dialog, the delete button
 * empties the field, and OK notifies an OnConfirmListener. The caller then reads the text through
 * getInputText(). A dismiss listener empties the field, so each showing starts blank.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.IosStyleDialog;

public class PwdInputDialog extends IosStyleDialog {

    private TextView                  titleText;
    private EditText                  passwordInput;
    private ImageButton               clearButton;
    private TextView                  okText;
    private TextView                  cancelText;
    private OnConfirmListener confirmListener;
 
    public PwdInputDialog(Context context) {
        super(context);
        // Field initializers run once super() returns and before this line, so dismissListener is
        // already built when it is registered.
        setOnDismissListener(dismissListener);
    }


    @Override
    protected int getDialogStyle() {
        return defaultStyle;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd, null);
        okText = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        clearButton = (ImageButton) contentView.findViewById(R.id.imgBtn_delete);
        titleText = (TextView) contentView.findViewById(R.id.tv_dialog_pwd_title);
        passwordInput = (EditText) contentView.findViewById(R.id.et_dialog_pwd);
        bindListeners();
        return contentView;
    }

    private void bindListeners(){
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing also triggers dismissListener, which clears the typed password.
                dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // OK does not dismiss or clear the field; the caller reads getInputText() and
                // closes the dialog itself. The listener must be set before the first click.
                confirmListener.onConfirm();
            }
        });
    }
    
    public void setConfirmListener(OnConfirmListener listener){
        confirmListener = listener;
    }
    
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Returns the live field contents, so it is empty once the dialog has been dismissed.
     */
    public String getInputText(){
        return passwordInput.getText().toString();
    }
    
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        
        @Override
        public void onDismiss(DialogInterface dialog) {
            passwordInput.setText("");
        }
    };

    public interface OnConfirmListener {
            public void onConfirm();
    }
}
