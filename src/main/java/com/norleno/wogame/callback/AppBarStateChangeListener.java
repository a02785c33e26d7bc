/*
 * Turns the raw offset stream of an AppBarLayout into three coarse states and calls onStateChanged
 * only when the state differs from the last one reported.
 */
package com.norleno.wogame.callback;

import android.support.design.widget.AppBarLayout;

/**
 * Reports when the app bar becomes fully expanded, fully collapsed or something in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Because it starts as IDLE, a first offset in the middle range reports nothing.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        State state;
        // The offset is 0 when the bar is fully open and grows negative as it scrolls: with a
        // scroll range of 300, -300 gives COLLAPSED and -120 gives IDLE.
        if (i == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
