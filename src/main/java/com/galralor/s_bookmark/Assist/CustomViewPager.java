package com.galralor.s_bookmark.Assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/* Custom ViewPager with a property to turn on/off swiping. */

public class CustomViewPager extends ViewPager {

    /**
     * Defaults to true in both constructors.
     */
    public boolean pagingEnabled;

    public CustomViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // When paging is disabled, the pager neither intercepts nor consumes touches. Swipes never
        // change the page, but child views still get their events.
        if (this.pagingEnabled) { return super.onInterceptTouchEvent(e); }

        return false;
    }


    /* Set whether a swipe action will cause the ViewPager to move to the next (or previous) page */
    public void setPagingEnabled(boolean enabled) { this.pagingEnabled = enabled; }


    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (this.pagingEnabled) { return super.onTouchEvent(e); }

        return false;
    }

}
