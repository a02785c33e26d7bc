/*
 * Provides the parent screen's layout and the injected frame layout, whose id is the one
 * MainParentFragment loads its main page into. initView does nothing, initStatusLayout only calls
 * the base, and initTitle returns false where the video-setting view calls the base instead.
 */
package com.norleno.wogame.fragment.main_parent;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@FindLayout(layout = R.layout.fragment_layout_mainparent)
public class MainParentVu extends BaseVu<MainParentContract.Presenter> implements MainParentContract.IView {
    @FindView(R.id.fraglayout_b)
    FrameLayout frameLayout;
    private GestureDetector mDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View convertView) {
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    /**
     * This returns the view injected through FindView, and is the only accessor the parent
     * contract adds.
     */
    @Override
    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return false;
    }
}
