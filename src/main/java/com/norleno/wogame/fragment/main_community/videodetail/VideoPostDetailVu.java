/*
 * A view bound to the fragment_layout_videopostdetail layout that implements the empty contract
 * view. Its title and status-layout setup only defer to BaseVu, and it binds no widgets of its
 * own.
 */
package com.norleno.wogame.fragment.main_community.videodetail;

import android.view.View;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@Title("标题")
@FindLayout(layout = R.layout.fragment_layout_videopostdetail)
public class VideoPostDetailVu extends BaseVu<VideoPostDetailContract.Presenter> implements
        VideoPostDetailContract.IView{

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return super.initTitle(toolbar);
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    /**
     * Sets no listeners and looks up no views, so the root view stays as the layout inflates it.
     */
    @Override
    public void initView(View rootView) {
    }
}
