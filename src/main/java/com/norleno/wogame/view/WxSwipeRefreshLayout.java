package com.norleno.wogame.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around a container whose content arrives later (a rendered Weex view). After
 * setTarget, pulling starts only when nothing inside the target can still scroll up.
 */
public class WxSwipeRefreshLayout extends SwipeRefreshLayout {
    private View target;

    public WxSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WxSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    public boolean canChildScrollUp() {
        return target != null ? canScrollUp(target) : super.canChildScrollUp();
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
