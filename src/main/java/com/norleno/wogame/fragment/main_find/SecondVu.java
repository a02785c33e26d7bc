/*
 * Builds the view side of the Weex screen. It injects the container and the swipe-refresh layout,
 * then adds a state layout in its error state into the container. Error-view taps reload the page,
 * the settings link opens system wireless settings, and pull-to-refresh asks the page to refresh.
 * The state layout's tag starts at "0" and is then read and rewritten by SecondFragment.
 */
package com.norleno.wogame.fragment.main_find;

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

@Title("标题")
@FindLayout(layout = R.layout.fragment_layout_secend)
public class SecondVu extends BaseVu<SecondContract.Presenter> implements SecondContract.IView {

    @FindView(R.id.fragment_secend_container)
    FrameLayout frameLayout;
    @FindView(R.id.sw_secend_resresh)
    WxSwipeRefreshLayout sw_second_refresh;

    private StateLayout stateLayout;

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        // Returns false without calling the base title setup.
        return false;
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public void initView(View rootView) {


        // This StateLayout is built here, separate from the one passed to initStatusLayout, and is
        // the one getStateLayout returns. Tag "0" is the state onException requires before showing
        // the error.
        stateLayout = new StateLayout(this);
        stateLayout.setTag("0");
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
                Log.e("aaa", "cliiiii");
                // Starts the system wireless settings screen from the presenter's activity.
                mPresenter.getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        sw_second_refresh.setColorSchemeResources(R.color.yello);
        sw_second_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshWeex();
            }
        });
    }


    @Override
    public FrameLayout getContainer() {
        return frameLayout;
    }

    @Override
    public StateLayout getStateLayout() {
        return stateLayout;
    }

    @Override
    public void stopRefresh() {
        // Stops the spinner only if it is running, so a "refresh" message with no pull in progress
        // changes nothing.
        if (sw_second_refresh.isRefreshing()) {
            sw_second_refresh.setRefreshing(false);
        }
    }

    @Override
    public void setTargetView() {
        // Called once the Weex root view is in the container, so the swipe gesture checks the
        // container's scroll state.
        sw_second_refresh.setTarget(frameLayout);
    }
}
