/*
 * Fills the header views and the avatar from the loaded TeacherDetail. It also runs the collect
 * icon, which adds or removes the teacher as a favorite. Each DataCenter request is given its own
 * handler, and each handler calls back into this activity or into an inline DataCallback. The
 * collected flag is written by the favorites check and by both toggle results, and it decides
 * which request the next tap sends. When a favorite is removed, the result is set with RESULT_CODE
 * and the teacher id.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.DetailPagerAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ExamListHandler;
import com.norleren.artexam.callback2.ExpertListHandler;
import com.norleren.artexam.callback2.RecordListHandler;
import com.norleren.artexam.callback2.StringDataHandler;
import com.norleren.artexam.callback2.TeachDetailHandler;
import com.norleren.artexam.model2.ExamInfo;
import com.norleren.artexam.model2.ExamItem;
import com.norleren.artexam.model2.ExamPaper;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.model.FavoriteInfo;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.RoundImageView;
import com.norleren.artexam.views.SimpleViewPagerIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Teacher profile page. It starts four loads at once: the profile, the collect status, two
 * comments and the courses. The profile and list results are posted through eventBus.post to whatever
 * listens for them, such as the pager's pages.
 */
public class TeacherDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, DataCallback<TeacherDetail> {
	/**
	 * Result code returned together with a "teacher_id" extra after the teacher is removed from
	 * favorites.
	 */
	public static final int RESULT_CODE = 11;
	private static final String TAG = "TeacherDetailActivity";
	private RoundImageView avatarView;
	private TextView nameView;
	private TextView yearView;
	private TextView schoolView;
	private TextView descView;
	private ViewPager pager;
	private DetailPagerAdapter pagerAdapter;
	private SimpleViewPagerIndicator indicator;
	private DataCenter dataManager;
	private String teacherId;
	private TeachDetailHandler teacherLoader;
	private ImageLoader imageLoader;
	private EventBus eventBus;
	private String avatarUrl;
	private ImageView collectIconView;
	/**
	 * Starts false until the favorites list says otherwise. It is also flipped by the add and
	 * delete responses.
	 */
	private boolean collected = false;
	/**
	 * One map shared by add and delete. Delete puts "teacher_ids" and add puts "teacher_id", and
	 * keys from earlier taps stay in the map.
	 */
	private Map<String, String> collectParams;
	private ExamListHandler collectStatusLoader;
	/**
	 * Stays empty; it is sent as-is with the favorites request.
	 */
	private HashMap<String, String> queryParams;
	private Context context;
	private HashMap<String, String> userTeacherParams;
	private RecordListHandler courseLoader;
	private HashMap<String, String> commentParams;
	private ExpertListHandler commentLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		context = this;
		// initLoaders creates pagerAdapter, which initViews sets on the pager. loadData runs once
		// the pager has been laid out, so that its pages are listening when the results are posted.
		initLoaders();
		initViews();
		bindListeners();
		pager.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	private void initLoaders() {
		eventBus = EventBus.getDefault();
		dataManager = DataCenter.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		teacherId = getIntent().getStringExtra("teacher_id");
		teacherLoader = new TeachDetailHandler(this);
		collectStatusLoader = new ExamListHandler(
				new DataCallback<List<FavoriteInfo>>() {
					@Override
					public void onSuccess(List<FavoriteInfo> favoriteInfos) {
						// Scans the user's favorites for this teacher. The first match sets the
						// filled icon and stops. Each earlier non-match sets the empty icon. For
						// example, with teacherId B and favorites [A, B], A sets want_collect and
						// then B sets have_collected. An empty list changes nothing.
						for (int i = 0; i < favoriteInfos.size(); i++) {
							if (favoriteInfos.get(i).getTeachTopic()
									.equals(teacherId)) {
								collected = true;
								collectIconView
										.setImageResource(R.drawable.have_collected);
								break;
							} else {
								collectIconView
										.setImageResource(R.drawable.want_collect);
								collected = false;
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorString) {

					}
				});
		courseLoader = new RecordListHandler(new DataCallback<List<Comments>>() {
			@Override
			public void onSuccess(List<Comments> comments) {
				// Wraps the comment list in an ExamInfo with total 1 for the subscribers. On
				// failure a fresh ExamInfo with no items set is posted, so subscribers still get
				// an event.
				ExamInfo courses = new ExamInfo();
				courses.items = comments;
				courses.total = 1;
				eventBus.post(courses);
			}

			@Override
			public void onFailure(int errorCode, String errorString) {
				ExamInfo courses = new ExamInfo();
				eventBus.post(courses);
			}
		});
		commentLoader = new ExpertListHandler(new DataCallback<List<ExpertComment>>() {
			@Override
			public void onSuccess(List<ExpertComment> questions) {
				// Wraps the expert comments in an ExamPaper with count 1. On failure nothing is
				// posted.
				ExamPaper papers = new ExamPaper();
				papers.setCount(1);
				papers.setQuestions(questions);
				eventBus.post(papers);
			}

			@Override
			public void onFailure(int errorCode, String errorString) {

			}
		});


		pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
		queryParams = new HashMap<String, String>();
		commentParams = new HashMap<String, String>();
		collectParams = new HashMap<String, String>();
		userTeacherParams = new HashMap<String, String>();
	}

	private void initViews() {
		avatarView = (RoundImageView) findViewById(R.id.rv_header);
		nameView = (TextView) findViewById(R.id.tv_teacher_name);
		yearView = (TextView) findViewById(R.id.tv_year);
		schoolView = (TextView) findViewById(R.id.tv_school);
		descView = (TextView) findViewById(R.id.tv_teacher_desc);
		pager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		TextView titleTxt = (TextView) findViewById(R.id.tv_title_center);
		indicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		indicator.setTitles(getResources().getStringArray(R.array.detail_title));
		collectIconView = (ImageView) findViewById(R.id.iv_collect);
		pager.setAdapter(pagerAdapter);
		// Keeps up to four pages on each side of the current one attached, so they stay alive
		// while the user swipes.
		pager.setOffscreenPageLimit(4);
		indicator.setViewpager(pager);
		titleTxt.setText("老师详情");
	}

	private void bindListeners() {
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		collectIconView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	/**
	 * Sends all four requests without waiting; their callbacks can arrive in any order. The expert
	 * comments are limited to the first two (from 0, size 2).
	 */
	private void loadData() {
		dataManager.getTeacher(teacherId, teacherLoader);
		dataManager.getFavorites(queryParams, collectStatusLoader);
		commentParams.put("teacher_id", teacherId);
		commentParams.put("from", "0");
		commentParams.put("size", "2");
		dataManager.getExpertComments(commentParams , commentLoader);
		userTeacherParams.put("teacher_id",teacherId);
		// The application's token is sent as the user id.
		userTeacherParams.put("user_id",ArtexamApplication.getInstance().token);
		this.dataManager.getCommentsByTeacher(userTeacherParams,courseLoader);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_header:
			// avatarUrl is set only by showTeacher, so a tap before the profile has loaded, or
			// with an empty URL, does nothing.
			if (!TextUtils.isEmpty(avatarUrl))
				ZoomImageActivity.start(this, avatarUrl);
			break;
		case R.id.iv_collect:
			// A user who is not logged in is sent to LoginActivity instead, and collected is left
			// unchanged.
			if (AppUtils.isLoggedIn()) {
				toggleCollect();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void toggleCollect() {
		// collected true sends a delete; collected false sends an add.
		if (collected) {
			collectParams.put("teacher_ids", teacherId);
			dataManager.deleteFavorite(collectParams,
							new StringDataHandler(new DataCallback<String>() {
								// On a successful delete, the flag, the icon and the activity
								// result change together, so the caller can learn the teacher was
								// removed.
								@Override
								public void onSuccess(String t) {
									collected = false;
									collectIconView.setImageResource(R.drawable.want_collect);
									Intent data = new Intent();
									data.putExtra("teacher_id", teacherId);
									setResult(RESULT_CODE, data);
								}

								@Override
								public void onFailure(int errorCode,
													  String errorMsg) {
									ToastUtil.showToast(context,"由于"
											+errorMsg+",取消收藏失败,请重试。");
								}
							}));
		} else {
			collectParams.put("teacher_id", teacherId);
			dataManager.addFavorite(collectParams, new StringDataHandler(
					null) {
				// The add request passes no DataCallback and overrides the raw HTTP callbacks
				// instead. Once the superclass has handled the response, the flag and icon switch
				// to collected. A failure leaves them unchanged.
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					collected = true;
					collectIconView.setImageResource(R.drawable.have_collected);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

			});
		}
	}

	/**
	 * Callers pass an Activity context; the intent adds no task flags.
	 */
	public static void start(Context context, String teacherId) {
		Intent detailIntent = new Intent(context, TeacherDetailActivity.class);
		detailIntent.putExtra("teacher_id", teacherId);
		context.startActivity(detailIntent);
	}

	@Override
	public void onSuccess(TeacherDetail object) {
			showTeacher(object);
	}

	@Override
	public void onFailure(int errorCode, String errorString) {

	}

	/**
	 * The id from the intent replaces the one in the response before the object is posted, so
	 * subscribers get the id that was asked for.
	 */
	private void showTeacher(TeacherDetail object) {
		object.setId(teacherId);
		nameView.setText(object.getRealName());
		yearView.setText(object.getTeachYears() + "年教龄");
		schoolView.setText(object.getSchool());
		descView.setText(object.getDescription());
		avatarUrl = object.getHeadImg();
		imageLoader.displayImage(avatarUrl, avatarView);
		// Posts the profile so that subscribed pages can show it.
		ExamItem item = new ExamItem(0, "", object);
		eventBus.post(item);
	}

	/**
	 * Forwards the scroll fraction so the indicator follows the swipe. Halfway from page 0 to page
	 * 1 gives position 0 and offset 0.5.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		indicator.onPageScrolled(position, positionOffset);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
