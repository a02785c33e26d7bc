/*
 * Builds the settings screen view. Its layout and title come from class annotations, and its
 * fields are bound through @FindView. initView sends logout clicks to the presenter, and
 * getRecyclerView gives the fragment the list it fills with rows and an adapter.
 */
package com.norleno.wogame.fragment.main_mine.setting;

import android.view.View;
import android.widget.Button;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

/**
 * 我的页---设置页面
 */
@FindLayout(layout = R.layout.fragment_setting_main)
@Title(value = "设置")
public class SettingVu extends BaseListVu<SettingContract.Presenter>  implements SettingContract.IView{
    /**
     * The logout button sends its clicks to the presenter's logout.
     */
    @FindView(R.id.btn_setting_loginout)
    Button btn_setting_loginout;
    /**
     * The list SettingFragment fills; it is reached only through getRecyclerView.
     */
    @FindView(R.id.rv_setting) private  YFRecyclerView mYFRecyclerView;
    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        btn_setting_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.logout();
            }
        });
    }



    /**
     * This override and initTitle only delegate to BaseListVu, keeping its defaults.
     */
    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return super.initTitle(toolbar);
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }
}
