/*
 * Supplies a grid of six text-only menu cells: five fixed names, then a last cell whose label
 * depends on the flag set through setIsAgent. getView reuses recycled cells and takes each cell's
 * icon from the first character of its label. Changing the flag redraws the grid, but only the
 * last cell's label changes.
 */
package com.talsaro.xmweipay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaro.xmweipay.R;

/**
 * The six entries of the home menu grid. The order must match the positions HomePageFragment
 * opens: 0 trade bill, 1 balance, 2 settlement bill, 3 collect codes, 4 refund, 5 agent or more.
 */
public class HomeMenuAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Compared with "0" in getItem. Any other value, including null before setIsAgent is first
     * called, gives the generic last label.
     */
    private String isAgent;// "0" 表示代理商

    private static final String[] NAMES = {"交易账单", "余额查询", "结算账单", "我的收款码", "退款"};

    public HomeMenuAdapter(Activity context) {
        this.context = context;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than NAMES, so the variable label sits at position 5, right after the fixed
        // names at 0 to 4.
        return NAMES.length + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < NAMES.length) {
            return NAMES[position];
        }
        // Example: with isAgent "0", position 5 reads "代理商". With "1" or null, it reads "更多".
        return "0".equals(isAgent) ? "代理商" : "更多";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
        }
        // getItem returns a String for every position from 0 to 5, so this cast holds for all
        // cells.
        String name = (String) getItem(position);
        TextView iconText = (TextView) convertView.findViewById(R.id.tv_menu_icon);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_menu_name);
        // 没有图标,用名称的第一个字作图标
        iconText.setText(name.substring(0, 1));
        nameText.setText(name);
        return convertView;
    }
}
