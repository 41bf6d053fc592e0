/*
 * Shows a grid of image URLs, building a fresh square, center-cropped image view for every cell
 * instead of recycling one. A tap opens the full-screen viewer. It passes the whole URL list, the
 * tapped index, and the cell's on-screen position and size, so the viewer can start its transition
 * from that spot.
 */
package com.norleren.artexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.BigImageDetailActivity;
import com.norleren.artexam.util.ImageOptions;
import com.norleren.artexam.views.SquareCenterImageView;

import java.util.ArrayList;

/**
 * 显示图片的GridView
 */
public class ImageAdapter extends BaseListAdapter<String> {
	protected ImageLoader photoLoader;
	private DisplayImageOptions photoOptions;

	private Activity activity;

	public ImageAdapter(Context context) {
		super(context);
		// The context must be an Activity, because both this cast and the
		// overridePendingTransition call on click need one.
		this.activity = (Activity) context;
		photoLoader = ImageLoader.getInstance();
		photoOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default,
				0);
	}

	/*
	 * 返回显示图片控件
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SquareCenterImageView imageView = new SquareCenterImageView(activity);
		// 设置图片的填充方式
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoLoader.displayImage(items.get(position), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BigImageDetailActivity.class);
				// The cast holds because the base adapter creates items as an ArrayList, and its
				// mutators only clear and add to it.
				intent.putExtra("images", (ArrayList<String>) items);
				intent.putExtra("position", position);
				int[] screenLocation = new int[2];
				imageView.getLocationOnScreen(screenLocation);
				intent.putExtra("locationX", screenLocation[0]);
				intent.putExtra("locationY", screenLocation[1]);
				intent.putExtra("width", imageView.getWidth());
				intent.putExtra("height", imageView.getHeight());
				context.startActivity(intent);
				activity.overridePendingTransition(0, 0);

			}
		});
		return imageView;

	}
}
