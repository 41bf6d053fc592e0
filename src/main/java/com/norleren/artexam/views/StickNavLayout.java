/*
 * Lays out a top view, an optional indicator and a ViewPager in one column that is taller than the
 * layout itself. It moves between them by scrolling the layout's own content vertically, always
 * clamped to 0..topViewHeight. onMeasure gives the pager the full height minus the indicator and
 * records topViewHeight, which then bounds scrollTo. onInterceptTouchEvent takes a vertical drag
 * away from the children only when the top view can still move. onTouchEvent then scrolls by each
 * move's delta and on release starts an OverScroller fling, which computeScroll advances frame by
 * frame.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.norleren.artexam.R;

/**
 * Vertical layout of a top view (first child), an optional tab indicator
 * (id_stickynavlayout_indicator) and a ViewPager (id_stickynavlayout_viewpager). Dragging up first
 * scrolls the top view away until the indicator sticks at the top; the pager then fills the rest.
 * Dragging down brings the top view back once the current page's list
 * (id_stickynavlayout_innerscrollview, or the page itself) is scrolled to its start.
 */
public class StickNavLayout extends LinearLayout {

    /**
     * onScroll gets 0 when the top view is fully shown, 1 when it is scrolled up.
     */
    public interface OnScrollListener {
        void onScroll(int state);
    }

    private View topView;
    private View indicatorView;
    private ViewPager viewPager;
    /**
     * Maximum scroll offset: at this value the indicator sits at the layout's top edge. It is 0
     * until the first onMeasure, so scrolls before then are clamped to 0.
     */
    private int topViewHeight;
    private OnScrollListener onScrollListener;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    /**
     * y of the last handled event, shared by onInterceptTouchEvent and onTouchEvent so a drag
     * taken over from a child continues from where the intercept left it.
     */
    private float lastY;
    /**
     * Set once this layout owns the gesture; cleared on down, up and cancel so each gesture must
     * pass the touch slop again.
     */
    private boolean dragging;

    public StickNavLayout(Context context) {
        this(context, null);
    }

    public StickNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the top view whatever its id. The other two are found by id and may
        // be null: a null indicator counts as height 0, and a null pager makes onMeasure keep
        // LinearLayout's own sizes.
        topView = getChildAt(0);
        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topView == null || viewPager == null) {
            return;
        }
        // the top view keeps its full height and the pager gets the whole height below the
        // indicator, so the layout is taller than itself
        topView.measure(MeasureSpec.makeMeasureSpec(topView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: layout 1000 px tall, indicator 100, top view 300 → pager 900 and measured
        // height 1300. Scrolling up by 300 leaves the indicator at the top with the pager filling
        // the remaining 900.
        int indicatorHeight = indicatorView == null ? 0 : indicatorView.getMeasuredHeight();
        int pagerHeight = getMeasuredHeight() - indicatorHeight;
        viewPager.measure(MeasureSpec.makeMeasureSpec(viewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
        topViewHeight = topView.getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), topViewHeight + indicatorHeight + pagerHeight);
    }

    /**
     * True when the list of the page on screen is at its start.
     */
    private boolean isPageAtTop() {
        if (viewPager == null) {
            return true;
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // The page on screen is the child whose left edge lies within half a page width of the
            // pager's scroll position; max(1, …) keeps the threshold positive while widths are
            // still 0.
            if (Math.abs(page.getLeft() - viewPager.getScrollX()) < Math.max(1, page.getWidth() / 2)) {
                View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
                // canScrollVertically(-1) is false when the content cannot move further toward its
                // start, so the page counts as at its top.
                return !(inner != null ? inner : page).canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean topHidden = getScrollY() >= topViewHeight;
                    // Up-drags are taken while part of the top view still shows, down-drags only
                    // when the layout is scrolled and the page's list is at its start; in every
                    // other case the child keeps the event and scrolls itself.
                    if ((dy < 0 && !topHidden) || (dy > 0 && getScrollY() > 0 && isPageAtTop())) {
                        dragging = true;
                        // Restarting from here keeps onTouchEvent from applying the slop distance
                        // already travelled as one jump.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling so the finger catches the content where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = event.getY();
                // Claiming the down keeps later moves coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving down (dy > 0) lowers scrollY and brings the top view back;
                    // scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    // The velocity is negated because an upward finger (negative velocity) must
                    // raise scrollY; the 0..topViewHeight bounds keep a fling from passing the
                    // stick point.
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, topViewHeight);
                    invalidate();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Falls through from ACTION_UP, so the tracker is recycled on both ends of a
                // gesture and obtained again on the next event.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path (scrollBy, fling) ends here. Example with topViewHeight 300: a request
        // for 350 becomes 300 and −20 becomes 0; the listener is called only when the clamped
        // value differs from the current one, so dragging further at a bound reports nothing.
        y = Math.max(0, Math.min(y, topViewHeight));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (onScrollListener != null) {
                // Any offset above 0 reports 1, including a top view only partly scrolled away.
                onScrollListener.onScroll(y == 0 ? 0 : 1);
            }
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls computeScroll while drawing; invalidating keeps frames coming until
        // the scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
