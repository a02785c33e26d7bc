package com.norleno.wogame.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager whose swiping can be switched off. With needToParent set, touches are left to the
 * parent's own touch listener as well.
 */
public class VideoViewPager extends ViewPager {
    private boolean scroll = true;
    private boolean needToParent = false;

    public VideoViewPager(Context context) {
        super(context);
    }

    public VideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setNeedToParent(boolean needToParent) {
        this.needToParent = needToParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        return !needToParent && handled;
    }
}
