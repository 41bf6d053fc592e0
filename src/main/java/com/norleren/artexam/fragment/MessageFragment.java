/*
 * Hosts three news tabs as child fragments in one container and switches between them with hide
 * and show rather than replace, so each tab keeps its state. The tab fragments are created on
 * attach, exchanged for any restored instances when the view is built, and the first tab is shown
 * by default. Clicking a tab label maps it to an index, and that index selects both the fragment
 * to show and the label to highlight.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.home.news.CommonNewsFragment;
import com.norleren.artexam.home.news.EnrollmentNewsFragment;
import com.norleren.artexam.home.news.ScoreNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 * 三个tab：资讯、评委、点评
 */
public class MessageFragment extends Fragment
        implements View.OnClickListener {

    private TextView infoView;
    private TextView scoreView;
    private TextView commentView;

    private Activity activity;
    /**
     * The order fixes the tab indices, 0 enrollment, 1 score and 2 common, which both onClick and
     * highlightTab rely on.
     */
    private List<Fragment> tabFragments;
    /**
     * Holds only the most recent transaction.
     */
    private FragmentTransaction transaction;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Rebuilt on every attach, so new tab instances are made each time.
        tabFragments = new ArrayList<>();
        initTabs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_art_exam_message, container, false);
        bindViews(view);
        bindClickListeners(view);
        // Tabs the child manager restored (after a configuration change) take the place of the new ones.
        for (Fragment restored : getChildFragmentManager().getFragments())
            for (int i = 0; i < tabFragments.size(); i++)
                if (tabFragments.get(i).getClass() == restored.getClass()) tabFragments.set(i, restored);
        // Shows tab 0 each time the view is created, whichever tab was selected before.
        switchTab(0, tabFragments.get(0));
        return view;
    }

    private void initTabs() {
        EnrollmentNewsFragment enrFrag = new EnrollmentNewsFragment();
        ScoreNewsFragment      scFrag  = new ScoreNewsFragment();
        CommonNewsFragment     ccFrag  = new CommonNewsFragment();

        tabFragments.add(enrFrag);
        tabFragments.add(scFrag);
        tabFragments.add(ccFrag);
    }

    private void bindViews(View view) {
        infoView = (TextView) view.findViewById(R.id.tv_info);
        scoreView = (TextView) view.findViewById(R.id.tv_score);
        commentView = (TextView) view.findViewById(R.id.tv_commont);
    }

    private void bindClickListeners(View view) {
        infoView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    private void switchTab(int index, Fragment newFragment) {
        // Each switch opens a new transaction.
        transaction = getChildFragmentManager().beginTransaction();

        // 当第一次进入时添加Fragment
        if (!newFragment.isAdded())
            transaction.add(R.id.fl_content, newFragment);

        // 切换到指定Fragment
        for (Fragment fragment : tabFragments) {
            // Hiding every other tab keeps all added fragments alive while only one is visible.
            if (fragment != newFragment)
                transaction.hide(fragment);
            else
                transaction.show(fragment);
        }
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost of
        // possibly losing this change.
        transaction.commitAllowingStateLoss();
        highlightTab(index);
    }

    private void highlightTab(int index) {
        /**
         * 这里只是HL处理tab图标(TextView)
         * 其对应的Fragment是以transaction的方式提交的
         * @see #tabFragments
         */
        infoView.setTextColor(getResources().getColor(R.color.color_777777));
        scoreView.setTextColor(getResources().getColor(R.color.color_777777));
        commentView.setTextColor(getResources().getColor(R.color.color_777777));

        // Any index outside 0 to 2 leaves every label in the inactive color set above.
        switch (index) {
            case 0: // 资讯tab HL
                infoView.setTextColor(getResources().getColor(R.color.color_6400C8));
                break;

            case 1: // 评委tab HL
                scoreView.setTextColor(getResources().getColor(R.color.color_6400C8));
                break;

            case 2: // 点评tab HL
                commentView.setTextColor(getResources().getColor(R.color.color_6400C8));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each label's index must match its fragment's position in tabFragments.
        switch (view.getId()) {
            case R.id.tv_score:
                switchTab(1, tabFragments.get(1));
                break;

            case R.id.tv_info:
                switchTab(0, tabFragments.get(0));
                break;

            case R.id.tv_commont:

               switchTab(2, tabFragments.get(2));
                break;
            default:
                break;
        }
    }
}
