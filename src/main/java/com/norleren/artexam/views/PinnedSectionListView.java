package com.norleren.artexam.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose current section header stays pinned at the top while its rows scroll under it;
 * the next header pushes it out. Its adapter tells which view types are section headers.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView.
     */
    public interface PinnedSectionAdapter extends ListAdapter {
        /**
         * @param viewType a row's getItemViewType
         * @return true for the view types of section headers
         */
        boolean isSectionHeader(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedViewType = -1;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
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
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pinnedPosition = -1;
        pinnedView = null;
        pinnedViewType = -1;
        super.setAdapter(adapter);
    }

    private boolean isHeader(ListAdapter adapter, int position) {
        return ((PinnedSectionAdapter) adapter).isSectionHeader(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionAdapter) || getChildCount() == 0) {
            return;
        }
        // the header of the section the first visible row belongs to
        int first = getFirstVisiblePosition();
        int header = Math.min(first, adapter.getCount() - 1);
        while (header >= 0 && !isHeader(adapter, header)) {
            header--;
        }
        if (header < 0) {
            return;
        }
        if (header != pinnedPosition || pinnedView == null) {
            int viewType = adapter.getItemViewType(header);
            pinnedView = adapter.getView(header, viewType == pinnedViewType ? pinnedView : null, this);
            pinnedViewType = viewType;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = header;
        }
        // the next visible header pushes the pinned one up
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && isHeader(adapter, position)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight()) {
                    offset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
        pinnedView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
