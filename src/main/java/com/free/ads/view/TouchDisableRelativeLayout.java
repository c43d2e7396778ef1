/*
 * RelativeLayout that intercepts every touch event from its children whenever
 * AdManager.isForbidden() returns true, so the children receive none.
 */
package com.free.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ads.AdManager;

public class TouchDisableRelativeLayout extends RelativeLayout {
    public TouchDisableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return AdManager.isForbidden();
    }
}
