/*
 * Lazily creates one shared course-list fragment and inflates its layout, whose root must be a
 * LoadMoreListView for the cast in onCreateView to succeed.
 */
package com.norleren.artexam.home.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleren.artexam.R;
import com.norleren.artexam.views.LoadMoreListView;

/**
 * 课程
 */
public class CurriculumFragment extends Fragment {

    private static CurriculumFragment instance;

    public static Fragment getInstance() {
        // Only the first call creates the fragment, and every later call returns the stored one.
        if (instance == null) {
            instance = new CurriculumFragment();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (LoadMoreListView) inflater.inflate(R.layout.fragment_curriculum, container, false);
    }
}
