/*
 * Shows each VideoInfo as a 60 dp square, center-cropped preview image, building a new view on
 * every call. Tapping one starts VideoPlayActivity with the video's URL.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norleren.artexam.activitys.VideoPlayActivity;
import com.norleren.artexam.model.VideoInfo;
import com.norleren.artexam.util.UiUtil;

public class VideoAdapter extends BaseListAdapter<VideoInfo> {

	public VideoAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default places every row in a single view type.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoInfo video = items.get(position);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(UiUtil.dpToPx(60), UiUtil.dpToPx(60)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(video.getPreview(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the URL is passed, under the url key; the player gets nothing else about
				// the video.
				Intent intent = new Intent(context, VideoPlayActivity.class);
				intent.putExtra("url", video.getUrl());
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
