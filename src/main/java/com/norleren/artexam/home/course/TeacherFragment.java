/*
 * Lazily creates one shared teacher page fragment. Its layout is inflated without being attached
 * to the container, because the fragment manager adds the returned view.
 */
package com.norleren.artexam.home.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleren.artexam.R;

/**
 * 老师
 */

public class TeacherFragment extends Fragment {
    private static TeacherFragment instance;

    public static Fragment getInstance() {
        // Later calls return the stored instance instead of creating another.
        if (instance == null) {
            instance = new TeacherFragment();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher, container, false);
    }
}
