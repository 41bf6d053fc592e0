package com.norleren.artexam.activitys;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the screens that host support fragments (getSupportFragmentManager).
 */
public class BaseFragmentActivity extends FragmentActivity {
}
