/*
 * Builds a 48 dp title bar in two steps: the create*View methods instantiate views by class and
 * keep them, and build() lays them out. The left and centre slots hold one view each, so a second
 * create replaces the first. Right views pile up in a row in creation order. build() clears and
 * re-adds everything, so it may run again after changes.
 */
package com.zenlaria.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Title bar that BaseVu puts above a Vu's content: a left view, a centre view and a row of right
 * views, created with create*View and placed by build().
 */
public class AppToolbar extends RelativeLayout {

    private View leftView;
    private View centerView;
    private final LinearLayout rightViewGroup;

    public AppToolbar(Context context) {
        super(context);
        rightViewGroup = new LinearLayout(context);
        rightViewGroup.setOrientation(LinearLayout.HORIZONTAL);
        rightViewGroup.setGravity(Gravity.CENTER_VERTICAL);
    }

    private int dp(int value) {
        // Rounds down: 15 dp at density 2.75 is 41.25, which gives 41 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private <T extends View> T newView(Class<T> cls) {
        try {
            // The class needs a public one-argument Context constructor, since getConstructor
            // finds only public ones; otherwise the call fails with IllegalArgumentException.
            return cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no (Context) constructor: " + cls, e);
        }
    }

    public <T extends View> T createLeftView(Class<T> cls) {
        T view = newView(cls);
        leftView = view;
        return view;
    }

    public <T extends View> T createCenterView(Class<T> cls) {
        T view = newView(cls);
        centerView = view;
        return view;
    }

    public <T extends View> T createRightView(Class<T> cls) {
        return createRightView(cls, null, null);
    }

    /**
     * params null gives wrap_content; margins are left, top, right, bottom in dp.
     */
    public <T extends View> T createRightView(Class<T> cls, LinearLayout.LayoutParams params, int[] margins) {
        T view = newView(cls);
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (margins != null) {
            // Margins need all four entries, each converted from dp; for example, {0, 0, 10, 0} at
            // density 2 gives a right margin of 20 px.
            params.setMargins(dp(margins[0]), dp(margins[1]), dp(margins[2]), dp(margins[3]));
        }
        rightViewGroup.addView(view, params);
        return view;
    }

    public ViewGroup getRightViewGroup() {
        return rightViewGroup;
    }

    public void build() {
        build(true);
    }

    /**
     * Places the views; divider draws a line along the bottom.
     */
    public void build(boolean divider) {
        removeAllViews();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        if (leftView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            // Gives 15 dp of space on each side inside the left view, overwriting any padding set
            // before build.
            leftView.setPadding(dp(15), 0, dp(15), 0);
            addView(leftView, lp);
        }
        if (centerView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(centerView, lp);
        }
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.addRule(ALIGN_PARENT_RIGHT);
        // The right row sits at the right edge at full height, with 15 dp of end padding so its
        // last view stays clear of the edge.
        rightViewGroup.setPadding(0, 0, dp(15), 0);
        addView(rightViewGroup, rp);
        if (divider) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.rgb(0xE5, 0xE5, 0xE5));
            // The line is one pixel high, not one dp, and is added last so it draws over the views
            // along the bottom.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(line, lp);
        }
    }
}
