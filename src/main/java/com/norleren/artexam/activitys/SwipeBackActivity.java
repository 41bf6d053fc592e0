package com.norleren.artexam.activitys;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the app's secondary screens. It adds nothing to FragmentActivity (no swipe-back
 * gesture).
 */
public class SwipeBackActivity extends FragmentActivity {
}
