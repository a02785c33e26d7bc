/*
 * Slides a row by its own scrollX: at 0 the content fills the row, and at the panel's width the
 * panel is fully shown. The touch listener finds the row under the finger on down and moves it
 * with dragBy while the finger drags sideways. On release it calls open or close, which animate
 * scrollX through a Scroller advanced in computeScroll. The listener also remembers the last row
 * it opened, so a later touch elsewhere can close it.
 */
package com.norleno.wogame.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to reveal a panel: child 0 is the content (full width), child 1 the
 * panel laid out to its right. The dragging is done by {@link OnSwipeItemTouchListener} on the list.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Animates scrollX for open and close; dragBy and detaching stop it.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content is measured first only to learn its natural size, which is used when the
        // row's spec leaves width or height open.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : content.getMeasuredHeight();
        // Both children are then measured to the same exact height, so the panel is as tall as the
        // content.
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The panel keeps its own width, capped at the row's: a WRAP_CONTENT panel that wants
            // 180 px in a 1080 px row gets 180.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                    menu.getLayoutParams().width), exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            // The panel lies beyond the right edge: with width 1080 and a 200 px panel it spans
            // 1080..1280 and is fully shown only when scrollX reaches 200.
            getChildAt(1).layout(width, 0, width + getMenuWidth(), b - t);
        }
    }

    public int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public boolean isOpen() {
        // True for a partly open row too.
        return getScrollX() > 0;
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    /** Moves the row by dx (positive reveals the panel), kept between closed and fully open. */
    void dragBy(int dx) {
        scroller.abortAnimation();
        // Clamped: with a 200 px panel and scrollX 150, dx 80 stops at 200 and dx -200 stops at 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    private void smoothTo(int x) {
        scroller.abortAnimation();
        // Moves from the current scrollX to x over 200 ms; the invalidate makes computeScroll run.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports it has finished.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached row is reset to closed, so a recycled view comes back without a half-open
        // panel.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Lets the rows of a RecyclerView be dragged open sideways; one row is open at a time, and a
     * touch on another row closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFling;
        private VelocityTracker velocity;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minFling = config.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Rows that aren't a SwipeItemLayout give null, so no drag starts on them.
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A touch outside the open row only closes it.
                    boolean consumed = opened != null && opened != touched && opened.isOpen();
                    if (consumed) {
                        opened.close();
                        opened = null;
                    }
                    // Returning true takes the whole gesture. onTouchEvent then only releases it,
                    // since dragging stays false, so the touch doesn't reach the rows.
                    return consumed;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - downX);
                    if (touched != null && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // lastX restarts here so the slop already travelled doesn't make the row
                        // jump.
                        lastX = e.getX();
                        // Stops the RecyclerView's parent from taking the gesture while the row
                        // drags.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    release();
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // A finger moving left gives a positive step, which reveals the panel.
                        touched.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        velocity.computeCurrentVelocity(1000);
                        float vx = velocity.getXVelocity();
                        // A leftward fling faster than minFling opens and a rightward one closes;
                        // otherwise the row opens past half: with a 200 px panel and vx 0, scrollX
                        // 120 opens and scrollX 80 closes.
                        boolean open = vx < -minFling
                                || (vx <= minFling && touched.getScrollX() > touched.getMenuWidth() / 2);
                        if (open) {
                            touched.open();
                            opened = touched;
                        } else {
                            touched.close();
                            opened = null;
                        }
                    }
                    release();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Obtained on the first event after a release and recycled in release, so each gesture has
         * its own tracker.
         */
        private void trackVelocity(MotionEvent e) {
            if (velocity == null) {
                velocity = VelocityTracker.obtain();
            }
            velocity.addMovement(e);
        }

        private void release() {
            dragging = false;
            if (velocity != null) {
                velocity.recycle();
                velocity = null;
            }
        }
    }
}
