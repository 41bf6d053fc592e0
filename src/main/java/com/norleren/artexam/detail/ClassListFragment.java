/*
 * Shows a teacher's courses, a listening row, the first student comment and the first expert
 * comment. All of these are filled in from events posted on the default EventBus. The fragment
 * registers in onAttach, unregisters in onDestroy, and handles three event types: an ExamItem
 * carries the teacher detail, an ExamInfo the student comments and an ExamPaper the expert
 * comments. Each handler checks a status number before it touches any views. The helpers that
 * write views need onCreateView to have run first, because they write into containers looked up
 * there. Tapping the look-all row opens the evaluation screen for the teacher id that bindTeacher
 * stored.
 */
package com.norleren.artexam.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.TeacherEvaluationActivity;
import com.norleren.artexam.adapter.ClassAdapter;
import com.norleren.artexam.adapter.UserRateAdapter;
import com.norleren.artexam.model.Catalog;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.model2.ExamInfo;
import com.norleren.artexam.model2.ExamItem;
import com.norleren.artexam.model2.ExamPaper;
import com.norleren.artexam.views.CustomClassView;
import com.norleren.artexam.views.ScrollListView;
import com.norleren.artexam.views.UserRateItemView;

import java.util.List;

public class ClassListFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DetailClassFragment";
    private de.greenrobot.event.EventBus eventBus;
    private Activity activity;
    private View contentView;
    private LinearLayout classContainer;
    private LinearLayout listenContainer;
    private LinearLayout studentCommentContainer;
    private LinearLayout professorCommentContainer;
    private UserRateItemView studentCommentView;
    private UserRateItemView professorCommentView;

    private LinearLayout lookAllLayout;
    private ScrollListView classList;
    private View rootView;
    private ListView listView;
    private boolean loaded = false;

    private ClassAdapter classAdapter;
    private UserRateAdapter commentAdapter;

    private String teacherId;

    public ClassListFragment() {}

    public static ClassListFragment newInstance() {
        return new ClassListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        eventBus = de.greenrobot.event.EventBus.getDefault();
        // Registering here pairs with the unregister in onDestroy, so the fragment gets events for
        // its whole attached life.
        eventBus.register(this);
        classAdapter = new ClassAdapter(activity);
        commentAdapter = new UserRateAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_class_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        classContainer = (LinearLayout) view.findViewById(R.id.ll_class);
        listenContainer = (LinearLayout) view.findViewById(R.id.ll_listen);
        studentCommentContainer = (LinearLayout) view.findViewById(R.id.ll_student_comment);
        professorCommentContainer = (LinearLayout) view.findViewById(R.id.ll_professor_comment);
        lookAllLayout = (LinearLayout) view.findViewById(R.id.ll_look_all);
        // The look-all row is the only view wired to onClick, so onClick does not check which view
        // was tapped.
        lookAllLayout.setOnClickListener(this);
    }

    /**
     * Adds one CustomClassView per catalog to classContainer, in list order, and shows the
     * listening row only when the teacher is flagged as listening. Views are appended without
     * clearing, so a second call adds the courses again after the first set. A null or empty class
     * list adds nothing but still updates teacherId and the listening row.
     */
    public void bindTeacher(TeacherDetail teacher) {
        List<Catalog> catalogs = teacher.getClasses();
        // Stored before the loop; onClick reads it as the extra for the evaluation screen.
        teacherId = teacher.getId();
        if (catalogs != null && catalogs.size() > 0) {
            for (int i = 0; i < catalogs.size(); i++) {
                CustomClassView classView = new CustomClassView(activity);
                classView.bind(teacher, catalogs.get(i));
                classContainer.addView(classView);
            }
        }

        if (teacher.isListening()) {
            listenContainer.setVisibility(View.VISIBLE);
        } else {
            listenContainer.setVisibility(View.GONE);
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

    // a total of 1 means the student comments were loaded
    public void onEvent(ExamInfo data) {
        if (data.getTotal() == 1) {
            addStudentComment(data.getItems());
        } else {
            onLoadFailed(data.getTotal(), data.getTitle());
        }
    }

    /**
     * Only a count of 1 shows the expert comment. Any other count is dropped without calling
     * onLoadFailed, unlike the student-comment handler.
     */
    public void onEvent(ExamPaper data) {
        if (data.getCount() == 1) {
            addExpertComment(data.getQuestions());
        }
    }

    /**
     * Shows only the first expert comment and makes its container and the look-all row visible. A
     * null or empty list does nothing. Each call appends one more view to the container.
     */
    private void addExpertComment(List<ExpertComment> items) {
        if (items != null && items.size() > 0) {
            professorCommentContainer.setVisibility(View.VISIBLE);
            lookAllLayout.setVisibility(View.VISIBLE);
            UserRateItemView professorCommentView = new UserRateItemView(activity);
            professorCommentView.setExpert(items.get(0));
            professorCommentContainer.addView(professorCommentView);
        }
    }


    /**
     * Same pattern as addExpertComment for student comments: first item only, bound with setData
     * instead of setExpert, and one more view appended per call.
     */
    private void addStudentComment(List<Comments> items) {
        if (items != null && items.size() > 0) {
            studentCommentContainer.setVisibility(View.VISIBLE);
            lookAllLayout.setVisibility(View.VISIBLE);
            UserRateItemView studentCommentView = new UserRateItemView(activity);
            studentCommentView.setData(items.get(0));
            studentCommentContainer.addView(studentCommentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The id goes under the key teacher_id. It is whatever bindTeacher last stored, or null if
        // no teacher detail has arrived.
        Intent intent = new Intent(activity, TeacherEvaluationActivity.class);
        intent.putExtra("teacher_id", teacherId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name, so the analytics agent
        // can bracket the time this page is resumed.
        com.umeng.analytics.MobclickAgent.onPageStart("老师详情课程页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("老师详情课程页面");
    }
}
