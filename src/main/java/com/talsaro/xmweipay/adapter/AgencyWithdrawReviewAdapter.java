/*
 * Lists withdrawal requests awaiting review, grouped by day with the newest day first. buildItems
 * flattens the beans into dated SECTION headers and ITEM rows. The overridden notifyDataSetChanged
 * reruns buildItems, so setBeans is the way to load data. getView draws each row according to its
 * REVIEW_TYPE and forwards taps on the pass and refuse buttons to the ReviewActionListener given
 * to setListener. Header rows are pinned by PinnedSectionListView.
 */
package com.talsaro.xmweipay.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.AgentWithdrawReviewBean;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class AgencyWithdrawReviewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
    private Activity context;
    private ArrayList<AgentWithdrawReviewBean.ReviewBean> beans;
    private ArrayList<ReviewItem> items;
    private TreeMap<String, ArrayList<AgentWithdrawReviewBean.ReviewBean>> groupedBeans;
    private ReviewActionListener listener;
    /**
     * Status icons are loaded once and shared by every row.
     */
    Drawable passIcon;
    Drawable refuseIcon;

    public AgencyWithdrawReviewAdapter(Activity context, ArrayList<AgentWithdrawReviewBean.ReviewBean> beans) {
        this.context = context;
        this.items = new ArrayList<>();
        this.beans = beans;
        this.groupedBeans = new TreeMap<>();
        passIcon = context.getResources().getDrawable(R.mipmap.xz_pass);
        // setCompoundDrawables draws a drawable at its own bounds, so each icon is given its
        // minimum size here; without bounds it would show with no size.
        passIcon.setBounds(0, 0, passIcon.getMinimumWidth(), passIcon.getMinimumHeight());
        refuseIcon = context.getResources().getDrawable(R.mipmap.xz_pass_no);
        refuseIcon.setBounds(0, 0, refuseIcon.getMinimumWidth(), refuseIcon.getMinimumHeight());
    }

    public void setBeans(ArrayList<AgentWithdrawReviewBean.ReviewBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items from beans. TM_SMP must be at least 8 characters, and its first eight form
     * the day key. Within a day, beans keep the order they have in beans.
     */
    public void buildItems() {
        items.clear();
        groupedBeans.clear();
        for (AgentWithdrawReviewBean.ReviewBean bean : beans) {
            // Grouping is by the full date, so days of different years stay apart and sort in
            // order; the header shows the day's label.
            String key = bean.getTM_SMP().substring(0,8);
            if (groupedBeans.containsKey(key)) {
                groupedBeans.get(key).add(bean);
            } else {
                ArrayList<AgentWithdrawReviewBean.ReviewBean> groups = new ArrayList<>();
                groups.add(bean);
                groupedBeans.put(key, groups);
            }
        }
        // 内容数据降序排列
        for (Map.Entry<String, ArrayList<AgentWithdrawReviewBean.ReviewBean>> entry : groupedBeans.descendingMap().entrySet()) {
            items.add(new ReviewItem(ReviewItem.SECTION, formatGroupDate(entry.getKey())));
            for (AgentWithdrawReviewBean.ReviewBean bean : entry.getValue()) {
                items.add(new ReviewItem(ReviewItem.ITEM, bean));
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
        final ReviewItem reviewItem = (ReviewItem) getItem(position);
        View view = null;
        if (reviewItem.type == ReviewItem.SECTION) {
            view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, null);
            TextView txt = (TextView) view.findViewById(R.id.tvGroupName);
            txt.setText(reviewItem.getGroupName());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_review, null);
            TextView agentId = (TextView) view.findViewById(R.id.tv_agent_id);
            TextView withdrawalMoney = (TextView) view.findViewById(R.id.tv_withdraw_money);
            TextView reviewType = (TextView) view.findViewById(R.id.tv_review_type);
            Button pass = (Button) view.findViewById(R.id.btn_pass);
            Button refuse = (Button) view.findViewById(R.id.btn_refuse);
            LinearLayout reviewLayout = (LinearLayout) view.findViewById(R.id.layout_control_review);
            // The agent number comes from each request's MERC_ID, unlike the history list, which
            // shows the stored merchant number on every row.
            agentId.setText("代理商编号:"+ reviewItem.getMERC_ID());
            withdrawalMoney.setText("提现金额："+ CommonUtil.formatMoney(reviewItem.getTAKE_CASH())+"元");
            String type = reviewItem.getREVIEW_TYPE();
            // REVIEW_TYPE 0 means pending: the control layout shows and the status text hides.
            // Types 1 and 2 hide the controls and show the passed or refused label with its icon.
            // Any other value leaves both at the layout's defaults.
            if ("0".equals(type)) {
                reviewLayout.setVisibility(View.VISIBLE);
                reviewType.setVisibility(View.GONE);
            } else if ("1".equals(type)) {
                reviewLayout.setVisibility(View.GONE);
                reviewType.setVisibility(View.VISIBLE);
                reviewType.setText(R.string.passed);
                reviewType.setCompoundDrawables(passIcon, null, null, null);
            } else if ("2".equals(type)) {
                reviewLayout.setVisibility(View.GONE);
                reviewType.setVisibility(View.VISIBLE);
                reviewType.setText(R.string.refused);
                reviewType.setCompoundDrawables(refuseIcon, null, null, null);
            }

            // The handlers capture this row's reviewItem. setListener must have been called before
            // a button is tapped, because listener is used directly.
            pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPass(reviewItem);
                }
            });

            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefuse(reviewItem);

                }
            });
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for request rows and 1 for headers, both within the 2 types declared below.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == ReviewItem.SECTION) return true;
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Items are rebuilt first so the base notification sees the new count and view types.
        buildItems();
        super.notifyDataSetChanged();
    }

    /**
     * 时间格式化
     */
    private String formatGroupDate(String datestr) {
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
     * Callbacks for the two review buttons; each receives the row item, which carries the
     * request's copied fields.
     */
    public interface ReviewActionListener {
        void onPass(ReviewItem bean);
        void onRefuse(ReviewItem bean);
    }

    public void setListener(ReviewActionListener listener) {
        this.listener = listener;
    }

    /**
     * One row of the flattened list, chosen by type: a header holding only groupName or a copy of
     * a review bean. SECTION and ITEM are compile-time constants, which a non-static inner class
     * may declare.
     */
    public class ReviewItem extends AgentWithdrawReviewBean.ReviewBean implements Serializable {
        private String groupName;
        // 标识名称和内容项
        public static final int SECTION = 1;
        public static final int ITEM = 0;

        public int type;

        public ReviewItem(int type, AgentWithdrawReviewBean.ReviewBean bean) {
            super(bean);
            this.type = type;
        }

        public ReviewItem(int type, String groupName) {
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
