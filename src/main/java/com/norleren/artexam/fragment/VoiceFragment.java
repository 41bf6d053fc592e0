/*
 * Shows a voice list screen. onCreateView inflates the layout, looks up the list, parent,
 * empty-state and progress views, then calls loadData. loadData starts a background thread that
 * only posts a MSG_LOAD message to the handler, so any result reaches handleMessage on the
 * handler's thread. Tapping an item opens VoicePlayActivity with no extras, using the activity
 * kept from onAttach.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.VoicePlayActivity;
import com.norleren.artexam.views.ProgressWheel;

/**
 * 语音
 */
public class VoiceFragment extends BaseVoiceFragment {
    /**
     * Message code shared by loadData, which sends it, and the handler's switch, which matches it.
     */
    private static final int MSG_LOAD = 0;
    private ListView voiceListView;
    private Activity hostActivity;
    private RelativeLayout rootLayout;
    private LinearLayout loadNullLayout;
    private ProgressWheel loadingWheel;
    private LinearLayout footerLayout;

    public static VoiceFragment newInstance() {
        return new VoiceFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onItemClick builds its Intent from this activity, so it relies on attach having run
        // first.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_voice, container, false);
        initListView(view);
        loadData();
        return view;
    }

    private void initListView(View view) {
        voiceListView = (ListView) view.findViewById(R.id.lv_voice);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
        loadNullLayout = (LinearLayout) view.findViewById(R.id.ll_load_null);
        loadingWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(hostActivity, VoicePlayActivity.class));
    }

    /**
     * Created during field initialization with no Looper argument, so it binds to the looper of
     * the thread that constructs the fragment. Messages from loadData's worker thread are handled
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    break;
            }
        }
    };

    private void loadData() {
        new Thread() {
            @Override
            public void run() {
                // obtainMessage returns a pooled Message already targeted at this handler, so
                // sendMessage delivers it to handleMessage.
                Message msg = handler.obtainMessage();
                msg.obj = null;
                msg.what = MSG_LOAD;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
