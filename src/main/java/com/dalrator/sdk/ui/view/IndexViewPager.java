/*
 * Lets swiping be switched off at any time; setScanScroll(false) makes both touch methods refuse
 * every event.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; its pages then change only by setCurrentItem.
 */
public class IndexViewPager extends ViewPager {

    private boolean scrollable = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so when swiping is disabled the superclass never sees the event and
        // cannot start a drag that takes touches from the pages.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so it goes back to the parent views.
        return scrollable && super.onTouchEvent(event);
    }
}
