/*
 * List view that asks for more data when the user stops scrolling with the last row on screen.
 * onScroll keeps atBottom current. When scrolling goes idle there, onScrollStateChanged sets
 * loading, reveals the footer, jumps to the end and calls the listener. The caller must then call
 * onLoadComplete or one of its aliases, which hides the footer and clears loading; until then no
 * further load starts.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norleren.artexam.R;

/**
 * 滑动到底部时加载更多的ListView
 * 
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "LoadMoreListView";

    private View footerView;// 底部布局

    private int footerHeight;// 底部布局高度

    private boolean atBottom;// 是否滑到底部

    private boolean loading = false;// 正在加载数据

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    /**
     * 初始化底部布局
     */
    private void initFooter() {
        // measure(0, 0) passes unspecified specs to get the footer's natural height, and a top
        // padding of minus that height hides it while it stays in the list.
        footerView = View.inflate(getContext(), R.layout.layout_load_footview,null);
        // Null data and false make the footer row unselectable.
        addFooterView(footerView, null, false);
        footerView.measure(0, 0);// 测量底部布局
        footerHeight = footerView.getMeasuredHeight();// 计算得到子view测量完毕之后的高
        footerView.setPadding(0, -footerHeight, 0, 0);// 隐藏底部布局
        setOnScrollListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setOnRefreshListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void onLoadComplete() {
        footerView.setPadding(0, -footerHeight, 0, 0);
        loading = false;
    }

    public void loadComplete() { onLoadComplete(); }

    public void onLoadMoreComplete() { onLoadComplete(); }

    public void stopLoadMore() { onLoadComplete(); }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A first visible position of 0 blocks loading, so a list that fits on screen without
        // scrolling never triggers it.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态
            // 滚到底部才会去加载
            if (getFirstVisiblePosition() != 0 && atBottom) {
                // The loading flag keeps a later idle event from starting a second load; getCount
                // includes the footer, so the selection lands on the footer row.
                if (!loading) {// 只有在不加载的时候才加载
                    // 正在加载
                    loading = true;
                    // 显示在底部
                    footerView.setPadding(0, 0, 0, 0);
                    // 跳到最后一个
                    setSelection(getCount() - 1);
                    // With no listener the footer still shows and loading stays set until
                    // onLoadComplete.
                    if (loadMoreListener != null) {
                        // 去加载了
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so atBottom means the footer row is on screen.
        if (getLastVisiblePosition() == totalItemCount - 1) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
