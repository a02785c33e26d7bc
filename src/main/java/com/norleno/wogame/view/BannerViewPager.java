/*
 * Gates ViewPager's touch handling on one flag, so paging by hand stops while setCurrentItem from
 * code still works.
 */
package com.norleno.wogame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager whose swiping can be switched off (one banner, or the tab is hidden).
 */
public class BannerViewPager extends ViewPager {
    private boolean canScroll = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When canScroll is false the && short-circuits, so the pager neither intercepts nor
        // consumes touches and its children get them unchanged.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
