package com.norleren.artexam.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The StickNavLayout of the music bank screen.
 */
public class MyStickNavLayout extends StickNavLayout {

    public MyStickNavLayout(Context context) {
        super(context);
    }

    public MyStickNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
