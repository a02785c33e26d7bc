/*
 * Watches each gesture from ACTION_DOWN and, once the finger has moved farther sideways than the
 * touch slop and than it has moved vertically, stops the refresh layout from intercepting for the
 * rest of that gesture.
 */
package com.norleno.wogame.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull to refresh that leaves a mostly horizontal drag to its children, so the banner can swipe.
 */
public class HorSwLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontal;

    public HorSwLayout(Context context) {
        this(context, null);
    }

    public HorSwLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontal) {
                    // Once a gesture is horizontal, super is skipped until up or cancel, so the
                    // pull can't take over mid-swipe.
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Example: with slop 16, dx 30 and dy 10 mark the drag horizontal, while dx 30 and
                // dy 40 leave it to super.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontal = false;
                break;
        }
        // Down, up and vertical moves still reach super, which keeps its own drag state.
        return super.onInterceptTouchEvent(ev);
    }
}
