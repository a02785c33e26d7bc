/*
 * X5 WebView that settles touch ownership with the view two levels up its parent chain, so the
 * outer container only takes gestures the page cannot use. A single-finger press claims the
 * gesture. Moves keep claiming it until the page reports it hit a horizontal edge, and lifting or
 * any other action releases it. Two or more pointers always claim it. The edge flag is written in
 * super_onOverScrolled and read in onTouchEvent.
 */
package com.norleno.wogame.fragment.browser;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public class SWebview extends WebView {


    public SWebview(Context context) {
        super(context);
    }

    public SWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

/**
 * True when the latest overscroll was clamped at a horizontal edge; it is reset on every
 * single-finger press.
 */
private boolean isScrollX =false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if(MotionEventCompat.getPointerCount(event)==1){

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下
                    isScrollX =false;
                    // getParent().getParent() requires at least two ancestors; with no grandparent
                    // this call throws.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // 松开
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                // Once the page is clamped horizontally the grandparent may intercept, so a
                // sideways swipe past the page edge passes to the outer container.
                case MotionEvent.ACTION_MOVE:
                    // 移动

                    getParent().getParent().requestDisallowInterceptTouchEvent(!isScrollX);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

        } else{
            // With several pointers, such as during a pinch, the grandparent is never allowed to
            // intercept.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }


        Log.e("ggg","?????");
        return super.onTouchEvent(event);
    }



    @Override
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // 记录横向是否已滚动到边界
        isScrollX = clampedX;

        Log.e("ggg","?????");

    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.e("ggg","ggggggg");
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        Log.e("ggg","ggg");
        return super.overlayHorizontalScrollbar();
    }

    @Override
    public int getWebScrollX() {
        Log.e("ggg","gggg");
        return super.getWebScrollX();
    }
}
