/*
 * Binds the hot list layout, gives the fragment its recycler view, and hides the empty label when
 * asked. The base state views are hidden at init, and the status, empty and error hooks do
 * nothing.
 */
package com.norleno.wogame.fragment.main_community.hot;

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
public class HotVu extends BaseListVu<HotContract.Presenter> implements HotContract.IView {


    @FindView(R.id.rc_hot)
    private YFRecyclerView mYFRecyclerView;

    @FindView(R.id.tv_hot_empty)
    TextView tv_hot_empty;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setStateGone();
    }

    @Override
    public void initStatusLayout(StateLayout statusLayout) {

    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }

    @Override
    public void setStateEmpty() {

    }

    @Override
    public void setStateError() {

    }


    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }
    @Override
    public void setEmptyGone(){
        tv_hot_empty.setVisibility(View.GONE);
    }
}
