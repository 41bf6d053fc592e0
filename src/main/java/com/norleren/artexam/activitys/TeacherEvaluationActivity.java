/*
 * Shows a teacher's average ratings along with two tabs. Tab 0 holds the student comments fragment
 * and tab 1 the professor rating fragment, both placed in fl_content. onCreate finds the views,
 * gets or creates the two fragments, binds the clicks, shows tab 0 and sends one GET for the
 * averages. The response handler passes the parsed CourseDetail to showEvaluation. Tab switches
 * hide and show fragments that were added once, each tagged with its list index.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.CourseDetailHandler;
import com.norleren.artexam.fragment.ProfessorRateFragment;
import com.norleren.artexam.fragment.TeacherCommentFragment;
import com.norleren.artexam.model.CourseDetail;
import com.norleren.artexam.views.CustomRateItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeacherEvaluationActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "TeacherEvaluation";
	
	private TextView studentTab;
	private TextView professorTab;
	private TextView scoreView;
	private RatingBar ratingBar;
	private TextView rateCountView;
	private CustomRateItem modelRate;
	
	/**
	 * A new transaction is begun for each showFragment call.
	 */
	private FragmentTransaction transaction;
	/**
	 * Index 0 holds the comments fragment and index 1 the rating fragment. The index is also the
	 * fragment's tag.
	 */
	private List<Fragment> fragments;
	private String teacherId;
	private CustomRateItem methodRate;
	private CustomRateItem attitudeRate;
	/**
	 * Gives one decimal and at least one integer digit; for example 10/3.0 formats as "3.3", with a
	 * point in every locale, so that Float.parseFloat reads it back.
	 */
	private DecimalFormat formatter = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_evaluation);
		teacherId = getIntent().getStringExtra("teacher_id");
		initViews();
		initFragments();
		bindListeners();
		// Only shows the fragment; the tab styling stays as the layout defines it until the first
		// tab click.
		showDefaultTab();
		loadEvaluation();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_center);
		studentTab = (TextView) findViewById(R.id.tv_stu_rate);
		scoreView = (TextView) findViewById(R.id.tv_score);
		ratingBar = (RatingBar) findViewById(R.id.rb_rate);
		rateCountView = (TextView) findViewById(R.id.tv_rate_num);
		modelRate = (CustomRateItem) findViewById(R.id.rate_model);
		methodRate = (CustomRateItem) findViewById(R.id.rate_method);
		attitudeRate = (CustomRateItem) findViewById(R.id.rate_attitu);
		professorTab = (TextView) findViewById(R.id.tv_teach_rate);
		titleView.setText("老师评价");
		scoreView.setFocusable(true);
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		// After a recreation the fragment manager has restored the tabs added before, under their
		// index as tag; those are used again instead of adding new ones on top.
		Fragment commentFragment = getSupportFragmentManager().findFragmentByTag("0");
		Fragment rateFragment = getSupportFragmentManager().findFragmentByTag("1");
		fragments.add(commentFragment != null ? commentFragment : TeacherCommentFragment.newInstance());
		fragments.add(rateFragment != null ? rateFragment : ProfessorRateFragment.newInstance());
	}

	private void bindListeners() {
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		studentTab.setOnClickListener(this);
		professorTab.setOnClickListener(this);
	}

	private void loadEvaluation() {
		// The teacher id is filled into the URL pattern; the request has no parameters.
		String url = String.format(ApiUrls.AVERAGE_COMMENT_URL, teacherId);
		BaseResponseHandler handler = new CourseDetailHandler(new DataCallback<CourseDetail>() {
		    @Override
			public void onSuccess(CourseDetail object) {
				showEvaluation(object);
			}

			@Override
			public void onFailure(int errorCode, String errorString) {
				
			}
		});
		HttpUtils.getInstance().get(url, null, handler);
	}

	/**
	 * Worked example: scores 7, 8 and 8 give an average of 23/3.0 = 7.67. Halved and rounded to
	 * one decimal, that makes the header "3.8分" and a rating of 3.8. The model score 7 becomes
	 * 3.5, shown as "3.5分".
	 */
	private void showEvaluation(CourseDetail object) {
		int modelScore = object.getModelScore();
		int methodScore = object.getMethodScore();
		int attitudeScore = object.getAttitudeScore();
		// The int sum is divided by 3.0 so the average keeps its fraction; with 3 it would
		// truncate, for example 23/3 = 7.
		float evaluateScore = (float) ((modelScore+methodScore+attitudeScore)/3.0);
		// Formatting and parsing back rounds each half-score to one decimal before it is drawn and
		// printed.
		float model = Float.parseFloat(formatter.format((modelScore)/2.0));
		float methods = Float.parseFloat(formatter.format((methodScore)/2.0));
		float attitudes = Float.parseFloat(formatter.format((attitudeScore)/2.0));
		rateCountView.setText("共" + object.getCommentCount() + "个评价");
		scoreView.setText(formatter.format(evaluateScore/2.0) + "分");
		ratingBar.setRating(Float.parseFloat(formatter.format(evaluateScore/2.0)));
		modelRate.setRatingBar(model);
		modelRate.setRateScore(model + "分");
		methodRate.setRatingBar(methods);
		methodRate.setRateScore(methods + "分");
		attitudeRate.setRatingBar(attitudes);
		attitudeRate.setRateScore(attitudes + "分");
	}
	
	/**
	 * 设置默认显示的界面
	 */
	private void showDefaultTab() {
		showFragment(fragments.get(0));
	}

	private void switchTab(int position) {
		updateTabStyle(position);
		showFragment(fragments.get(position));
	}

	/**
	 * Clears both tabs, then highlights one: position 0 is the student tab, and any other value is
	 * the professor tab.
	 */
	private void updateTabStyle(int position) {
		studentTab.setBackgroundResource(0);
		professorTab.setBackgroundResource(0);
		studentTab.setTextColor(getResources().getColor(R.color.black));
		professorTab.setTextColor(getResources().getColor(R.color.black));
		if (position == 0) {
			studentTab.setTextColor(getResources().getColor(R.color.white));
			studentTab.setBackgroundResource(R.drawable.rate_tab_student_press);
		} else {
			professorTab.setTextColor(getResources().getColor(R.color.white));
			professorTab.setBackgroundResource(R.drawable.rate_tab_professor_press);
		}
	}
	
	/**
	 * A fragment added in this transaction still reports isAdded() false inside the loop, so the
	 * loop neither shows nor hides it. A newly added fragment is visible by default, and every
	 * other added fragment is hidden.
	 */
	private void showFragment(Fragment fragment) {
		transaction = getSupportFragmentManager().beginTransaction();
		if (!fragment.isAdded()) {
			transaction.add(R.id.fl_content, fragment, String.valueOf(fragments.indexOf(fragment)));
		}
		for (Fragment originFragment:fragments) {
			if (!originFragment.isAdded()) {
				continue;
			}
			if (originFragment == fragment) {
				transaction.show(originFragment);
			} else {
				transaction.hide(originFragment);
			}
		}
		// If the state has already been saved, this transaction may be lost when the activity is
		// restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_stu_rate:
				switchTab(0);
				break;
			case R.id.tv_teach_rate:
				switchTab(1);
				break;
			case R.id.iv_title_left:
				finish();
				break;
			default:break;
		}
	}
	
	/**
	 * Returns the id of the current teacher.
	 */
	public String getTeacherId() {
		return teacherId;
	}
}
