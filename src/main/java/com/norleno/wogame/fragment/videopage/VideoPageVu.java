/*
 * Hosts a two-page pager in which page 0 is a VideoFragment and page 1 is a browser fragment, both
 * held by the presenter's child fragment manager. The selected position is kept in currentposition
 * and logged. The pager starts on page 0, with swiping enabled through setScroll(true).
 */
package com.norleno.wogame.fragment.videopage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.videopage.Video.VideoFragment;
import com.norleno.wogame.video.view.VideoViewPager;

@FindLayout(layout = R.layout.fragment_layout_videopage)
@Title("标题")
public class VideoPageVu extends BaseVu<VideoPageContract.Presenter> implements VideoPageContract.IView {

    @FindView(R.id.video_viewpager)
    private VideoViewPager videoViewPager;
    private int currentposition = 0;
    /**
     * Created on the first request for page 1 and returned again on every later request.
     */
    private BrowserBaseFragment videoDetailFragment;
    @Override
    public void initView(View view) {
        videoViewPager.setAdapter(new FragmentPagerAdapter(mPresenter.getsFragmentmanager()) {

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when that page's fragment is not already
                // in the fragment manager, so a new VideoFragment is created only in that case.
                if (position == 0) {
                    return new VideoFragment();
                }else {
                    if (videoDetailFragment == null) {
                        videoDetailFragment = BrowserBaseFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // The browser URL is explicitly null, and "back" is passed as both the key
                        // and the value.
                        bundle.putString("BUNDLE_KEY_BROWSER_URL", null);
                        bundle.putString("back","back");
                        videoDetailFragment.setArguments(bundle);
                    }
                    return videoDetailFragment;
                }

            }

            @Override
            public int getCount() {
                // Fixed at two pages; any position other than 0 maps to the browser fragment.
                return 2;
            }
        });
        videoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("LOGH",videoViewPager.getCurrentItem()+"currentitem");
                currentposition = position;
                Log.e("LOGH", "Selected\t"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        videoViewPager.setCurrentItem(0);
        videoViewPager.setScroll(true);
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);

    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }
}
