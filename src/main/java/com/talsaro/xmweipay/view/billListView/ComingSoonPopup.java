/*
 * Builds the dialog body from popup_coming_soon while IosStyleDialog is being constructed, keeping
 * references to the message and confirm views. setMessage writes the message text. A confirm tap
 * calls the listener if one is set and does nothing else, so closing the dialog is up to that
 * listener.
 */
package com.talsaro.xmweipay.view.billListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.IosStyleDialog;

/**
 * Message dialog with a single confirm text. What the confirm does is left to the listener.
 */
public class ComingSoonPopup extends IosStyleDialog {

    // No field initialisers: createContentView runs inside the super constructor.
    private TextView messageText;
    private TextView confirmText;
    /**
     * A Java field initialiser, even = null, would run after the super constructor returns and
     * wipe the views assigned in createContentView.
     */
    private OnConfirmListener confirmListener;

    public ComingSoonPopup(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_coming_soon, null);
        messageText = (TextView) contentView.findViewById(R.id.tv_popup_message);
        confirmText = (TextView) contentView.findViewById(R.id.tv_popup_confirm);
        // The click listener reads confirmListener at tap time, so setOnConfirmListener may be
        // called after construction.
        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        return contentView;
    }

    public void setMessage(String message) {
        // messageText exists as soon as the constructor has returned, because createContentView
        // ran inside it.
        messageText.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected int getDialogStyle() {
        // Uses the inherited defaultStyle unchanged.
        return defaultStyle;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
