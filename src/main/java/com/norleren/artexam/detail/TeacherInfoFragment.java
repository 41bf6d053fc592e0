/*
 * Fills a teacher's profile page from the teacher detail carried by an ExamItem on the default
 * EventBus. The page holds view counts, graduation, class range, address, four described sections
 * and the first experience entry. The fragment registers in onAttach and unregisters in onDestroy.
 * initViews must have run before bindTeacher, since binding writes straight into the views it
 * looks up.
 */
package com.norleren.artexam.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.ProfileDetail;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.model2.ExamItem;

import java.util.List;

public class TeacherInfoFragment extends Fragment {
    private de.greenrobot.event.EventBus eventBus;
    private Activity activity;
    private TextView teachFeatureView;
    private TextView teachStoryView;
    private TextView showView;
    private TextView teachStudyView;
    private TextView identityView;
    private TextView teachersView;
    private TextView teachRangeView;
    private TextView teachAddressView;
    private TextView browseView;
    private TextView graduateView;
    private TextView showTitleView;
    private TextView teachFeatureTitleView;
    private TextView teachStoryTitleView;
    private TextView teachStudyTitleView;

    public TeacherInfoFragment() {

    }

    public static TeacherInfoFragment newInstance() {
        return new TeacherInfoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_info, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        browseView = (TextView) view.findViewById(R.id.tv_browse);
        graduateView = (TextView) view.findViewById(R.id.tv_graduate);
        teachersView = (TextView) view.findViewById(R.id.tv_teachers);
        identityView = (TextView) view.findViewById(R.id.tv_identity);
        teachAddressView = (TextView) view.findViewById(R.id.tv_teach_address);
        teachRangeView = (TextView) view.findViewById(R.id.tv_teach_range);
        teachStudyView = (TextView) view.findViewById(R.id.tv_teach_study);
        teachStudyTitleView = (TextView) view.findViewById(R.id.tv_teach_study_title);
        showView = (TextView) view.findViewById(R.id.tv_show);
        showTitleView = (TextView) view.findViewById(R.id.tv_show_title);
        teachFeatureView = (TextView) view.findViewById(R.id.tv_teach_feature);
        teachFeatureTitleView = (TextView) view.findViewById(R.id.tv_teach_feature_title);
        teachStoryView = (TextView) view.findViewById(R.id.tv_teach_story);
        teachStoryTitleView = (TextView) view.findViewById(R.id.tv_teach_story_title);
    }

    public void bindTeacher(TeacherDetail data) {
        // The two counts become strings by concatenation, so the format resource gets two string
        // arguments: the total first and today's count second. getString needs the fragment
        // attached to a context, otherwise it throws IllegalStateException.
        String view = String.format(getString(R.string.str_teachview_info), "" + data.getViewTotal(), "" + data.getViewToday());
        browseView.setText(view);
        // These three fields are set as returned, with no empty check. TextView shows a null as
        // empty text.
        graduateView.setText(data.getGraduated());
        teachRangeView.setText(data.getClassRange());
        teachAddressView.setText(data.getTeachAddress());
        String learn = data.getLearnDesc();
        String show = data.getShowDesc();
        String story = data.getCaseDesc();
        String feature = data.getFeatureDesc();
        // Each described section is shown or hidden on its own, together with its title, through
        // bindSection.
        bindSection(teachStudyView, teachStudyTitleView, learn);
        bindSection(showView, showTitleView, show);
        bindSection(teachStoryView, teachStoryTitleView, story);
        bindSection(teachFeatureView, teachFeatureTitleView, feature);
        List<ProfileDetail> experiences = data.getExperiences();
        // Only the first experience is used, and only its code. With a null or empty list,
        // teachersView keeps whatever it already shows.
        if (experiences != null && experiences.size() > 0) {
            ProfileDetail detail = experiences.get(0);
            teachersView.setText(detail.getCode());
        }
    }

    // hides the section and its title when there is no text
    private void bindSection(TextView contentView, TextView titleView, String data) {
        // TextUtils.isEmpty treats null and the empty string alike. Neither branch sets views
        // visible, so a section hidden by one call stays hidden even if a later call brings text.
        if (TextUtils.isEmpty(data)) {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(data);
        }
    }

    public void onLoadFailed(int code, String message) {

    }

    // a non-zero code means the teacher detail request failed
    public void onEvent(ExamItem data) {
        if (data.getScore() != 0) {
            onLoadFailed(data.getScore(), data.getName());
        } else {
            bindTeacher(data.getDetail());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for the analytics agent.
        com.umeng.analytics.MobclickAgent.onPageStart("老师详情简历页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("老师详情简历页面");
    }
}
