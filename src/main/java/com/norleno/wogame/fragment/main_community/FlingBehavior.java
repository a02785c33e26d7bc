/*
 * Changes how the app bar treats a fling from a RecyclerView below it: the fling counts as
 * consumed when velocityY is positive or when the list is not at its top, so the app bar only acts
 * on a downward fling that starts at the list's top.
 */
package com.norleno.wogame.fragment.main_community;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 嵌套RecyclerView时根据其滚动位置决定fling是否已被消费
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior() {
    }

    /**
     * This constructor is what lets the behavior be named in an XML layout.
     */
    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, velocityY -800 at offset 0 passes false, while the same fling at offset 120
     * passes true; targets that are not RecyclerViews keep the flag they came with.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        boolean isConsumed = consumed;
        /*
        * RecyclerView 使用computeVerticalScrollOffset() 判断当前滚动到的偏移位置
        * 当为零时就是顶部了
        */
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            if (velocityY > 0 || recyclerView.computeVerticalScrollOffset() > 0) { //向上滑动 或者未滑动到顶部时视为已消费
                isConsumed = true;
            } else {
                isConsumed = false;
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, isConsumed);
    }

}
