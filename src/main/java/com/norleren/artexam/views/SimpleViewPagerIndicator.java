package com.norleren.artexam.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equally wide titles with a line under the current one. The owner forwards the pager's
 * scroll progress through scroll (or onPageScrolled); a tap on a title shows its page.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private float translationX;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF6400C8);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView titleView = new TextView(getContext());
            titleView.setText(titles[i]);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Moves the line to page position plus offset (0..1 towards the next page).
     */
    public void scroll(int position, float offset) {
        if (titles.length == 0) {
            return;
        }
        translationX = getWidth() / (float) titles.length * (position + offset);
        invalidate();
    }

    public void onPageScrolled(int position, float offset) {
        scroll(position, offset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) titles.length;
        canvas.drawRect(translationX, getHeight() - indicatorHeight, translationX + tabWidth, getHeight(), indicatorPaint);
    }
}
