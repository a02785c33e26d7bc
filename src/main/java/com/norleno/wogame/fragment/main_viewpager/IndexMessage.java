package com.norleno.wogame.fragment.main_viewpager;

/**
 * EventBus event: show the given page of the main view pager.
 */
public class IndexMessage {
    private int index;

    public IndexMessage(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
