/*
 * Shows the logged-in agent's own withdrawal requests and their review status, grouped by day with
 * the newest day first. The constructor loads three status icons and reads the merchant number
 * once from PreferenceUtil. setBeans stores the list, and the overridden notifyDataSetChanged
 * reruns buildItems to flatten it into SECTION headers and ITEM rows. For each of the three known
 * REVIEW_TYPE values, getView shows a status label with an icon and hides the review control
 * layout.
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
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class AgentReviewHistoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {
    private Activity context;
    private ArrayList<AgentWithdrawReviewBean.ReviewBean> beans;
    private ArrayList<ReviewItem> items;
    private TreeMap<String, ArrayList<AgentWithdrawReviewBean.ReviewBean>> groupedBeans;
    private ReviewActionListener listener;
    Drawable passIcon;
    Drawable refuseIcon;
    /**
     * Icon for requests still under review, used for REVIEW_TYPE 0.
     */
    Drawable reviewingIcon;
    /**
     * Read once when the adapter is created, so a later change to the stored merchant number shows
     * only in a new adapter.
     */
    private String agentId;

    public AgentReviewHistoryAdapter(Activity context, ArrayList<AgentWithdrawReviewBean.ReviewBean> beans) {
        this.context = context;
        this.items = new ArrayList<>();
        this.beans = beans;
        this.groupedBeans = new TreeMap<>();
        passIcon = context.getResources().getDrawable(R.mipmap.xz_pass);
        passIcon.setBounds(0, 0, passIcon.getMinimumWidth(), passIcon.getMinimumHeight());
        refuseIcon = context.getResources().getDrawable(R.mipmap.xz_pass_no);
        refuseIcon.setBounds(0, 0, refuseIcon.getMinimumWidth(), refuseIcon.getMinimumHeight());
        reviewingIcon = context.getResources().getDrawable(R.mipmap.state_ing);
        // Bounds are set because setCompoundDrawables uses them as given.
        reviewingIcon.setBounds(0, 0, reviewingIcon.getMinimumWidth(), reviewingIcon.getMinimumHeight());
        agentId = PreferenceUtil.getMercNum(context);
    }

    public void setBeans(ArrayList<AgentWithdrawReviewBean.ReviewBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Same grouping as the review list. Every TM_SMP must be non-null and at least 8 characters
     * long, and groups are keyed by the full date, not the label string.
     */
    public void buildItems() {
        items.clear();
        groupedBeans.clear();
        // beans must be non-null by the time setBeans or notifyDataSetChanged triggers this loop.
        for (AgentWithdrawReviewBean.ReviewBean bean : beans) {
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
            // The header label is computed at build time, so 今天 reflects the date when
            // notifyDataSetChanged last ran, not when the row is drawn.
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
        // position indexes the flattened list, headers included.
        final ReviewItem reviewItem = (ReviewItem) getItem(position);
        View view = null;
        if (reviewItem.type == ReviewItem.SECTION) {
            view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, null);
            TextView txt = (TextView) view.findViewById(R.id.tvGroupName);
            txt.setText(reviewItem.getGroupName());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_review, null);
            TextView agentIdText = (TextView) view.findViewById(R.id.tv_agent_id);
            TextView withdrawalMoney = (TextView) view.findViewById(R.id.tv_withdraw_money);
            TextView reviewType = (TextView) view.findViewById(R.id.tv_review_type);
            Button pass = (Button) view.findViewById(R.id.btn_pass);
            Button refuse = (Button) view.findViewById(R.id.btn_refuse);
            LinearLayout reviewLayout = (LinearLayout) view.findViewById(R.id.layout_control_review);

            // Every row shows the same stored merchant number rather than a per-request field.
            agentIdText.setText("代理商编号:"+ agentId);
            withdrawalMoney.setText("提现金额："+ CommonUtil.formatMoney(reviewItem.getTAKE_CASH())+"元");
            String type = reviewItem.getREVIEW_TYPE();
            // Unlike the review list, type 0 shows the reviewing label instead of the controls, so
            // all three known states hide reviewLayout. Other values leave the layout's defaults.
            if ("0".equals(type)) {
                reviewLayout.setVisibility(View.GONE);
                reviewType.setVisibility(View.VISIBLE);
                reviewType.setText(R.string.reviewing);
                reviewType.setCompoundDrawables(reviewingIcon, null, null, null);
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
        // Returns ITEM (0) or SECTION (1), which matches the count of 2 below; ListView expects
        // every view type to lie in that range.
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
        // Because the rebuild happens here, any caller of notifyDataSetChanged, not only setBeans,
        // re-derives items and headers from beans.
        buildItems();
        super.notifyDataSetChanged();
    }

    /**
     * Compares the key against today's date, formatted as yyyyMMdd in the default time zone. Keys
     * from buildItems are always 8 characters, so they pass the length check and become month-day
     * labels.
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
     * Same two callbacks as the review list's listener, taking this adapter's own ReviewItem type.
     */
    public interface ReviewActionListener {
        void onPass(ReviewItem bean);
        void onRefuse(ReviewItem bean);
    }

    /**
     * Either a header holding only groupName or a copy of a review bean. type picks which one, and
     * getView reads it to choose the layout.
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
