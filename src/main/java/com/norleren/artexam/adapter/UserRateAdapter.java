/*
 * Builds student review rows: head image, name, date, subject, class, an averaged star rating, the
 * first comment's words and photos, and any follow-up comments added as generated views. Photo
 * thumbnails are created at runtime in addImages, and each opens BigImageDetailActivity through
 * openBigImage with the tapped index and the thumbnail's screen position. Dynamic layouts are
 * emptied before they are refilled, so recycled rows show only the current review. The constructor
 * casts its context to Activity, which then creates the generated views and overrides the launch
 * transition.
 */
package com.norleren.artexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.BigImageDetailActivity;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.util.TimeFormatUtils;
import com.norleren.artexam.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRateAdapter extends BaseListAdapter<Comments> {
    private static final String TAG = "UserRateAdapter";
    /**
     * The same object as the base context, cast once here; a context that is not an Activity makes
     * the constructor throw ClassCastException.
     */
    private final Activity activity;

    public UserRateAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        Comments item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_user_rate_item, parent, false);
            h = new ViewHolder();
            h.headerImage = (ImageView) convertView.findViewById(R.id.riv_rate_header);
            h.teacherNameText = (TextView) convertView.findViewById(R.id.tv_rate_teacher_name);
            h.dateText = (TextView) convertView.findViewById(R.id.tv_rate_date);
            h.professorText = (TextView) convertView.findViewById(R.id.tv_rate_professor);
            h.classText = (TextView) convertView.findViewById(R.id.tv_rate_class);
            h.contentText = (TextView) convertView.findViewById(R.id.tv_rate_content);
            h.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_rate_sorce);
            h.photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_rate_photo);
            h.appendLayout = (LinearLayout) convertView.findViewById(R.id.ll_append);

            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(item.studentHeadImg, h.headerImage, displayOptions);
        h.teacherNameText.setText(item.studentUserName);
        h.dateText.setText(TimeFormatUtils.formatDate(item.ctime));
        h.professorText.setText(item.subjectName);
        h.classText.setText("(" + item.className + ")");
        // The three scores are summed and divided by 6.0: scores of 8, 9 and 10 give 27 / 6.0 =
        // 4.5 stars.
        float rating = (float) ((item.demoScore + item.methodScore + item.attitudeScore) / 6.0);
        h.ratingBar.setRating(rating);
        List<Comments.CommentsEntity> comments = item.comments;
        // The first entry is the main review; any entries after it are treated as follow-ups.
        if (comments != null && comments.size() > 0) {
            h.photoLayout.setVisibility(View.VISIBLE);
            // Cleared before addImages, whose child-count test would otherwise skip adding when
            // old thumbnails at least as many as the new photos are still present.
            h.photoLayout.removeAllViews();
            Comments.CommentsEntity commentsEntity = comments.get(0);
            List<String> photos = commentsEntity.photos;
            if (photos != null && photos.size() > 0) {
                h.photoLayout.setVisibility(View.VISIBLE);
                addImages(h.photoLayout, photos);
            } else {
                h.photoLayout.removeAllViews();
                h.photoLayout.setVisibility(View.GONE);
            }
            h.contentText.setText(commentsEntity.words);
            if (comments.size() > 1) {
                h.appendLayout.setVisibility(View.VISIBLE);
                // Emptied first, like the photo layout, so a recycled row shows only this item's
                // follow-ups. Each follow-up adds two views, or three when it has photos.
                h.appendLayout.removeAllViews();
                // Right after the clear the child count is zero, so this test passes whenever
                // there is at least one follow-up.
                if (h.appendLayout.getChildCount() < comments.size()) {
                    for (int i = 1; i < comments.size(); i++) {
                        Comments.CommentsEntity append = comments.get(i);
                        // Measured from the main review's ctime to the follow-up's ctime, then
                        // turned into the bracketed label text by formatDuration.
                        long duration = append.ctime - item.ctime;
                        TextView t1 = new TextView(activity);
                        // One params object is shared by the label, the text and the photo row,
                        // all wrap-content.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        t1.setLayoutParams(params);
                        t1.setTextColor(Color.parseColor("#6400c8"));
                        t1.setText("[" + TimeFormatUtils.formatDuration(duration) + "后追加]");
                        h.appendLayout.addView(t1);
                        TextView t2 = new TextView(activity);
                        t2.setLayoutParams(params);
                        t2.setText(append.words);
                        h.appendLayout.addView(t2);
                        List<String> appendPhotos = append.photos;
                        if (appendPhotos != null && appendPhotos.size() > 0) {
                            // Each follow-up's photos go in their own horizontal row, added after
                            // that follow-up's text.
                            LinearLayout linearLayout = new LinearLayout(activity);
                            linearLayout.setLayoutParams(params);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            addImages(linearLayout, append.photos);
                            h.appendLayout.addView(linearLayout);
                        }
                    }
                }
            } else {
                h.appendLayout.setVisibility(View.GONE);
            }
        } else {
            // With no comments at all, the text is cleared and both layouts are hidden, so nothing
            // from a recycled row remains.
            h.contentText.setText("");
            h.photoLayout.setVisibility(View.GONE);
            h.appendLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Adds one 60dp square thumbnail per photo URL, but only when the layout has fewer children
     * than there are photos. A null layout is ignored, and photos must be non-null because its
     * size is read.
     */
    private void addImages(final LinearLayout parentLayout, final List<String> photos) {
        if (null == parentLayout) {
            return;
        }
        if (parentLayout.getChildCount() < photos.size()) {
            for (int i = 0; i < photos.size(); i++) {
                final ImageView image = new ImageView(context);
                // Copied into a final local so each click listener keeps the index of its own
                // thumbnail.
                final int position = i;
                image.setLayoutParams(new LinearLayout.LayoutParams(UiUtil.dpToPx(60), UiUtil.dpToPx(60)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(5, 0, 0, 5);
                imageLoader.displayImage(photos.get(i), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the list to be an ArrayList; the whole list is then
                        // sent as the images extra.
                        openBigImage((ArrayList<String>) photos, position, image);
                    }
                });
                parentLayout.addView(image);
            }
        }
    }

    /**
     * Passes BigImageDetailActivity the full image list, the tapped index, and the thumbnail's
     * on-screen x and y together with its width and height.
     */
    private void openBigImage(ArrayList<String> images, int clickedPosition, ImageView imageView) {
        Intent intent = new Intent(context, BigImageDetailActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", clickedPosition);
        int[] location = {0, 0};
        // Fills location with the view's top-left corner in screen coordinates.
        imageView.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", imageView.getWidth());
        intent.putExtra("height", imageView.getHeight());
        context.startActivity(intent);
        // Zero for both animation resources turns off the default window transition for this
        // launch.
        activity.overridePendingTransition(0, 0);
    }


    static class ViewHolder {
        ImageView headerImage;
        TextView teacherNameText;
        TextView dateText;
        TextView professorText;
        TextView classText;
        TextView contentText;
        RatingBar ratingBar;
        LinearLayout photoLayout;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;
        ImageView photo5;
        ImageView photo6;
        ImageView photo7;
        ImageView photo8;
        ImageView photo9;
        ImageView photo10;
        LinearLayout appendLayout;
        TextView spareText1;
        TextView spareText2;

    }
}
