/*
 * Builds the main screen's pager and adjusts the window to the selected page. initView creates the
 * main fragment and a browser fragment for video details. It shows both pages only when the user
 * manager's sensitive switch is 1; otherwise it shows just the main fragment. A page listener sets
 * the keyboard mode for each page and keeps a short list of scroll states, from which it posts a
 * PlayerMessage or a WebMessage for certain sequences. PageInfoUtil's configuration flag stays
 * false while the pager moves and true when it is idle.
 */
package com.norleno.wogame.fragment.main_viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main.MainFragment;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.message.WebMessage;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.view.VideoViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@FindLayout(layout = R.layout.fragment_layout_mainpager)
public class MainPageVu extends BaseVu<MainPageContract.Presenter> implements
        MainPageContract.IView {

    @FindView(R.id.main_viewpager)
    private VideoViewPager videoViewPager;

    private MainFragment mainFragment;
    /**
     * Reused for every WebMessage this view posts, and cleared and refilled each time.
     */
    private Bundle bundle;
    /**
     * Created in initView whether or not it is added to the pager, so getBrowserFragment returns
     * it even in single-page mode.
     */
    private BrowserBaseFragment videoDetailFragment;

    /**
     * Last selected position, set in onPageSelected.
     */
    private int currentposition = 0;

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }

    @Override
    public void initView(View rootView) {
        bundle = new Bundle();
        mainFragment = new MainFragment();
        videoDetailFragment = BrowserBaseFragment.newInstance();
        // This local bundle shadows the field and carries only the browser's arguments: no URL
        // yet, FROM 3 and BACK "back".
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_BROWSER_URL", null);
        bundle.putInt("FROM", 3);
        bundle.putString("BACK", "back");
        videoDetailFragment.setArguments(bundle);
        if (UserManager.getInstance().getSwitchSensitive()==1) {
            // Two pages: position 0 is the main fragment and every other position is the detail
            // browser, both managed through the presenter's FragmentManager.
            videoViewPager.setAdapter(new FragmentPagerAdapter(mPresenter.getsFragmentmanager()) {
                @Override
                public Fragment getItem(int position) {
                    if (position == 0) {
                        return mainFragment;
                    } else {
                        return videoDetailFragment;
                    }
                }


                @Override
                public int getCount() {
                    return 2;
                }
            });
        }else {
            // Single page, so the pager never shows the browser fragment.
            videoViewPager.setAdapter(new FragmentPagerAdapter(mPresenter.getsFragmentmanager()) {
                @Override
                public Fragment getItem(int position) {
                    return mainFragment;
                }


                @Override
                public int getCount() {
                    return 1;
                }
            });
        }
        Log.e("kkk","old:"+videoViewPager.getAdapter().hashCode());
        videoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("aaa", positionOffsetPixels + "");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("LOGH", videoViewPager.getCurrentItem() + "currentitem");
                currentposition = position;
                Log.e("LOGH", "Selected\t" + position);

                // Page 1 lets the keyboard resize the window; other pages keep the layout fixed
                // and close any open keyboard.
                if (currentposition == 1) {
                    mPresenter.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    mPresenter.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    try {
                        //强制隐藏键盘
                        InputMethodManager imm = (InputMethodManager) mPresenter.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(mPresenter.getActivity().getWindow().getDecorView().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        // A failure while hiding the keyboard is only printed, so page selection
                        // still completes.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("LOGH", "StateChanged\t" + state);
                // Following ViewPager's constants, 0 is idle, 1 dragging and 2 settling.
                if (state != 0) {
                    PageInfoUtil.getInstance().setConfigurationFlag(false);
                } else {
                    PageInfoUtil.getInstance().setConfigurationFlag(true);
                }
                // States pile up until a rule below clears the list. The rules look only at the
                // first two entries, and only when exactly two are stored.
                liststate.add(state);
                boolean backFlag = false;


                // On page 1, drag then idle, drag then settle, or settle then idle each set
                // backFlag. Example: a drag released on page 1 records 1 then 2, so the second
                // call matches, clears the list and posts the WebMessage. The idle state that
                // follows leaves [0], which the last branch clears.
                if (liststate.size() == 2 && videoViewPager.getCurrentItem() == 1 && liststate.get(0) == 1 && liststate.get(1) == 0) {
                    backFlag = true;
                } else if (liststate.size() == 2 && videoViewPager.getCurrentItem() == 1 && liststate.get(0) == 1 && liststate.get(1) == 2) {
                    backFlag = true;
                } else if (liststate.size() == 2 && videoViewPager.getCurrentItem() == 1 && liststate.get(0) == 2 && liststate.get(1) == 0) {
                    backFlag = true;
                }
                // On page 0, a drag that ends idle without settling posts a PlayerMessage with
                // TYPE 7 and MESSAGE_CONTENT true.
                if (liststate.size() == 2 && videoViewPager.getCurrentItem() == 0 && liststate.get(0) == 1 && liststate.get(1) == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", 7);
                    bundle.putBoolean("MESSAGE_CONTENT", true);
                    EventBus.getDefault().post(new PlayerMessage(bundle));
                    liststate.clear();
                } else if (backFlag) {
                    liststate.clear();
                    // The field bundle is cleared and refilled with type 0 and scroll true before
                    // posting.
                    if (MainPageVu.this.bundle != null) {
                        MainPageVu.this.bundle.clear();
                        //返回键
                        MainPageVu.this.bundle.putInt("type", 0);
                        MainPageVu.this.bundle.putBoolean("scroll", true);
                    } else {
                        MainPageVu.this.bundle = new Bundle();
                        MainPageVu.this.bundle.putInt("type", 0);
                        MainPageVu.this.bundle.putBoolean("scroll", true);
                    }
                    EventBus.getDefault().post(new WebMessage(MainPageVu.this.bundle));
                    Log.e("LOGH", "back!!!");
                } else if (state == 0) {
                    liststate.clear();
                }
            }

        });

        // Starts on the main page; setViewPagerScroll can later change the scroll setting.
        videoViewPager.setCurrentItem(0);
        videoViewPager.setScroll(true);

    }
    /**
     * Scroll states recorded by onPageScrollStateChanged since the last clear.
     */
    List<Integer> liststate = new ArrayList<>();


    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public void setViewPagerScroll(boolean scroll) {
        videoViewPager.setScroll(scroll);
    }

    @Override
    public VideoViewPager getViewPager() {
        return videoViewPager;
    }


    @Override
    public BrowserBaseFragment getBrowserFragment() {
        return videoDetailFragment;
    }

}
