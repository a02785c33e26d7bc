package com.zenlaria.library.base;

import android.os.Bundle;
import android.view.View;

import com.zenlaria.library.view.recycler.YFRecyclerView;

/**
 * Vu of a paged list: watches the list's end for the pager and shows the empty page (from
 * getTips) whenever the adapter reports no items, the content when it has some.
 */
public abstract class BaseListVu<P extends Pr> extends BaseVu<P> {

    @Override
    public void initView(View rootView) {
        getRecyclerView().initPTR();
        getRecyclerView().setOnEmptyListener(new YFRecyclerView.OnEmptyListener() {
            @Override
            public void onEmpty(boolean empty) {
                if (empty) {
                    setStateEmpty();
                } else {
                    setStateGone();
                }
            }
        });
    }

    public abstract YFRecyclerView getRecyclerView();

    /**
     * Empty page of this list: "resid" (drawable), "tips" (text), "color" (background colour
     * resource). null gives the default page.
     */
    public Bundle getTips() {
        return null;
    }

    @Override
    public void setStateEmpty() {
        Bundle tips = getTips();
        if (tips == null || mStateLayout == null) {
            super.setStateEmpty();
            return;
        }
        mStateLayout.setStateEmpty(tips.getInt("resid"), tips.getString("tips"), tips.getInt("color"));
        mStateLayout.setVisibility(View.VISIBLE);
    }
}
