/*
 * Feeds a single grid that mixes videos and images from a map, placing every video before every
 * image. setData must run first: it pulls the two lists from the map and caches their sizes.
 * getCount, getItem and getView all split positions at videoCount, so the grid is empty until
 * setData runs. A tapped video goes to an outside app chosen by its MIME type. A tapped image
 * opens the full-screen viewer on the image list alone, with its cell's screen position and size.
 */
package com.norleren.artexam.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.BigImageDetailActivity;
import com.norleren.artexam.model.VideoInfo;
import com.norleren.artexam.util.ImageOptions;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.SquareCenterImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends BaseAdapter {

	private List<String> imagePaths;
	private List<VideoInfo> videoItems;
	private final Activity activity;
	private int imageCount;
	private int videoCount;
    private Map data;
    private ImageAdapter imageAdapter;
    private VideoAdapter videoAdapter;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    
	public MediaAdapter(Activity act) {
		this.activity = act;
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 0);
	}
    
	/**
	 * Each count is the size of its list, or 0 when the list is null or empty; getCount relies on
	 * the counts, not on the lists.
	 */
	public void setData(Map map) {
		data = map;
		
		// The map must hold a List<String> under images and a List<VideoInfo> under videos. A
		// missing key only leaves that count at 0.
		imagePaths = (List<String>) data.get("images");
		videoItems = (List<VideoInfo>) data.get("videos");
		imageCount = 0;
		videoCount = 0;
		
		if (null != imagePaths && imagePaths.size() > 0) {
			imageCount = imagePaths.size();
		}

		if (null != videoItems && videoItems.size() > 0) {
			videoCount = videoItems.size();
		}
	}
	
	@Override
	public int getCount() {
		return imageCount + videoCount;
	}

	/**
	 * With 2 videos and 3 images, positions 0 and 1 are videos, and position 4 maps to
	 * imagePaths.get(2).
	 */
	@Override
	public Object getItem(int position) {
		// 视频在前，图片在后
		return position < videoCount ? videoItems.get(position) : imagePaths.get(position - videoCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MediaViewHolder {
		ImageView imageView;
		ImageView pauseIcon;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MediaViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(activity, R.layout.item_gridview, null);
			holder = new MediaViewHolder();
			// The layout must use SquareCenterImageView for both ids or these casts fail; the
			// holder keeps them only as ImageView.
			holder.imageView = (SquareCenterImageView) convertView.findViewById(R.id.sciv_detai_image);
			holder.pauseIcon = (SquareCenterImageView) convertView.findViewById(R.id.sciv_pause);

			convertView.setTag(holder);
		} else {
			holder = (MediaViewHolder) convertView.getTag();
		}

		final VideoInfo video;
		if (position < videoCount) {
			// A recycled cell may come from either branch, so the play icon's visibility is set on
			// every bind.
			holder.pauseIcon.setVisibility(View.VISIBLE);
			
			video = videoItems.get(position);
			imageLoader.displayImage(video.getPreview(), holder.imageView);
		} else {
			holder.pauseIcon.setVisibility(View.GONE);
			
			String url = imagePaths.get(position - videoCount);
			imageLoader.displayImage(url, holder.imageView);
			
			video = null;
		}
		
		// The listener needs a final copy. It reads the holder's image view at tap time to measure
		// where the cell sits on screen.
		final MediaViewHolder holderRef = holder;
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position < videoCount && video != null) {
					openWithExternalApp(video);
				} else {
	    			Intent intent = new Intent(activity, BigImageDetailActivity.class);
	    			// The images list from the map must be an ArrayList for this cast. The viewer
	    			// receives only images, so the position is shifted back by videoCount.
	    			intent.putExtra("images", (ArrayList<String>) imagePaths);
	    			intent.putExtra("position", position - videoCount);
	    			int[] screenLocation = new int[2];
	    			holderRef.imageView.getLocationOnScreen(screenLocation);
	    			intent.putExtra("locationX", screenLocation[0]);
	    			intent.putExtra("locationY", screenLocation[1]);
	    			intent.putExtra("width", holderRef.imageView.getWidth());
	    			intent.putExtra("height", holderRef.imageView.getHeight());
	    			activity.startActivity(intent);
	    			// Passing 0 for both animations turns off the default activity transition.
	    			activity.overridePendingTransition(0, 0);			
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * The MIME type is guessed from the URL's extension. It may be null for an unknown extension,
	 * and the intent then carries no type. With no app to open it, a toast says so.
	 */
	private void openWithExternalApp(VideoInfo item) {
        // 创建外部应用调用
        String extension = MimeTypeMap.getFileExtensionFromUrl(item.getUrl());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(item.getUrl()), mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "没有可以播放该视频的应用");
        }
	}

}
