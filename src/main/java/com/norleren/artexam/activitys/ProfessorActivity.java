/*
 * Shows one professor's detail page, built from the RecordDetail passed in the "professor" extra,
 * along with a list of recommended teachers. initData asks DataCenter for those teachers, using
 * professor.getLocation() plus the app's longitude and latitude; the activity is itself the
 * DataCallback behind a MapHandler, so onSuccess fills the list title and adds the teachers to the
 * adapter. The professor's header (avatar, texts, a row of photo thumbnails) is inflated as the
 * ListView's header view, so list positions are shifted by one. The description starts at a
 * three-line height and is animated between its three-line and full measured heights on tap. The
 * contact button opens a web page built from the user's token and the professor id.
 */
package com.norleren.artexam.activitys;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.MapHandler;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.util.ImageOptions;
import com.norleren.artexam.views.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfessorActivity extends Activity implements OnClickListener,
		OnItemClickListener, DataCallback<Map<String,Object>> {
	private HorizontalScrollView photoScroll;
	private LinearLayout photoGallery;
	private ImageButton contactButton;
	/**
	 * The base page is picked by ApiEnvironment.environment (production or test) and passed
	 * through ApiEnvironment.local.
	 */
	private String contactUrl=ApiEnvironment.local(ApiEnvironment.environment==ApiEnvironment.ENV_PRODUCTION?"http://tg.portal.example/judges_login":"http://tg.test.portal.example/judges_login");
	private View headView;
	private ListView studentList;
	private static final String TAG = "Professor";
	private RecomTeacherAdapter teacherAdapter;
	private BaseResponseHandler loadCallback;
	private RoundImageView headImage;
	private TextView nameText;
	private TextView positionText;
	private TextView schoolText;
	private TextView professionText;
	private TextView descText;
	private ImageView firstPhoto;
	private ImageView secondPhoto;
	private ImageView thirdPhoto;
	private ImageView fourthPhoto;
	private LinearLayout photoLayout;
	private TextView teacherTitle;
	private RecordDetail professor;
	private ImageLoader imageLoader;
	private DataCenter professorLoader;
	private DisplayImageOptions displayOptions;
	private Map<String, String> requestParams;
	/**
	 * True while the description is shown at full height; toggleDesc flips it before starting the
	 * animation.
	 */
	private boolean expanded = false;
	/**
	 * The same LayoutParams object is reused for every animation frame.
	 */
	private LayoutParams descLayoutParams;
	private TextView toggleText;
	/**
	 * Upper bound for the AT_MOST height spec in both measure helpers.
	 */
	private static final int MAX_MEASURE_HEIGHT = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professor_detail);
		initData();
		initViews();
		fillData();
		bindListeners();
	}

	private void initData() {
		Intent intent = getIntent();
		requestParams = new HashMap<String, String>();
		// Coordinates are sent as strings built from the application's last stored longitude and
		// latitude.
		requestParams.put("lon",""+ArtexamApplication.getInstance().longitude);
		requestParams.put("lat",""+ArtexamApplication.getInstance().latitude);
		teacherAdapter = new RecomTeacherAdapter(this);
		imageLoader = ImageLoader.getInstance();
		loadCallback = new MapHandler(this);
		professorLoader = DataCenter.getInstance(this);
		professor = (RecordDetail) intent.getSerializableExtra("professor");
		displayOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 0);
		// The professor's getLocation() value serves as the id both for this request and for the
		// contact page's master_id.
		professorLoader.getProfessorTeachersWithParams(professor.getLocation(),requestParams,loadCallback);
	}

	private void initViews() {
		studentList = (ListView) findViewById(R.id.lv_student);
		headView = View.inflate(this, R.layout.layout_professor_headview, null);
		headImage = (RoundImageView) headView.findViewById(R.id.rv_head);
		teacherTitle = (TextView) headView.findViewById(R.id.tv_teacher_title);
		nameText = (TextView) headView.findViewById(R.id.tv_name);
		positionText = (TextView) headView.findViewById(R.id.tv_position);
		schoolText = (TextView) headView.findViewById(R.id.tv_school);
		professionText = (TextView) headView.findViewById(R.id.tv_profession);
		descText = (TextView) headView.findViewById(R.id.tv_desc);
		toggleText = (TextView) headView.findViewById(R.id.tv_toggle);
		photoScroll = (HorizontalScrollView) headView.findViewById(R.id.hsc_professor_pic);
		photoGallery = (LinearLayout) headView.findViewById(R.id.ll_professor_pic);
		contactButton=(ImageButton) findViewById(R.id.bt_help_contact);
		// Must be added before setAdapter in fillData so the header shows at list position 0.
		studentList.addHeaderView(headView);
		((TextView) findViewById(R.id.tv_title_center)).setText("导师详情");
		contactButton.setOnClickListener(this);
		adjustDescHeight();
	}

	private void adjustDescHeight() {
		int minHeight = measureCollapsedHeight();
		descLayoutParams = descText.getLayoutParams();
		// Sets the description's height to the three-line measurement so it starts collapsed.
		descLayoutParams.height = minHeight;
		descText.setLayoutParams(descLayoutParams);
	}

	private void fillData() {
		
		// getKeywords holds the photo URLs and getSummary the avatar URL; the other getters below
		// fill the name, position, school, profession and description texts.
		final List<String> photos = professor.getKeywords();
		imageLoader.displayImage(professor.getSummary(), headImage);
		if(photos!=null&&photos.size()>0){
			photoScroll.setVisibility(View.VISIBLE);
			for (int i = 0; i < photos.size(); i++) {
				final ImageView photoView=new ImageView(this);
				// Thumbnail size in raw pixels (190×170), with a 5 px left padding between
				// thumbnails.
				LayoutParams layoutParams=new LayoutParams(190,170);
				photoView.setLayoutParams(layoutParams);
				photoView.setScaleType(ScaleType.CENTER_CROP);
				photoView.setPadding(5, 0, 0, 0);
				imageLoader.displayImage(photos.get(i), photoView);
				photoGallery.addView(photoView);
				// Copies the loop index into a final local so each click listener opens its own
				// photo.
				final int position=i;
				
				photoView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openBigImage((ArrayList<String>) photos, position, photoView);
					}
				});
			}
		}else{
			photoScroll.setVisibility(View.GONE);
		}
		nameText.setText(professor.getNote());
		positionText.setText(professor.getExtra());
		schoolText.setText(professor.getSubtitle());
		professionText.setText(professor.getCoverUrl());
		descText.setText(professor.getAuthor());
		
		studentList.setAdapter(teacherAdapter);
	}

	private void openBigImage(ArrayList<String> imgAry,int position,ImageView imgView){
		Intent i=new Intent(this, BigImageDetailActivity.class);
		
		i.putExtra("images", imgAry);
		
		i.putExtra("position", position);
		
		int[] location=new int[2];
		// Gives the full-screen viewer the thumbnail's on-screen position and size along with the
		// list and index.
		imgView.getLocationOnScreen(location);

		i.putExtra("locationX", location[0]);
		i.putExtra("locationY", location[1]);
		i.putExtra("width", imgView.getWidth());
		i.putExtra("height", imgView.getHeight());

		startActivity(i);
		// Turns off the default window transition for the opening.
		overridePendingTransition(0, 0);
	}
	
	private void showPhoto(int position, List<String> photos) {
		// Hides photoLayout when the list is null or empty; an index past the list's end does
		// nothing, and only indexes 0 to 3 have a target view.
		if(photos==null || photos.size()==0) {
			photoLayout.setVisibility(View.GONE);
			return;
		}

		if(photos == null || photos.size() < position+1)
			return;
		switch(position) {
		case 0:
			firstPhoto.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos.get(0), firstPhoto);
			break;
		case 1:
			secondPhoto.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos.get(1), secondPhoto);
			break;
		case 2:
			thirdPhoto.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos.get(2), thirdPhoto);
			break;
		case 3:
			fourthPhoto.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos.get(3), fourthPhoto);
			break;
		}
	}

	private void bindListeners() {
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		studentList.setOnItemClickListener(this);
		descText.setOnClickListener(this);
		toggleText.setOnClickListener(this);
	}

	public static void start(Context context, RecordDetail professor) {
		Intent intent = new Intent(context, ProfessorActivity.class);
		intent.putExtra("professor", professor);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_help_contact:
			// Fills user_id with the app token, or an empty string when there is none, and
			// master_id with professor.getLocation().
			WebActivity.startWebPageWithType(this, String.format(contactUrl+"?user_id=%s&master_id=%s&source=YIKAO_ANDROID",
					TextUtils.isEmpty(ArtexamApplication.getInstance().token)?"":ArtexamApplication.getInstance().token,professor.getLocation()),"帮我联系","");
			break;
		case R.id.tv_desc:
		// Tapping either the text or its toggle label expands or collapses it.
		case R.id.tv_toggle:
			toggleDesc();
			break;
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void toggleDesc() {
		// Both heights are measured again on each tap, from descText's current measured width.
		int minHeight = measureCollapsedHeight();
		int maxHeight = measureExpandedHeight();
		ValueAnimator valueAnimator = null;
		if (!expanded) {
			expanded = true;
			// When the full text fits within three lines (min equals max), no animator is made:
			// expanded still flips, but the label keeps its text because only onAnimationEnd
			// changes it.
			if (minHeight < maxHeight)
				valueAnimator = ValueAnimator.ofInt(minHeight, maxHeight);
		} else {
			expanded = false;
			if (minHeight < maxHeight)
				valueAnimator = ValueAnimator.ofInt(maxHeight, minHeight);
		}
		if (valueAnimator != null) {
			valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Example: min 60 and max 180 expand the view through heights 60→180 over 200
					// ms, setting the layout height on each frame.
					int currentHeight = (Integer) animation.getAnimatedValue();
					descLayoutParams.height = currentHeight;
					descText.setLayoutParams(descLayoutParams);
				}
			});
			valueAnimator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Sets the label for the state just reached: "收起" when expanded, "显示更多" when
					// collapsed.
					if (expanded)
						toggleText.setText("收起");
					else
						toggleText.setText("显示更多");
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			valueAnimator.setDuration(200);
			valueAnimator.start();
		}
	}

	// Height of the full description text at the description's width
	private int measureExpandedHeight() {
		// The width is fixed to the description's width so the text wraps the same way; AT_MOST
		// lets the height grow up to MAX_MEASURE_HEIGHT.
		int width = MeasureSpec.makeMeasureSpec(descText.getMeasuredWidth(),
				MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(MAX_MEASURE_HEIGHT,
				MeasureSpec.AT_MOST);

		// A throwaway TextView with the same text at 15sp is measured instead of descText, so
		// descText's current height does not affect the result.
		TextView tempText = new TextView(this);
		tempText.setText(professor.getAuthor());
		tempText.setTextSize(15);
		tempText.measure(width, height);
		return tempText.getMeasuredHeight();
	}

	// Height of the description limited to three lines
	private int measureCollapsedHeight() {
		int width = MeasureSpec.makeMeasureSpec(descText.getMeasuredWidth(),
				MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(MAX_MEASURE_HEIGHT,
				MeasureSpec.AT_MOST);

		TextView tempText = new TextView(this);
		tempText.setTextSize(15);
		// Same setup as measureExpandedHeight but capped at three lines; the two results are only
		// comparable because both use the same text size and width.
		tempText.setMaxLines(3);
		tempText.setText(professor.getAuthor());

		tempText.measure(width, height);
		return tempText.getMeasuredHeight();
	}

	@Override
	public void onSuccess(Map<String, Object> response) {
		String titleString = (String) response.get("title");
		// The server's "title" is a format string whose %s gets the professor's name text from
		// getNote().
		titleString = String.format(titleString, professor.getNote());
		teacherTitle.setText(titleString);
		List recomList= (List) response.get("teacher");
		// An empty or missing "teacher" list hides the divider and the list title.
		if (recomList != null && recomList.size() > 0) {
			findViewById(R.id.view_professor_divider).setVisibility(View.VISIBLE);
			teacherTitle.setVisibility(View.VISIBLE);
			teacherAdapter.appendItems(recomList);
		} else {
			findViewById(R.id.view_professor_divider).setVisibility(View.GONE);
			teacherTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int errorCode, String message) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view, so adapter items are at position - 1; header taps are
		// ignored.
		if(position!=0)
		TeacherDetailActivity.start(this, teacherAdapter.getItem(position-1).getId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking for this screen; onPause ends it with the same name.
		com.umeng.analytics.MobclickAgent.onPageStart("导师详情");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("导师详情");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
