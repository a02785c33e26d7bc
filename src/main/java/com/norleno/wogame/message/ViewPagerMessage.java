package com.norleno.wogame.message;

/**
 * scrool: whether the main pager may be swiped; back: return the pager to its first page.
 */
public class ViewPagerMessage {
    private boolean scrool;
    private boolean back;

    public ViewPagerMessage(boolean scrool) {
        this(scrool, false);
    }

    public ViewPagerMessage(boolean scrool, boolean back) {
        this.scrool = scrool;
        this.back = back;
    }

    public boolean isScrool() {
        return scrool;
    }

    public boolean isBack() {
        return back;
    }
}
