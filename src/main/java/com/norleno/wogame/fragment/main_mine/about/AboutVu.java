/*
 * Builds a screen from an annotated layout and title, and fills one text view with "V" plus the
 * app's version name, so version name "2.1" shows "V2.1". Title and status-layout setup are handed
 * straight to the base class.
 */
package com.norleno.wogame.fragment.main_mine.about;

import android.view.View;
import android.widget.TextView;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.util.YFUtil;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@FindLayout(layout = R.layout.fragment_layout_about)
@Title("关于WOGAME")
public class AboutVu extends BaseVu<AboutContract.Presenter> implements AboutContract.IView {


    /**
     * Set from the layout through the FindView annotation before initView runs, which initView
     * relies on.
     */
    @FindView(R.id.tv_about_version)
    TextView tv_about_version;


    @Override
    public void initView(View view) {
        tv_about_version.setText("V" + YFUtil.getVersionName());
    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return super.initTitle(toolbar);
    }

    @Override
    public void initStatusLayout(StateLayout layout) {
        super.initStatusLayout(layout);
    }


}
