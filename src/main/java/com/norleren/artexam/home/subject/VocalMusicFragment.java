/*
 * Shows the subject grid for the fixed id "3" and replaces the grid contents with each result
 * list. It also reports the start and end of the page to Umeng analytics while the fragment is
 * resumed.
 */
package com.norleren.artexam.home.subject;

import android.view.View;
import android.widget.AdapterView;

import com.norleren.artexam.adapter.SubjectAdapter;
import com.norleren.artexam.model.StringTriple;

import java.util.List;

/**
 * 声乐
 */
public class VocalMusicFragment extends BaseSubjectFragment {

    public static VocalMusicFragment newInstance() {
        return new VocalMusicFragment();
    }

    @Override
    protected void createAdapter() {
        adapter = new SubjectAdapter(activity);
    }

    @Override
    protected void setSubjectId(String subjectId) {
        // The argument is ignored. getSubject is sent this id from both onCreateView and
        // loadSubjects.
        this.subjectId = "3";
    }

    @Override
    protected void loadSubjects() {
        apiClient.getSubject(subjectId, loader);
    }

    @Override
    public void onSuccess(List<StringTriple> results) {
        adapter.replaceItems(results);
    }

    @Override
    public void onFailure(int errorCode, String msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so each resumed
        // stretch counts as one page view.
        com.umeng.analytics.MobclickAgent.onPageStart("声乐");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("声乐");
    }
}
