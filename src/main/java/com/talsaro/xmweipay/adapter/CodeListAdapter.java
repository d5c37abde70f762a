/*
 * Backs a ListView from its own copy of collect-code beans. getView reuses recycled rows and
 * rewrites every field. Two helpers build the time text from separate date and time strings and
 * map the status code to a label.
 */
package com.talsaro.xmweipay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.CreateCodeBean;

import java.util.ArrayList;

/**
 * Rows of the merchant's collect codes: name, creation time, operator and status. setData copies
 * the list, so the caller may clear its own list before the next page arrives.
 */
public class CodeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private ArrayList<CreateCodeBean.CodeBean> codes = new ArrayList<CreateCodeBean.CodeBean>();

    public CodeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CreateCodeBean.CodeBean> codes) {
        // Replaces the whole list instead of appending to it; a null argument throws here.
        this.codes = new ArrayList<CreateCodeBean.CodeBean>(codes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_code_list, parent, false);
        }
        CreateCodeBean.CodeBean code = codes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_code_name)).setText(code.getCODE_DESC());
        ((TextView) convertView.findViewById(R.id.tv_code_date)).setText(formatDateTime(code.getCRE_DT(), code.getCRE_TM()));
        ((TextView) convertView.findViewById(R.id.tv_code_operator)).setText(code.getUSR_OPR_NM());
        ((TextView) convertView.findViewById(R.id.tv_code_status)).setText(statusText(code.getCODE_STS()));
        return convertView;
    }

    /**
     * yyyyMMdd and HHmmss to "yyyy-MM-dd HH:mm"; other shapes are shown as they are.
     */
    private String formatDateTime(String date, String time) {
        // Nulls become empty strings so the length checks below work; a null date with time
        // "143059" gives "14:30" after trim.
        date = date == null ? "" : date;
        time = time == null ? "" : time;
        if (date.length() == 8) {
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        }
        // Seconds are dropped, and a time of another length, such as "1430", is left unformatted.
        if (time.length() == 6) {
            time = time.substring(0, 2) + ":" + time.substring(2, 4);
        }
        return (date + " " + time).trim();
    }

    private String statusText(String status) {
        // "01" shows 已启用, "00" or "0" shows 未启用, null shows an empty string, and any other code,
        // such as "02", is shown as it is.
        if ("01".equals(status)) {
            return "已启用";
        } else if ("00".equals(status) || "0".equals(status)) {
            return "未启用";
        }
        return status == null ? "" : status;
    }
}
