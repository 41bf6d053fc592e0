/*
 * A card for one rating entry: avatar, name, date, subject, class, star rating, the first comment
 * with its photos, and later appended comments, each labelled with the time since the first.
 * setData fills it from Comments. setExpert reuses the same views for an ExpertComment and hides
 * the class, rating and appended parts. Photos load through the shared ImageLoader, and a tap
 * opens BigImageDetailActivity with the photo's screen position and size.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.BigImageDetailActivity;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.model.Comments.CommentsEntity;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.util.TimeFormatUtils;
import com.norleren.artexam.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRateItemView extends LinearLayout {
	private final Context context;

	private TextView teacherNameText;
	private ImageView headerImage;
	private TextView dateText;
	private TextView professorText;
	private TextView classText;
	private TextView contentText;
	private RatingBar ratingBar;
	private LinearLayout photoLayout;
	private LinearLayout appendLayout;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public UserRateItemView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public UserRateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		// Used only for the avatar: one placeholder for loading, empty and failed images, memory
		// and disk caching, and rounded drawing. Comment photos load with the loader's defaults.
		displayOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.album_default)
		        .showImageForEmptyUri(R.drawable.album_default)
		        .showImageOnFail(R.drawable.album_default).cacheInMemory(true)
		        .cacheOnDisk(true)
		        .displayer(
		                new RoundedBitmapDisplayer(360)).build();

		// Inflated into this layout itself, so the views looked up below are its children.
		View contentView = View.inflate(context, R.layout.layout_user_rate_item, this);
		this.headerImage = (ImageView) contentView.findViewById(R.id.riv_rate_header);
		this.teacherNameText = (TextView) contentView.findViewById(R.id.tv_rate_teacher_name);
		this.dateText = (TextView) contentView.findViewById(R.id.tv_rate_date);
		this.professorText = (TextView) contentView.findViewById(R.id.tv_rate_professor);
		this.classText = (TextView) contentView.findViewById(R.id.tv_rate_class);
		this.contentText = (TextView) contentView.findViewById(R.id.tv_rate_content);
		this.ratingBar = (RatingBar) contentView.findViewById(R.id.rb_rate_sorce);
		this.photoLayout = (LinearLayout) contentView.findViewById(R.id.ll_add_rate_photo);
		this.appendLayout = (LinearLayout) contentView.findViewById(R.id.ll_append);
	}

	public void setData(Comments data) {
		imageLoader.displayImage(data.studentHeadImg, headerImage, displayOptions);
		this.teacherNameText.setText(data.studentUserName);
		this.dateText.setText(TimeFormatUtils.formatDate(data.ctime));
		this.professorText.setText(data.subjectName);
		this.classText.setText("(" + data.className + ")");
		// The three scores are summed and divided by 6.0; for example, 5, 4 and 3 give 12 / 6.0 =
		// 2.0 stars.
		float rating = (float) ((data.demoScore + data.methodScore + data.attitudeScore) / 6.0);
		this.ratingBar.setRating(rating);

		List<Comments.CommentsEntity> comments = data.comments;
		// With null or empty comments nothing below runs, so text, photos and appended entries
		// from an earlier bind stay on screen.
		if (comments != null && comments.size() > 0) {
			this.photoLayout.setVisibility(View.VISIBLE);
			// Cleared before addImages, because its child-count check would otherwise skip adding
			// photos when the view is reused.
			this.photoLayout.removeAllViews();
			CommentsEntity commentsEntity = comments.get(0);
			final List<String> photos = commentsEntity.photos;
			if (photos != null && photos.size() > 0) {
				this.photoLayout.setVisibility(View.VISIBLE);
				this.addImages(this.photoLayout, photos);
			} else {
				this.photoLayout.removeAllViews();
				this.photoLayout.setVisibility(View.GONE);
			}
			this.contentText.setText(commentsEntity.words);
			if (comments.size() > 1) {
				this.appendLayout.setVisibility(View.VISIBLE);
				// appendLayout is not cleared here, and entries are built only while it has fewer
				// children than there are comments. Each appended comment adds two or three
				// children, so after one build a later bind of the same view with the same
				// comments adds nothing.
				if (this.appendLayout.getChildCount() < comments.size()) {
					for (int i = 1; i < comments.size(); i++) {
						CommentsEntity e = comments.get(i);
						// Time since the first comment's ctime, in ctime's own unit, passed to
						// formatDuration for the label.
						long appendTime = e.ctime - data.ctime;
						TextView appendTimeText = new TextView(this.context);
						LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						        LayoutParams.WRAP_CONTENT);
						appendTimeText.setLayoutParams(params);
						appendTimeText.setTextColor(Color.parseColor("#6400c8"));
						appendTimeText.setText("[" + TimeFormatUtils.formatDuration(appendTime) + "后追加]");
						this.appendLayout.addView(appendTimeText);
						TextView appendContentText = new TextView(this.context);
						appendContentText.setLayoutParams(params);
						appendContentText.setText(e.words);
						this.appendLayout.addView(appendContentText);
						if (e.photos != null && e.photos.size() > 0) {
							LinearLayout appendImageLayout = new LinearLayout(this.context);
							appendImageLayout.setLayoutParams(params);
							appendImageLayout.setOrientation(LinearLayout.HORIZONTAL);
							this.addImages(appendImageLayout, e.photos);
							this.appendLayout.addView(appendImageLayout);
						}
					}
				}

			} else {
				this.appendLayout.setVisibility(View.GONE);
			}

		}
	}

	private void addImages(LinearLayout container, final List<String> photos) {
		if (container != null) {
			// Images are added only while the container has fewer children than there are photos;
			// existing children are kept.
			if (container.getChildCount() < photos.size()) {
				for (int i = 0; i < photos.size(); i++) {
					final int position = i;
					final ImageView imageView = new ImageView(this.context);
					LayoutParams params = new LayoutParams(UiUtil.dpToPx(60), UiUtil.dpToPx(60));
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The padding is in raw pixels, while the 60 dp size scales with screen
					// density.
					imageView.setPadding(5, 0, 0, 5);
					imageLoader.displayImage(photos.get(i), imageView);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// photos must be an ArrayList at runtime, or this cast throws when the
							// image is tapped.
							openImageViewer((ArrayList<String>)photos, position, imageView);
						}
					});
					container.addView(imageView);
				}
			}

		}
	}

	/**
	 * Sends the image list, the tapped index and the view's on-screen x, y, width and height as
	 * extras.
	 */
	private void openImageViewer(final ArrayList<String> photos, int index, ImageView imageView) {
		Intent intent = new Intent(this.context, BigImageDetailActivity.class);
		intent.putExtra("images", photos);
		intent.putExtra("position", index);
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", imageView.getWidth());
		intent.putExtra("height", imageView.getHeight());
		this.context.startActivity(intent);
	}

	/**
	 * photoLayout is left unchanged, so photos from an earlier setData on this view stay visible.
	 */
	public void setExpert(ExpertComment expertComment) {
		this.classText.setVisibility(View.GONE);
		this.ratingBar.setVisibility(View.GONE);
		this.appendLayout.setVisibility(View.GONE);

		imageLoader.displayImage(expertComment.getExpertHeadImg(), this.headerImage, displayOptions);
		this.teacherNameText.setText(expertComment.getExpertRealName());
		this.dateText.setText(TimeFormatUtils.formatDate(expertComment.getCtime()));
		this.professorText.setText(expertComment.getExpertDesc());
		this.contentText.setText(expertComment.getWords());

	}

}
