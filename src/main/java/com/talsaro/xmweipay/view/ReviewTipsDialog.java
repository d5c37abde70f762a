/*
 * Shows review information in the dialog_review_tips layout: an agency id and a withdrawal amount,
 * each put into a string-resource pattern, plus review text and a cancel action that closes the
 * dialog. The setters only work once createContentView has bound the views.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.IosStyleDialog;

public class ReviewTipsDialog extends IosStyleDialog {

    private TextView  agencyIdText;
    private TextView withdrawMoneyText;
    private TextView reviewText;
    private TextView cancelText;

    public ReviewTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_review_tips, null);
        agencyIdText = (TextView) contentView.findViewById(R.id.tv_agency_id);
        withdrawMoneyText = (TextView) contentView.findViewById(R.id.tv_withdraw_money);
        reviewText = (TextView) contentView.findViewById(R.id.tv_review);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        // This placeholder holds only until setWithdrawMoney writes the formatted amount over it.
        withdrawMoneyText.setText(R.string.cancel);
        bindListeners();
        return contentView;
    }

    public void setAgencyId(String agencyId) {
        // The resource string is a format pattern, and the id fills its placeholder.
        agencyIdText.setText(String.format(context.getResources().getString(R.string.tips_agency_id), agencyId ));
    }

    public void setWithdrawMoney(String withdrawMoney){
        withdrawMoneyText.setText(String.format(context.getResources().getString(R.string.tips_withdraw_money),
                withdrawMoney));
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setReviewText(int resId){
        reviewText.setText(resId);
    }

    /**
     * Gives callers direct access to the view, for changes this class does not wrap.
     */
    public TextView getReviewText(){
        return reviewText;
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {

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
