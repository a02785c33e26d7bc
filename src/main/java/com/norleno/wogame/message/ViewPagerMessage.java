package com.norleno.wogame.message;

/**
 * scroll: whether the main pager may be swiped; back: return the pager to its first page.
 */
public class ViewPagerMessage {
    private boolean scroll;
    private boolean back;

    public ViewPagerMessage(boolean scroll) {
        this(scroll, false);
    }

    public ViewPagerMessage(boolean scroll, boolean back) {
        this.scroll = scroll;
        this.back = back;
    }

    public boolean isScroll() {
        return scroll;
    }

    public boolean isBack() {
        return back;
    }
}
