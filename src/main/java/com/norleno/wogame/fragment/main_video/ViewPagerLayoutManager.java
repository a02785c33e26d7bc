/*
 * Pages a RecyclerView one item at a time. A PagerSnapHelper, hooked up when the manager is
 * attached, settles each fling on one child, and the manager turns settle, detach and layout
 * events into listener calls. The scroll methods store the latest delta in drift, and the release
 * and select calls read it for their direction flag. currentPosition and initDone are reset
 * together whenever the adapter changes.
 */
package com.norleno.wogame.fragment.main_video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norleno.wogame.callback.OnViewPagerListener;

/**
 * A list that shows one item per page and snaps to whole pages. onInitComplete fires after the
 * first layout that has items (again after each setAdapter), onPageSelected when a scroll settles
 * on another page, and onPageRelease when a page leaves the list.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    private boolean initDone;
    private int currentPosition;
    /**
     * Last scroll delta, positive toward later items; before any scroll it is 0 and counts as
     * forward.
     */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener != null) {
                // Reports the position of the page leaving the window and whether the last scroll
                // moved forward.
                onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The check keeps the snap helper and child listener from being attached twice when the
        // same RecyclerView reattaches.
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Clearing initDone lets the next layout with children fire onInitComplete again for the
        // new data.
        initDone = false;
        currentPosition = 0;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // If no listener is set yet, initDone stays false, so the call is made at the first layout
        // after one is set.
        if (!initDone && getChildCount() > 0 && onViewPagerListener != null) {
            initDone = true;
            onViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) return;
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) return;
        int position = getPosition(snapView);
        // currentPosition starts at 0, so settling on the first page after a reset fires nothing;
        // onInitComplete covers that page.
        if (position != currentPosition) {
            currentPosition = position;
            // With 5 items, settling on position 4 passes true for the last page.
            onViewPagerListener.onPageSelected(position, drift >= 0, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
