/*
 * Builds the view side of the page. A StateLayout in its error state is added to the container;
 * its error view reloads the Weex page, its settings text opens wireless settings, and a swipe
 * asks the presenter to refresh. The fragment reads the state layout's tag, ends the spinner
 * through stopRefresh and calls setTarget once Weex content arrives.
 */
package com.norleno.wogame.fragment.main_mine;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.view.WxSwipeRefreshLayout;

@FindLayout(layout = R.layout.fragment_layout_third)
@Title("标题")
public class ThirdVu extends BaseVu<ThirdContract.Presenter> implements ThirdContract.IView {

    @FindView(R.id.fragment_three_container)
    private FrameLayout frameLayout;
    /**
     * Not injected; it is created in initView, so getStateLayout returns null before that runs.
     */
    private StateLayout stateLayout;
    @FindView(R.id.sw_third_resresh)
    WxSwipeRefreshLayout sw_third_refresh;
    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return false;
    }

    @Override
    protected void initState() {

    }


    @Override
    public void initView(View view) {
        stateLayout =  new StateLayout(this);
        // tag: "0" initial, "1" load failed, "2" rendered
        stateLayout.setTag("0");
        // The layout is put in its error state once, here; the fragment then changes only its
        // visibility and tag, never its state.
        stateLayout.setStateError();
        frameLayout.addView(stateLayout);
        stateLayout.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reloadWeex();
            }
        });
        stateLayout.getTvSetting().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("aaa","cliiiii");
                // Uses the presenter's activity to open the system wireless settings screen.
                mPresenter.getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        sw_third_refresh.setColorSchemeResources(R.color.yello);
        sw_third_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               mPresenter.refreshWeex();
            }
        });
    }



    @Override
    public void initStatusLayout(StateLayout stateLayout) {

    }

    @Override
    public FrameLayout getContainer() {
        return  frameLayout;

    }

    @Override
    public StateLayout getStateLayout() {

        return stateLayout;
    }

    @Override
    public void stopRefresh() {
        // Clears the spinner only if one is showing, so a refresh command with no swipe in
        // progress changes nothing.
        if (sw_third_refresh.isRefreshing())
            sw_third_refresh.setRefreshing(false);
    }

    @Override
    public void setTarget() {
        sw_third_refresh.setTarget(frameLayout);
    }
}
