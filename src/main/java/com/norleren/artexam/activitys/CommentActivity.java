/*
 * Screen for rating a teacher's class on an order and writing a text comment with up to five
 * photos, or adding a further comment when the order already has some. An OrderItem from the
 * intent is required. If it is flagged as commented, the order's existing comments are fetched and
 * drawn, and their count decides between a first comment with three scores and an append. On
 * submit, picked photos are uploaded one at a time through uploadImage and onUploadFinished, and
 * the comment is sent once every upload has reported; without photos it is sent at once.
 * responseHandler handles the post result: on success it posts an event carrying the order marked
 * as commented, then closes.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.JsonObjectHandler;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.OssUploader;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.ProgressDialog;
import com.norleren.artexam.views.RefundDialog;
import com.norleren.artexam.views.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/*
 * 发表评论
 */
public class CommentActivity extends SwipeBackActivity
        implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Matched in onActivityResult to pick up the result of the image selector.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x0069;
    /**
     * Event name set on the order event posted after a successful submit.
     */
    public static final String IS_COMMENTED = "is_commented";

    private static final String TAG = "CommentActivity";

    private Context context;

    private ImageView backButton;
    private TextView titleView;

    private RoundImageView avatarView;
    private TextView teacherNameView;
    private TextView professorView;
    private TextView classView;

    private LinearLayout emptyCommentLayout;
    private LinearLayout commentsLayout;

    private RatingBar demoRatingBar;
    private RatingBar methodRatingBar;
    private RatingBar attitudeRatingBar;
    private float demoScore;
    private float methodScore;
    private float attitudeScore;

    private EditText contentEdit;
    private LinearLayout photoLayout;
    private ImageView addPhotoButton;
    private TextView submitButton;

    /**
     * Local file paths from the latest image pick; null until a pick returns. Uploads follow the
     * order of this list.
     */
    private ArrayList<String> selectedImages;

    private OrderItem orderItem;
    private Comments orderDetail;
    private List<Comments.CommentsEntity> comments;

    private HashMap<String, String> postParams;

    /**
     * One handler shared by every post and append request; its success path closes the activity.
     */
    private BaseResponseHandler<String> responseHandler;

    private DataCenter commentApi;
    private ImageLoader imageLoader;

    /**
     * Counters for one submit. uploadedCount counts finished uploads of either outcome and is also
     * the index of the next image to send, so successCount + failedCount always equals
     * uploadedCount.
     */
    private int totalImages = 0;
    private int failedCount;
    private int successCount;
    private int uploadedCount;
    private ProgressDialog progressDialog;

    /**
     * Public URLs of uploaded images. Each is inserted at the front, so the list ends up in
     * reverse selection order, and failed images are left out.
     */
    private ArrayList<String> uploadedUrls;

    private String orderId;
    private String content;

    /**
     * Number of comments already on the order. Above 0, a submit appends; otherwise it posts a
     * first comment with scores. It stays 0 when the order is not flagged as commented.
     */
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initFields();
        // initViews runs before loadOrder because loadOrder writes into these views.
        initViews();

        //订单数据
        orderItem = (OrderItem) getIntent().getSerializableExtra("orderItem");
        if (orderItem != null) {
            loadOrder();
        } else {
            //没有订单数据,则加载不了评论
            finish();
        }
        bindListeners();
    }

    private void initFields() {
        context = this;

        postParams = new HashMap<>();
        commentApi = DataCenter.getInstance(this);
        imageLoader = ImageLoader.getInstance();
        // code is read after super.onSuccess, and 0 counts as success. Any other value is sent
        // down the failure path with a null error, so the same toast and dismiss happen there.
        responseHandler = new BaseResponseHandler<String>(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (code == 0) {
                    ToastUtil.showToast(context, "发表评论成功");
                    com.norleren.artexam.model2.OrderItem orderEvent = new com.norleren.artexam.model2.OrderItem();
                    // The intent's OrderItem is marked commented before it is posted on the event
                    // bus, so subscribers receive it with the flag already set.
                    orderItem.setIsComment(true);
                    orderEvent.setOrder(orderItem);
                    orderEvent.setName(IS_COMMENTED);
                    de.greenrobot.event.EventBus.getDefault().post(orderEvent);

                    progressDialog.dismiss();
                    finish();
                } else {
                    onFailure(statusCode, headers, responseBody, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.showToast(context, "提交评价失败，请重试");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };

        uploadedUrls = new ArrayList<>();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_center);
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        avatarView = (RoundImageView) findViewById(R.id.riv_rate_teacher_header);
        teacherNameView = (TextView) findViewById(R.id.tv_rate_teacher_name);
        professorView = (TextView) findViewById(R.id.tv_rate_professor);
        classView = (TextView) findViewById(R.id.tv_rate_class);
        emptyCommentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        demoRatingBar = (RatingBar) findViewById(R.id.rb_user_rate1);
        methodRatingBar = (RatingBar) findViewById(R.id.rb_user_rate2);
        attitudeRatingBar = (RatingBar) findViewById(R.id.rb_user_rate3);
        commentsLayout = (LinearLayout) findViewById(R.id.ll_evaluation);

        contentEdit = (EditText) findViewById(R.id.et_rate_content);
        photoLayout = (LinearLayout) findViewById(R.id.ll_add_photo);
        addPhotoButton = (ImageView) findViewById(R.id.iv_add_photo);
        submitButton = (TextView) findViewById(R.id.tv_commit_rate);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

        demoRatingBar.setOnRatingBarChangeListener(this);
        methodRatingBar.setOnRatingBarChangeListener(this);
        attitudeRatingBar.setOnRatingBarChangeListener(this);

        submitButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
    }

    private void loadOrder() {
        titleView.setText("发表评价");

        // Parses the order's comment data into Comments. The request is only made when the order
        // is already flagged as commented.
        JsonObjectHandler handler = new JsonObjectHandler(new DataCallback<Comments>() {
            @Override
            public void onSuccess(Comments order) {
                orderDetail = order;
                Log.e(TAG, "onSuccess: " + orderDetail);

                if (orderDetail.closed) {
                    ToastUtil.showToast(context, "该订单评论已经关闭。");
                    finish();
                }

                //获取订单已有的评论列表
                comments = orderDetail.comments;
                if (comments != null && comments.size() > 0) {
                    commentCount = comments.size();
                } else {
                    commentCount = 0;
                }

                //设置点评数据
                imageLoader.displayImage(orderDetail.getTeacherHeadImg(), avatarView);
                teacherNameView.setText(orderDetail.getTeacherRealName());
                professorView.setText(orderDetail.getSubjectName());
                classView.setText("(" + orderDetail.getClassName() + ")");


                if (commentCount > 0) {
                    emptyCommentLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.VISIBLE);
                    submitButton.setText("追加评论");

                    // Rows are added only while the layout holds fewer children than there are
                    // comments. Each comment adds two or three views, so after one full pass the
                    // list is not drawn again; e.g. 2 comments produce at least 4 children.
                    if (commentsLayout.getChildCount() < commentCount) {
                        for (int i = 0; i < commentCount; i++) {
                            Comments.CommentsEntity comment = comments.get(i);

                            long time = comment.ctime - orderDetail.ctime;

                            TextView tvReviewFlag = new TextView(context);
                            // One wrap-content params object is shared by the label, the text and
                            // the photo row of every comment.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            tvReviewFlag.setLayoutParams(params);
                            tvReviewFlag.setTextColor(Color.parseColor("#6400c8"));
                            tvReviewFlag.setText("[评价]");
                            commentsLayout.addView(tvReviewFlag);

                            TextView tvReview = new TextView(context);
                            tvReview.setLayoutParams(params);
                            tvReview.setText(comment.words);
                            commentsLayout.addView(tvReview);


                            //评论的图片
                            List<String> photos = comment.photos;
                            // A horizontal thumbnail row is added only for comments that have
                            // photos; tapping a thumbnail opens the big image viewer.
                            if (photos != null && photos.size() > 0) {
                                LinearLayout photoLayout = new LinearLayout(context);
                                photoLayout.setLayoutParams(params);
                                photoLayout.setOrientation(LinearLayout.HORIZONTAL);

                                showImages(photoLayout, comment.photos);
                                commentsLayout.addView(photoLayout);
                            }
                        }
                    }
                } else {
                    commentsLayout.setVisibility(View.GONE);
                    emptyCommentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "onFailed: " + code + "--" + message);
                // Without the existing comments an append cannot be told from a first comment.
                ToastUtil.showToast(context, message);
                finish();
            }
        });

        orderId = orderItem.getOrderId();
        // Only an order already commented needs the server's comment list. Otherwise the header is
        // filled straight from the intent's OrderItem, and commentCount stays 0.
        if (orderItem.isComment()) {
            commentApi.getComment(orderId, handler);
        } else {
            imageLoader.displayImage(orderItem.getTeacherHeadImg(), avatarView);
            teacherNameView.setText(orderItem.getTeacherRealName());
            professorView.setText(orderItem.getSubjectName());
            classView.setText("(" + orderItem.getClassName() + ")");
        }
    }

    private void showImages(LinearLayout layout, final List<String> urls) {
        // Images are added only while the row has fewer children than URLs, so a filled row is
        // left alone; a new row gets one 60dp square image per URL.
        if (layout != null && layout.getChildCount() < urls.size()) {
            for (int i = 0; i < urls.size(); i++) {
                final ImageView image = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtil.dpToPx(60), UiUtil.dpToPx(60));
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(5, 0, 0, 5);
                imageLoader.displayImage(urls.get(i), image);

                // A final copy of i, so each click opens the viewer at its own image.
                final int index = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBigImage((ArrayList) urls, index, image);
                    }
                });
                layout.addView(image);
            }
        }
    }

    private void openBigImage(ArrayList<String> images, int position, ImageView image) {
        //大图展示页面
        Intent intent = new Intent(context, BigImageDetailActivity.class);
        // The whole URL list, the tapped index, and the thumbnail's screen position and size go to
        // BigImageDetailActivity; the zero transition clears the default window animation.
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        int[] location = new int[2];
        image.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", image.getWidth());
        intent.putExtra("height", image.getHeight());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_photo:
                pickImages();
                break;
            case R.id.tv_commit_rate:
                submitComment();
                break;
            case R.id.iv_title_left:
                confirmExit();
                break;
        }
    }

    private void pickImages() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // The selector is asked to offer the camera and to allow at most 5 images, matching the
        // 5-thumbnail cap in addPhoto.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 5);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void confirmExit() {
        final RefundDialog dialog = new RefundDialog(this, R.style.dialog_style, R.layout.dialog_no_title);
        dialog.setMessageText("还没有保存,确定退出吗?");
        dialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, because this class's onBackPressed
                // would open this dialog again.
                CommentActivity.super.onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //提交评论
    private void submitComment() {
        // The text is trimmed first, so input of only whitespace counts as empty and nothing is
        // sent.
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请填写评价。");
            contentEdit.setFocusable(true);
        } else if (selectedImages != null && selectedImages.size() > 0) {
            //图片上传
            totalImages = selectedImages.size();
            failedCount = 0;
            successCount = 0;
            uploadedCount = 0;
            uploadedUrls.clear();

            // uploadImage shows the dialog. Only the first image is started here, and each later
            // one is chained from onUploadFinished.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("准备上传图片");
            //从第一张图片开始
            uploadImage(selectedImages.get(0));
        } else {
            //直接发布
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在发表评论");
            progressDialog.show();
            // words and order_id are always sent; the three scores are added only for a first
            // comment.
            postParams.put("words", content);
            postParams.put("order_id", orderId);

            if (commentCount > 0) {
                // null takes the place of a photo list because nothing was uploaded.
                commentApi.appendCommentWithPhotos(null, postParams, responseHandler);
            } else {
                // Star ratings are doubled for the request; e.g. 3.5 stars is sent as "7.0".
                // postParams is reused, so keys from an earlier attempt stay in the map.
                postParams.put("demo_score", "" + demoRatingBar.getRating() * 2);
                postParams.put("method_score", "" + methodRatingBar.getRating() * 2);
                postParams.put("attitude_score", "" + attitudeRatingBar.getRating() * 2);
                commentApi.postCommentWithPhotos(null, postParams, responseHandler);
            }
        }
    }

    private void uploadImage(final String image) {
        progressDialog.show();
        Log.e(TAG, "upImage: " + image);
        // Uploads under the "image" category. Each callback moves to the UI thread before it
        // touches counters, the URL list or the dialog.
        OssUploader.uploadImage(image, "image", new SaveCallback() {
            @Override
            public void onSuccess(final String objectKey) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The public URL joins the uploader's access base and the returned object
                        // key with a slash.
                        uploadedUrls.add(0, OssUploader.accessUrl + "/" + objectKey);
                        uploadedCount ++;
                        successCount ++;

                        onUploadFinished();
                    }
                });
            }

            @Override
            public void onProgress(String objectKey, final int progress, final int all) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (totalImages > 0) {
                            // Names the one-based number of the image in flight and its
                            // percentage; e.g. with uploadedCount 1 and progress 512 of all 1024,
                            // the text names image 2 at 50%.
                            progressDialog.setMessage("正在上传" + "\n第" + (uploadedCount + 1) + "张" + (int) (progress * 100.0f / all ) + "%");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String objectKey, OSSException clientException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed image still counts toward uploadedCount, so the chain moves on
                        // and the comment is still posted with the images that did succeed.
                        uploadedCount++;
                        failedCount ++;
                        onUploadFinished();
                    }
                });
            }
        });
    }

    private void onUploadFinished() {
        // Once every image has reported, the comment is posted with whatever URLs were collected;
        // e.g. 3 picked and 1 failed gives 2 URLs and a toast reporting 2 succeeded and 1 failed.
        if (uploadedCount == totalImages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //发布评论
                    progressDialog.setMessage("正在发表评论");
                    postParams.put("words",content);
                    postParams.put("order_id", orderId);

                    if (commentCount > 0) {
                        commentApi.appendCommentWithPhotos(uploadedUrls, postParams, responseHandler);
                    } else {
                        postParams.put("demo_score", "" + demoRatingBar.getRating() * 2);
                        postParams.put("method_score", "" + methodRatingBar.getRating() * 2);
                        postParams.put("attitude_score", "" + attitudeRatingBar.getRating() * 2);
                        commentApi.postCommentWithPhotos(uploadedUrls, postParams, responseHandler);
                    }
                }
            });

            //弹出吐司
            ToastUtil.showToast(context, "图片上传成功" + successCount + "张,失败" + failedCount + "张");
            progressDialog.dismiss();
        } else if (uploadedCount < totalImages) {
            //继续上传下一张图片
            uploadImage(selectedImages.get(uploadedCount));
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Keeps each bar's latest rating, matched by the bar's view id.
        switch (ratingBar.getId()) {
            case R.id.rb_user_rate1:
                demoScore = rating;
                break;
            case R.id.rb_user_rate2:
                methodScore = rating;
                break;
            case R.id.rb_user_rate3:
                attitudeScore = rating;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; leaving happens only through the dialog's
        // confirm button.
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // Each pick replaces selectedImages, and its thumbnails replace the earlier ones in
            // photoLayout, which addPhoto caps at 5.
            selectedImages = data.getStringArrayListExtra("select_result");
            photoLayout.removeAllViews();

            if (selectedImages != null && selectedImages.size() > 0) {
                // Five or more picks hide the add button, since the row takes no more.
                if (selectedImages.size() >= 5) {
                    addPhotoButton.setVisibility(View.GONE);
                }
                for (int i = 0; i < selectedImages.size(); i++) {
                    addPhoto("file://" + selectedImages.get(i));
                }
            }
        }
    }

    private void addPhoto(String url) {
        // Hard cap of 5 thumbnails; a sixth path hides the add button and shows a toast instead of
        // adding an image.
        if (photoLayout.getChildCount() < 5) {
            ImageView photo = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtil.dpToPx(65), UiUtil.dpToPx(65));
            photo.setLayoutParams(params);
            photo.setPadding(0, 0, 0, UiUtil.dpToPx(5));
            imageLoader.displayImage(url, photo);
            photoLayout.addView(photo);
        } else {
            addPhotoButton.setVisibility(View.GONE);
            ToastUtil.showToast(context, "最多只能添加5张");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics keyed by the screen title; the start call here pairs with the end call in
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("发表评价");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("发表评价");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
