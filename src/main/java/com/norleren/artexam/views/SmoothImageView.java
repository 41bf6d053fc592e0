package com.norleren.artexam.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that grows from the on-screen bounds of a thumbnail to its own bounds (enter) and
 * shrinks back to them (exit). The listener hears STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT when
 * the animation ends.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private int originalWidth, originalHeight, originalLocationX, originalLocationY;
    private boolean enterPending;
    private ValueAnimator animator;
    private OnTransformListener onTransformListener;

    public interface OnTransformListener {
        void onTransform(int status);
    }

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTransformListener(OnTransformListener onTransformListener) {
        this.onTransformListener = onTransformListener;
    }

    /**
     * Size and screen location of the thumbnail the transitions start from and end at.
     */
    public void setOriginalBounds(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    /**
     * Enter transition; before the first layout it waits for it.
     */
    public void playEnterAnimation() {
        if (getWidth() == 0 || getHeight() == 0) {
            enterPending = true;
        } else {
            transform(STATE_TRANSFORM_IN);
        }
    }

    public void transformIn(int width, int height, int locationX, int locationY) {
        setOriginalBounds(width, height, locationX, locationY);
        playEnterAnimation();
    }

    public void transformOut() {
        enterPending = false;
        transform(STATE_TRANSFORM_OUT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (enterPending && getWidth() > 0 && getHeight() > 0) {
            enterPending = false;
            transform(STATE_TRANSFORM_IN);
        }
    }

    private void transform(final int state) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setPivotX(0f);
        setPivotY(0f);
        int[] location = new int[2];
        getLocationOnScreen(location);
        final float startScaleX = getWidth() == 0 ? 1f : (float) originalWidth / getWidth();
        final float startScaleY = getHeight() == 0 ? 1f : (float) originalHeight / getHeight();
        final float startX = originalLocationX - location[0];
        final float startY = originalLocationY - location[1];
        // fraction 0 is the thumbnail's bounds, 1 the view's own bounds
        animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                setScaleX(startScaleX + (1f - startScaleX) * fraction);
                setScaleY(startScaleY + (1f - startScaleY) * fraction);
                setTranslationX(startX * (1f - fraction));
                setTranslationY(startY * (1f - fraction));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onTransformListener != null) {
                    onTransformListener.onTransform(state);
                }
            }
        });
        animator.start();
    }
}
