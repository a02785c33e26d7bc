package com.norleno.wogame.callback;

/**
 * Page events of the one-item-per-screen video list.
 */
public interface OnViewPagerListener {
    void OnPagePulling(int downPosition);

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isNext, boolean isBottom);
}
