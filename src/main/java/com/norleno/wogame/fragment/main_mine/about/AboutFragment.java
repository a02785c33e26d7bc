package com.norleno.wogame.fragment.main_mine.about;

import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;

/**
 * 关于页面: AboutVu shows the version; nothing here to load.
 */
@VuClass(AboutVu.class)
public class AboutFragment extends BaseFragment<AboutContract.IView> implements AboutContract.Presenter {

    @Override
    public void onRefresh() {

    }
}
