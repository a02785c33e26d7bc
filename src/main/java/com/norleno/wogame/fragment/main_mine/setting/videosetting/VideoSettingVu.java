/*
 * Supplies the video-setting screen's layout, toolbar title and recycler view through annotations.
 * getRecyclerView returns the injected view, and the fragment uses it to set the layout manager
 * and adapter.
 */
package com.norleno.wogame.fragment.main_mine.setting.videosetting;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@FindLayout(layout = R.layout.fragment_settingvideo_main)
@Title("视频播放设置")
public class VideoSettingVu extends BaseListVu<VideoSettingContract.Presenter> implements VideoSettingContract.IView {

    @FindView(R.id.rv_setting_video)
    private YFRecyclerView mYFRecyclerView;

    /**
     * This override and initTitle only call the base behaviour.
     */
    @Override
    public void initStatusLayout(StateLayout state) {
        super.initStatusLayout(state);
    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return super.initTitle(appToolbar);
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }
}
