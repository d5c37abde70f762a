/*
 * After each dispatchDraw, draws a copy of the nearest section header at or above the first
 * visible row over the top of the rows. The header view is built from the adapter once per section
 * and cached in pinnedView along with its position; a data change or a new adapter drops the
 * cache. When the next section header reaches the top, the copy is shifted up by the overlap so
 * that it looks pushed away.
 */
package com.talsaro.xmweipay.view.billListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * ListViewPlus that keeps the header row of the current section drawn at the top of the list.
 * The adapter tells which view types are section headers by implementing PinnedViewTypeChecker.
 */
public class PinnedSectionListView extends ListViewPlus {

    private View pinnedView;// 当前置顶的分组头
    private int pinnedPosition = -1;// 置顶分组头在适配器中的位置
    /**
     * Holds the adapter as passed in. ListView wraps it to add the header and footer rows, which
     * is why positions here subtract the header count.
     */
    private ListAdapter dataAdapter;// 未包装头尾的适配器
    /**
     * Any change in the data drops the cached header, so it is rebuilt from the new data on the
     * next draw.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinnedView();
        }

        @Override
        public void onInvalidated() {
            clearPinnedView();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) {
            // The observer is removed from the old adapter first, so old data changes no longer
            // clear the cache.
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        clearPinnedView();
        super.setAdapter(adapter);
    }

    private void clearPinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
    }

    private boolean isPinned(int position) {
        // Called only after dispatchDraw has checked that dataAdapter implements
        // PinnedViewTypeChecker.
        return ((PinnedViewTypeChecker) dataAdapter).isItemViewTypePinned(dataAdapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(dataAdapter instanceof PinnedViewTypeChecker) || getChildCount() == 0) {
            return;
        }
        int headerCount = getHeaderViewsCount();
        int firstVisible = getFirstVisiblePosition();
        int first = firstVisible - headerCount;// 第一行可见数据在适配器中的位置
        if (first < 0 || first >= dataAdapter.getCount()) {
            // 刷新头部可见时列表在顶部,分组头本身就在原位
            return;
        }
        // Walks back from the first visible row to the nearest header row. If there is none,
        // nothing is pinned.
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            // A null convertView makes the adapter build a separate view that is not one of the
            // list's rows. It is measured to the list's content width and laid out at the origin.
            pinnedView = dataAdapter.getView(section, null, this);
            pinnedPosition = section;
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }

        // 下一个分组头到达顶部时把当前分组头推上去
        int offset = 0;
        int pinnedHeight = pinnedView.getHeight();
        // Clamped so that the footer row is never treated as data.
        int last = Math.min(getLastVisiblePosition() - headerCount, dataAdapter.getCount() - 1);
        for (int i = first + 1; i <= last; i++) {
            if (isPinned(i)) {
                View next = getChildAt(i + headerCount - firstVisible);
                if (next != null && next.getTop() - getListPaddingTop() < pinnedHeight) {
                    // For example, a 40 px header with the next header's top at 25 px gives an
                    // offset of -15, so the copy is drawn 15 px higher.
                    offset = next.getTop() - getListPaddingTop() - pinnedHeight;
                }
                break;
            }
        }

        canvas.save();
        // Clips to the list's content area, so the part pushed up over the top padding is not
        // drawn.
        canvas.clipRect(getListPaddingLeft(), getListPaddingTop(), getWidth() - getListPaddingRight(), getHeight());
        canvas.translate(getListPaddingLeft(), getListPaddingTop() + offset);
        drawChild(canvas, pinnedView, getDrawingTime());
        canvas.restore();
    }

    /**
     * Implemented by adapters whose section header rows should stay pinned. The list passes a view
     * type from getItemViewType, not a position.
     */
    public interface PinnedViewTypeChecker {
        boolean isItemViewTypePinned(int viewType);
    }
}
