/*
 * Turns each NameHolder into a full-width, center-cropped ImageView whose image is loaded from the
 * holder's name string.
 */
package com.norleren.artexam.adapter.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.norleren.artexam.adapter.BaseListAdapter;
import com.norleren.artexam.model.NameHolder;

public class BannerAdapter extends BaseListAdapter<NameHolder> {
	public BannerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NameHolder holder = items.get(position);
		// A new ImageView is built on every call; convertView is not reused.
		ImageView imageView=new ImageView(context);
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The string from getName is passed to the inherited imageLoader as the image source.
		imageLoader.displayImage(holder.getName(),imageView);
		return imageView;
	}
}
