/*
 * Turns a flat list of agency trade records into a day-grouped list for a PinnedSectionListView.
 * buildItems buckets the beans by the first eight characters of TM_SMP in a TreeMap, then walks it
 * newest day first, adding one SECTION header item followed by that day's ITEM rows. The
 * overridden notifyDataSetChanged reruns buildItems before notifying, so setBeans or any notify
 * call keeps items in step with beans. Until one of them is called, items is empty and the list
 * shows nothing. Header rows are reported as pinned.
 */
package com.talsaro.xmweipay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.AgencyTradeBean;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class AgencyTradeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
    private Activity context;
    private ArrayList<AgencyTradeBean.AgencyBean> beans;
    private ArrayList<AgencyItem> items;
    /**
     * Scratch map reused by buildItems. Because yyyyMMdd keys are fixed-width digits, the
     * TreeMap's string order equals date order.
     */
    private TreeMap<String, ArrayList<AgencyTradeBean.AgencyBean>> groupedBeans;

    public AgencyTradeAdapter(Activity context, ArrayList<AgencyTradeBean.AgencyBean> beans) {
        this.context = context;
        this.items = new ArrayList<>();
        this.beans = beans;
        this.groupedBeans = new TreeMap<>();
    }

    public void setBeans(ArrayList<AgencyTradeBean.AgencyBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills items from beans. Each bean's TM_SMP must be at least 8 characters, or
     * substring throws. Beans keep their original order within a day; only the days are sorted.
     */
    public void buildItems() {
        items.clear();
        groupedBeans.clear();
        for (AgencyTradeBean.AgencyBean bean : beans) {
            // 将beans按照日期进行分组,键为完整日期,便于跨年排序
            String key = bean.getTM_SMP().substring(0,8);
            if (groupedBeans.containsKey(key)) {
                groupedBeans.get(key).add(bean);
            } else {
                ArrayList<AgencyTradeBean.AgencyBean> groups = new ArrayList<>();
                groups.add(bean);
                groupedBeans.put(key, groups);
            }
        }

        // 内容数据降序排列
        for (Map.Entry<String, ArrayList<AgencyTradeBean.AgencyBean>> entry : groupedBeans.descendingMap().entrySet()) {
            // 添加组名
            items.add(new AgencyItem(AgencyItem.SECTION, formatGroupDate(entry.getKey())));
            // 添加组内容
            for (AgencyTradeBean.AgencyBean bean : entry.getValue()) {
                items.add(new AgencyItem(AgencyItem.ITEM, bean));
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
        AgencyItem item = (AgencyItem) getItem(position);
        View view = null;

        // Header items carry only groupName; trade items carry the copied bean fields shown below.
        if (item.type == AgencyItem.SECTION) {
            view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, null);
            TextView txt = (TextView) view.findViewById(R.id.tvGroupName);
            txt.setText(item.getGroupName());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.line_content_layout, null);
            TextView tvOrderId = (TextView) view.findViewById(R.id.tv_order_id);
            TextView tvMoney = (TextView) view.findViewById(R.id.tvSum);
            TextView tvTime = (TextView) view.findViewById(R.id.tvDateTime);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            tvOrderId.setText("订单号:" + CommonUtil.formatOrderNum(item.getORDER_NUM()));
            tvMoney.setText(CommonUtil.formatMoney(item.getTRAN_COST()));
            tvType.setText(item.getAGENTLOW_NM());
            tvTime.setText(CommonUtil.formatTime(item.getTM_SMP()));
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType: ITEM is 0 and SECTION is 1.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == AgencyItem.SECTION) return true;
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds items before the base class notifies observers, so the list reads the new count
        // and types.
        buildItems();
        super.notifyDataSetChanged();
    }

    /**
     * Turns a yyyyMMdd key into a header label. A key equal to the device's current date in the
     * default time zone gives 今天. Any other key of 8 or more characters gives its month and day
     * digits followed by 月 and 日, keeping leading zeros. Null or short input gives an empty
     * string.
     */
    static String formatGroupDate(String datestr) {
        String result = "";
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String current = sf.format(date);
        if (current.equals(datestr)) {
            result = "今天";
        } else if (datestr != null && !"".equals(datestr) && datestr.length() >= 8) {
            result = datestr.substring(4, 6) + "月" + datestr.substring(6, 8) + "日";
        }

        return result;
    }

    /**
     * One row of the flattened list, told apart by type. It is either a header holding only
     * groupName, built through the parent's no-argument constructor, or a copy of a trade bean
     * made by the parent's copy constructor.
     */
    public class AgencyItem extends AgencyTradeBean.AgencyBean implements Serializable {
        private String groupName;
        // 标识名称和内容项
        public static final int SECTION = 1;
        public static final int ITEM = 0;

        public int type;

        public AgencyItem(int type, AgencyTradeBean.AgencyBean bean) {
            super(bean);
            this.type = type;
        }

        public AgencyItem(int type, String groupName) {
            this.type = type;
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
