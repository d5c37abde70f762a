/*
 * Drives pull-to-refresh from onTouchEvent by changing the height of an inner header container,
 * and drives load-more from scroll state and footer taps. The flags refreshing, loading and
 * noMoreData gate each other: no pull is possible while refreshing, and no load while refreshing
 * or loading. A refresh or load stays active until the caller ends it with stopRefresh,
 * stopLoadMore or setNoMoreData; the listener only starts the work. Both features stay off until
 * setRefreshEnable or setLoadEnable turns them on.
 */
package com.talsaro.xmweipay.view.billListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It adds exactly one header row (the refresh tip,
 * 0 px high until pulled) and one footer (load more / no more data). Neither row is selectable,
 * so item clicks only come from adapter rows at position 1 .. count; callers subtract one.
 */
public class ListViewPlus extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this value, so the header grows slower than the drag: a 90 px
     * move adds 50 px of header.
     */
    private static final float PULL_RATIO = 1.8f;

    private LinearLayout headerView;// 头部中高度随下拉变化的容器
    private TextView headerText;
    private int headerHeight;// 刷新提示的完整高度,也是松开刷新的临界值
    private LinearLayout footerView;
    private TextView footerText;

    private boolean refreshEnable;
    private boolean loadEnable;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no reference point yet. It is reset on release, and the next MOVE then sets a fresh
     * point instead of jumping.
     */
    private float lastY = -1;
    /**
     * Set once a pull takes over the gesture, so the release is consumed here and never reaches
     * ListView as a tap.
     */
    private boolean pulling;// 本次触摸正在下拉头部
    private ListViewPlusListener listener;

    public ListViewPlus(Context context) {
        super(context);
        init(context);
    }

    public ListViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 50 dp in pixels, e.g. 150 px at density 3. It is used both as the tip height and as the
        // release threshold.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        // ListView measures a header whose height is 0 by its content, so the visible height is
        // set on an inner container instead.
        LinearLayout header = new LinearLayout(context);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        headerText = createTipText(context, "下拉刷新");
        // The tip keeps its full height inside a bottom-aligned container, so while the container
        // is shorter only the lower part of the tip shows.
        headerView.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        header.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerView = new LinearLayout(context);
        footerText = createTipText(context, "加载更多");
        footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays in the list but its text is hidden until setLoadEnable(true).
        footerText.setVisibility(View.GONE);
        addFooterView(footerView, null, false);

        // Registers on super so this list is notified of scroll states for load-more; a ListView
        // keeps only one scroll listener, so a caller's setOnScrollListener would replace it.
        super.setOnScrollListener(this);
    }

    private TextView createTipText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        textView.setText(text);
        return textView;
    }

    public void setListViewPlusListener(ListViewPlusListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) {
            // Collapses any header that is already pulled out.
            setHeaderHeight(0);
        }
    }

    /**
     * Enabling also clears an earlier setNoMoreData, so a refresh can page again.
     */
    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        noMoreData = false;
        loading = false;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setNoMoreData() {
        // The footer stays visible with the no-more text, and startLoadMore returns early until
        // setLoadEnable is called again.
        noMoreData = true;
        loading = false;
        footerText.setText("没有更多数据了");
    }

    /**
     * Must be called when the refresh work ends; until then pulls are ignored and load-more is
     * blocked.
     */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // Keeps the no-more text if setNoMoreData was called during the load.
        if (!noMoreData) {
            footerText.setText("加载更多");
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // Clamps at 0, so dragging back up past the top only closes the header.
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Allows one load at a time, never during a refresh, and none after the last page.
        if (!loadEnable || noMoreData || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("加载中...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing or with refresh off, every event goes straight to ListView.
        if (refreshEnable && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the DOWN was not seen here, the first MOVE only sets the reference point,
                    // giving a delta of 0.
                    if (lastY < 0) {
                        lastY = ev.getRawY();
                    }
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    int current = headerView.getLayoutParams().height;
                    // 只在列表顶部下拉(或已拉出头部)时改变头部高度
                    if (getFirstVisiblePosition() == 0 && (current > 0 || deltaY > 0)) {
                        if (!pulling) {
                            // 下拉时列表本身不再处理这次触摸,避免松手时当作点击
                            pulling = true;
                            // ListView is sent a copy of the event marked CANCEL, so it drops any
                            // pressed row and scroll tracking for this gesture.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // For example, a header at 0 and a 45 px move give 25 px.
                        setHeaderHeight(current + (int) (deltaY / PULL_RATIO));
                        headerText.setText(headerView.getLayoutParams().height > headerHeight ? "松开刷新" : "下拉刷新");
                        // Holds the list at its top while the header grows.
                        setSelection(0);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // With a 150 px threshold, releasing at 160 px starts a refresh and snaps the
                    // header to 150 px; releasing at 100 px collapses it to 0.
                    if (headerView.getLayoutParams().height > headerHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        setHeaderHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (headerView.getLayoutParams().height > 0) {
                        setHeaderHeight(0);
                    }
                    // The release of a pull is consumed, since ListView already received a cancel
                    // for this gesture.
                    if (pulling) {
                        pulling = false;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在最后一行(页脚)时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Each onRefresh should end with stopRefresh, and each onLoadMore with stopLoadMore or
     * setNoMoreData.
     */
    public interface ListViewPlusListener {
        void onRefresh();

        void onLoadMore();
    }
}
