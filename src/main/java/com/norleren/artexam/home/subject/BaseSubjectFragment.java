/*
 * Base for subject grids. onAttach stores the activity and lets the subclass create its adapter
 * and fixed subject id. It then builds a CollegeListHandler that reports back to this fragment as
 * its DataCallback. onCreateView binds the adapter to the grid, registers this fragment for item
 * clicks and requests the subject's items from DataCenter. The results arrive in the subclass's
 * onSuccess.
 */
package com.norleren.artexam.home.subject;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.SubjectAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.CollegeListHandler;
import com.norleren.artexam.model.StringTriple;

import java.util.List;

/**
 * 科目的fragment
 */
public abstract class BaseSubjectFragment extends Fragment
        implements AdapterView.OnItemClickListener, DataCallback<List<StringTriple>> {

    protected SubjectAdapter adapter;
    protected String subjectId;
    protected CollegeListHandler loader;
    protected DataCenter apiClient;
    protected GridView gridView;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initialize(activity);
    }

    private void initialize(Activity activity) {
        // Set before createAdapter, because the subclasses build their adapter from this activity.
        this.activity = activity;
        createAdapter();
        // The empty argument is ignored. Each subclass stores its own fixed id, and both requests
        // in onCreateView use that id.
        setSubjectId("");
        loader = new CollegeListHandler(this);
        apiClient = DataCenter.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_subject, null, false);
        gridView = ((GridView) view.findViewById(R.id.gv_subject));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Every subclass shown sends this same request again in loadSubjects. onSuccess replaces
        // the items, so the later response decides what shows.
        apiClient.getSubject(subjectId, loader);
        loadSubjects();
        return view;
    }

    protected abstract void createAdapter();

    protected abstract void setSubjectId(String subjectId);

    protected abstract void loadSubjects();
}
