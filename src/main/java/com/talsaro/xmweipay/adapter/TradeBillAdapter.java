/*
 * Turns a flat list of bills into rows for a pinned-section list: each distinct DATE string
 * becomes a header row, followed by the bills that carry it. buildItems groups the bills in a
 * TreeMap keyed by date, then walks it in descending key order. Bills within a day keep their
 * input order. getItemViewType, getViewTypeCount and isItemViewTypePinned tell the list which rows
 * are headers, so it can pin those while the bill rows scroll under them.
 */
package com.talsaro.xmweipay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.BillBean;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bills grouped by day (BillBean DATE, yyyyMMdd), newest day first. Each day has a pinned header
 * row followed by that day's bills in the order received. The rows are rebuilt in setData, so
 * the caller's list may change between calls without affecting what is shown.
 */
public class TradeBillAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
    private Context context;
    /**
     * Flattened header and bill rows. Every adapter position indexes straight into this list, and
     * buildItems replaces its contents.
     */
    private ArrayList<Item> items = new ArrayList<>();

    public TradeBillAdapter(Context context, ArrayList<BillBean> bills) {
        this.context = context;
        buildItems(bills);
    }

    public void setData(ArrayList<BillBean> bills) {
        buildItems(bills);
        notifyDataSetChanged();
    }

    private void buildItems(ArrayList<BillBean> bills) {
        // Clearing first makes setData a replacement. Without it, the previous days' rows would
        // stay in front of the new ones.
        items.clear();
        // 按日期分组,键为完整日期,便于跨年排序
        TreeMap<String, ArrayList<BillBean>> groups = new TreeMap<>();
        for (BillBean bill : bills) {
            // A null DATE is mapped to a non-null key, so those bills still form one group. A
            // naturally ordered TreeMap throws on a null key.
            String key = bill.getDATE() == null ? "" : bill.getDATE();
            ArrayList<BillBean> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(bill);
        }
        // 日期降序排列
        for (Map.Entry<String, ArrayList<BillBean>> entry : groups.descendingMap().entrySet()) {
            // The header holds only the text from AgencyTradeAdapter.formatGroupDate. The raw key
            // is not kept in the Item.
            items.add(new Item(Item.SECTION, AgencyTradeAdapter.formatGroupDate(entry.getKey()), null));
            for (BillBean bill : entry.getValue()) {
                items.add(new Item(Item.ITEM, null, bill));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        View view;
        if (item.getType() == Item.SECTION) {
            // A fresh view is inflated on every call and convertView is never used. A header row
            // therefore never gets a recycled bill view, or the reverse.
            view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, null);
            TextView txt = (TextView) view.findViewById(R.id.tvGroupName);
            txt.setText(item.getGroupName());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.line_content_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_order_id);
            TextView tvMoney = (TextView) view.findViewById(R.id.tvSum);
            TextView tvTime = (TextView) view.findViewById(R.id.tvDateTime);
            TextView tvStatus = (TextView) view.findViewById(R.id.tvType);
            BillBean bill = item.getBill();
            // 结算账单没有商品名称,显示订单号
            String goodsName = bill.getGOODS_NM();
            if (goodsName == null || "".equals(goodsName)) {
                // Example: a bill with an empty GOODS_NM and a null TRADE_ORD_NO shows only the
                // prefix "订单号:".
                goodsName = "订单号:" + (bill.getTRADE_ORD_NO() == null ? "" : bill.getTRADE_ORD_NO());
            }
            tvName.setText(goodsName);
            tvMoney.setText(bill.getAMOUNT());
            tvTime.setText(bill.getTRADE_TIME());
            tvStatus.setText(bill.getTRADE_STATUS());
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both Item type values, 0 and 1, because getItemViewType returns them directly
        // as view type indexes.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == Item.SECTION;
    }

    /**
     * One list row: a day header (type SECTION, groupName set) or a bill (type ITEM, bill set).
     */
    public static class Item {
        /**
         * This value is also the list view type, so it must stay within 0 to getViewTypeCount()-1.
         * isItemViewTypePinned pins only this type.
         */
        public static final int SECTION = 1;
        public static final int ITEM = 0;

        private int type;
        private String groupName;
        private BillBean bill;

        public Item(int type, String groupName, BillBean bill) {
            this.type = type;
            this.groupName = groupName;
            this.bill = bill;
        }

        public int getType() {
            return type;
        }

        public String getGroupName() {
            return groupName;
        }

        public BillBean getBill() {
            return bill;
        }
    }
}
