/*
 * Shows one row per operator: the operator's name and a check mark that is visible only when that
 * bean's isChecked is true. The constructor and setData each keep their own shallow copy of the
 * given list. Adding or removing entries in the caller's list therefore changes nothing here until
 * setData is called again. The beans themselves are shared, so a change to isChecked on a bean
 * appears at the next redraw, such as the one setData triggers.
 */
package com.talsaro.xmweipay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.OperatorsBean;

import java.util.ArrayList;

/**
 * Operator names with a tick on the checked one (OperatorBean.isChecked). The list is copied, so
 * the caller may clear its own list before the next page arrives.
 */
public class OperatorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OperatorsBean.OperatorBean> operators;

    public OperatorAdapter(Context context, ArrayList<OperatorsBean.OperatorBean> operators) {
        this.context = context;
        this.operators = new ArrayList<OperatorsBean.OperatorBean>(operators);
    }

    public void setData(ArrayList<OperatorsBean.OperatorBean> operators) {
        this.operators = new ArrayList<OperatorsBean.OperatorBean>(operators);
        // Rows are re-rendered from the new copy. getCount follows its size, so an empty list
        // shows no rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public Object getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_operator, parent, false);
        }
        OperatorsBean.OperatorBean operator = operators.get(position);
        ((TextView) convertView.findViewById(R.id.tv_operator_name)).setText(operator.getUSR_OPR_NM());
        // INVISIBLE rather than GONE keeps the mark's space in the row, so names stay aligned
        // whether or not a row is checked.
        convertView.findViewById(R.id.tv_operator_check).setVisibility(operator.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
