/*
 * Relative layout that inflates the carousel banner layout into itself from every constructor and
 * adds no behavior of its own.
 */
package com.norleren.artexam.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norleren.artexam.R;

/**
 * 轮播视图
 */
public class CarouselBanner extends RelativeLayout {
	
	private View rootView;

	public CarouselBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	public CarouselBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public CarouselBanner(Context context) {
		super(context);
		setupView(context);
	}
	
	/**
	 * This four-argument constructor exists only on API 21 and later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CarouselBanner(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setupView(context);
	}

	/**
	 * 初始化轮播图视图
	 * @param context
	 */
	private void setupView(Context context){
		// With attachToRoot true, inflate returns the root passed in, so rootView holds this
		// banner, not the layout's top view.
		rootView=LayoutInflater.from(context).inflate(R.layout.custom_layout_carousel_banner, this, true);
	}
	
}
