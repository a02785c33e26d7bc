/*
 * Supplies the splash layout and binds its splash image view for the splash fragment, and it does
 * no setup of its own when the view is created. Its one action hides that image, which the
 * fragment calls just before removing itself and opening the next page.
 */
package com.norleno.wogame.fragment.splash;

import android.view.View;
import android.widget.ImageView;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

@Title("闪屏")
@FindLayout(layout = R.layout.fragment_layout_splash)
public class SplashVu extends BaseVu<SplashContract.Presenter> implements SplashContract.IView {

    @FindView(R.id.img_splash)
    ImageView imageView;

    @Override
    public void initView(View parent) {

    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return false;
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public void hideImageView() {
        // Guards against an image view that was never bound. GONE also frees the space the image
        // held.
        if(imageView != null)
            imageView.setVisibility(View.GONE);
    }

}
