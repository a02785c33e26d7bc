/*
 * Binds the focus list's recycler view and empty label from the layout, and shows or hides the
 * label when the presenter asks.
 */
package com.norleno.wogame.fragment.main_community.focus;

import android.view.View;
import android.widget.TextView;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@FindLayout(layout = R.layout.fragment_layout_hot)
public class FocusVu extends BaseListVu<FocusContract.Presenter> implements FocusContract.IView {
    @FindView(R.id.rc_hot)
    private YFRecyclerView mYFRecyclerView;
    @FindView(R.id.tv_hot_empty)
    TextView tv_hot_empty;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Sets this screen's empty message, replacing any text the layout gives the label.
        tv_hot_empty.setText("你还没有关注的人哦～");
        setStateGone();
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return false;
    }

    /**
     * Left empty, like the empty and error state overrides below, so emptiness shows only through
     * the label.
     */
    @Override
    public void initStatusLayout(StateLayout stateLayout) {

    }

    @Override
    public void setStateEmpty() {

    }

    @Override
    public void setStateError() {
    }

    /**
     * The fragment passes true whenever the list holds items, so the label is visible only for an
     * empty list.
     */
    @Override
    public void setEmptyGone(boolean isGone){
        if ( isGone)
            tv_hot_empty.setVisibility(View.GONE);
        else
            tv_hot_empty.setVisibility(View.VISIBLE);
    }
}
