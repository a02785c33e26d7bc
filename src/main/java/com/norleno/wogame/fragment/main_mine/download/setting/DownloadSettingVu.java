/*
 * Inflates the download settings layout and exposes its recycler view so the settings fragment can
 * attach a layout manager and adapter. The status layout and the title are left to BaseListVu.
 */
package com.norleno.wogame.fragment.main_mine.download.setting;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@FindLayout(layout = R.layout.fragment_download_setting)
@Title("下载设置")
public class DownloadSettingVu extends BaseListVu<DownloadSettingContract.Presenter> implements DownloadSettingContract.IView {

    /**
     * Bound by FindView from the layout's recyclerview id. DownloadSettingFragment fills this
     * list.
     */
    @FindView(R.id.recyclerview)
    private YFRecyclerView mYFRecyclerView;

    @Override
    public void initStatusLayout(StateLayout statelayout) {
        super.initStatusLayout(statelayout);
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
