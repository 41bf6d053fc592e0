/*
 * Base for the voice-work list pages. On attach it creates a fresh parameter map and a
 * VoiceAdapter2 bound to the activity. On view creation it inflates the shared layout, finds the
 * list and sets that adapter with this fragment as item-click listener. The adapter is built in
 * onAttach, so it already exists when onCreateView hands it to the list. onItemClick is left to
 * concrete subclasses, which also use the protected fields.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.VoiceAdapter2;
import com.norleren.artexam.views.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有语音作品页面的基类
 */
public abstract class BaseVoiceFragment extends Fragment implements AdapterView.OnItemClickListener{

    protected ListView listView;
    protected ProgressWheel progressWheel;

    protected View rootView;
    protected Activity activity;

    protected VoiceAdapter2 adapter; //所有页面的数据源
    protected RelativeLayout emptyLayout;
    protected Map<String, String> params;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initAdapter(activity);
    }

    private void initAdapter(Activity activity) {
        // The map is replaced on every attach, so query values put in by a subclass before a
        // re-attach are lost.
        params = new HashMap<>();
        adapter = new VoiceAdapter2(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_voice, container, false);
        initListView(rootView);
        return rootView;
    }

    private void initListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_voice);
        listView.setOnItemClickListener(this);
        // The adapter may already hold rows from an earlier view, because it outlives the view and
        // is only recreated on attach.
        listView.setAdapter(adapter);
    }
}
