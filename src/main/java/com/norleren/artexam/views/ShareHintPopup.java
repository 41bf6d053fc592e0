/*
 * A non-focusable hint popup with a transparent background that appears below a given view and
 * shakes sideways. Any touch that reaches it dismisses it and is consumed. showHint works as a
 * toggle: if the hint is already showing, it closes it instead of showing it again.
 */
package com.norleren.artexam.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.PopupWindow;

import com.norleren.artexam.R;

public class ShareHintPopup extends PopupWindow {
	private View hintView;

	public ShareHintPopup(Activity context) {
		LayoutInflater inflater = (LayoutInflater)context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hintView = inflater.inflate(R.layout.view_hint_share, null);

		@SuppressWarnings("deprecation")
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		@SuppressWarnings("deprecation")
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(hintView);
		// Measured with no size limits so its natural width is known before the window width is
		// set from it, plus 60 px.
		hintView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 设置弹出窗体的宽
		this.setWidth(hintView.getMeasuredWidth() + 60);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体外部可触摸
		this.setOutsideTouchable(true);
		this.update();

		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.AnimationPreview);
		this.setFocusable(false);

		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void showHint(View parent) {
		if (!isShowing()) {
			// Placed 460 px to the right of the parent's left edge and 20 px up from its bottom
			// edge.
			showAsDropDown(parent, 460, -20);
			// ViewPropertyAnimator needs API 12. The hint moves 15 px and back four times over 3
			// seconds and ends where it started; below API 12 it just shows without moving.
			if (Build.VERSION.SDK_INT >= 12) {
				hintView.animate().translationXBy(15).setInterpolator(new CycleInterpolator(4))
				        .setDuration(3000);
			}

		} else {
			this.dismiss();
		}
	}
}
