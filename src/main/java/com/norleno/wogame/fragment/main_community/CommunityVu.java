/*
 * Builds and drives the community views: a swipe-to-refresh root, an app bar holding an endlessly
 * looping banner with indicator dots, and a two-tab pager for the hot and focus lists. initView
 * creates the tab fragments into the presenter's list, wires refresh, search, edit and tab
 * selection to the presenter, and shows an error layout when no network type is reported. The
 * presenter later calls initBanner with loaded data, which rebuilds the dots and the banner
 * adapter and starts a handler that advances the banner every 3 seconds. stopBanner drops that
 * handler's pending messages.
 */
package com.norleno.wogame.fragment.main_community;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.util.NetUtil;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.callback.AppBarStateChangeListener;
import com.norleno.wogame.fragment.main_community.data.BannerData;
import com.norleno.wogame.fragment.main_community.focus.FocusFragment;
import com.norleno.wogame.fragment.main_community.hot.HotFragment;
import com.norleno.wogame.util.DensityUtil;
import com.norleno.wogame.view.BannerViewPager;
import com.norleno.wogame.view.HorSwLayout;

import java.util.List;

@FindLayout(layout = R.layout.fragment_layout_community)
public class CommunityVu extends BaseVu<CommunityContract.Presenter> implements CommunityContract.IView {

    @FindView(R.id.tab_community_tab)
    SlidingTabLayout tablayout;
    @FindView(R.id.vp_community)
    ViewPager viewpager;
    @FindView(R.id.img_community_edit)
    ImageView img_community_edit;
    @FindView(R.id.vp_community_banner)
    BannerViewPager vp_community_banner;
    @FindView(R.id.sw_community_root)
    HorSwLayout sw_community_root;
    @FindView(R.id.ll_point_container)
    LinearLayout ll_point_container;
    @FindView(R.id.cl_community_root)
    CoordinatorLayout cl_community_root;
    @FindView(R.id.tv_community_searh)
    TextView tv_community_search;

    @FindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @FindView(R.id.view_cummunity_empty)
    View view_community_empty;


    @FindView(R.id.rl_error)
    RelativeLayout rl_error;

    /**
     * Created on the first banner load with more than one item and reused afterwards, so a reload
     * does not post a second initial message.
     */
    private Handler mHandler;

    /**
     * Time of the last banner page change; the timer skips advancing until 2000 ms have passed
     * since then, so a manual swipe is not followed at once by an automatic one.
     */
    private long startTime;
    private long endTime;
    /**
     * Index of the dot that is enabled now, so the next page change can disable it.
     */
    private int previousSelectedPosition = 0;

    /**
     * Two titles, so initView creates two tab fragments: hot at index 0, focus at index 1.
     */
    private String[] titles = {"热帖", "关注"};


    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(View view) {

        // With no network type reported, content and edit button stay hidden behind the error
        // layout until the first successful banner load calls setStateError(false).
        if (TextUtils.isEmpty(NetUtil.GetNetworkType(BaseApplication.getInstance()))) {
            rl_error.setVisibility(View.VISIBLE);
            cl_community_root.setVisibility(View.INVISIBLE);
            img_community_edit.setVisibility(View.GONE);
        }
        sw_community_root.setColorSchemeResources(R.color.yello);
        sw_community_root.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter reloads the data, and the spinner ends when the banner request
                // calls stopRefresh.
                mPresenter.doRefresh();
            }
        });


        // Fills the presenter's list before the adapter is created, giving the HotFragment at
        // index 0 and the FocusFragment at index 1 that the presenter later casts.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                mPresenter.getFragments().add(new HotFragment());
            } else {
                mPresenter.getFragments().add(new FocusFragment());
            }
        }
        // The adapter gets the presenter's child fragment manager, so the tab fragments are nested
        // inside the community fragment.
        viewpager.setAdapter(new FmPagerAdapter(mPresenter.getFragments(), mPresenter.getsFragmentManager()));


        // 按下AppBarLayout时停止子列表的嵌套滑动
        appBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only direct pager children that are YFRecyclerView are stopped; returning false
                // leaves the touch to the app bar's normal handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = 0; i < viewpager.getChildCount(); i ++) {
                        View child = viewpager.getChildAt(i);
                        if (child instanceof YFRecyclerView) {
                            ViewCompat.stopNestedScroll(child);
                        }
                    }
                }
                return false;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded, so a
                // downward drag while collapsed or partly collapsed scrolls instead; the empty
                // view shows on full expansion, hides on full collapse and is left as it is in
                // between.
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    view_community_empty.setVisibility(View.VISIBLE);
                    tablayout.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    sw_community_root.setEnabled(true);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    view_community_empty.setVisibility(View.GONE);
                    sw_community_root.setEnabled(false);
                } else {
                    //中间状态
                    sw_community_root.setEnabled(false);
                }
            }
        });
        img_community_edit.setOnClickListener(this);
        tablayout.setViewPager(viewpager, titles);
        // Marks the first tab as selected to match the pager's starting page.
        tablayout.onPageSelected(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the focus tab asks the presenter for a login check; when login was
                // required, the pager goes back to the hot tab.
                if (position == 1) {
                    if (mPresenter.onSelected()) {
                        viewpager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_community_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onSearchClick();
            }
        });
    }

    @Override
    public void stopRefresh() {
        if (sw_community_root.isRefreshing()) {
            sw_community_root.setRefreshing(false);
        }
    }

    @Override
    public void initBanner(List<BannerData> data) {
        // One dot per banner item, 5dp square with a 10dp gap before every dot but the first; all
        // start disabled and initViewPager enables the current one. Old dots are removed only when
        // the new data is non-empty, and empty or null data leaves the previous banner in place.
        if (data != null && data.size() > 0) {
            ll_point_container.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.selector_bg_point);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(5, getContext()),
                        DensityUtil.dip2px(5, getContext()));
                if (i != 0) {
                    params.leftMargin = DensityUtil.dip2px(10, getContext());
                }
                ll_point_container.addView(view, params);
                view.setEnabled(false);
            }
        }
        initViewPager(data);
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager(final List<BannerData> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        vp_community_banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Integer.MAX_VALUE pages make the banner appear endless; each position maps onto
                // the data by modulo, e.g. position 50004 with 3 items shows item 50004 % 3 = 0.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, int position) {
                // Captured per page so the click opens the item that page shows.
                final int newPosition = position % data.size();
                ImageView imageView = new ImageView(getContext());
                // Glide rounds the image corners with a radius of 12 pixels.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12));
                Glide.with(getContext()).load(data.get(newPosition).getImgUrl()).apply(options)
                        .into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onBannerClick(data.get(newPosition));
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A listener left from an earlier, longer list would pick a dot that is gone on the jump
        // below, so none listens until the listener of this list is set.
        vp_community_banner.setOnPageChangeListener(null);
        // Looping, dots and the timer are set up only for two or more items; a single item gets
        // swiping turned off.
        if (data.size() > 1) {
            if (ll_point_container.getChildCount() > 0) {
                // Starts near page 50000 on a multiple of the dot count, so the first item shows
                // and the user can also swipe backwards; with 3 dots, 3 + 50000 - 50000 % 3 = 3 +
                // 50000 - 2 = 50001, and 50001 % 3 = 0.
                vp_community_banner.setCurrentItem(ll_point_container.getChildCount() + 50000
                        - 50000 % ll_point_container.getChildCount());
                // Dot 0 is enabled by hand because no listener was set when the pager jumped.
                ll_point_container.getChildAt(0).setEnabled(true);
                previousSelectedPosition = 0;
            }
            vp_community_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // data.size() equals the dot count because initBanner built one dot per item,
                    // so the modulo always names an existing dot.
                    int selectPosition = position % data.size();
                    ll_point_container.getChildAt(selectPosition).setEnabled(true);
                    ll_point_container.getChildAt(previousSelectedPosition).setEnabled(false);
                    previousSelectedPosition = selectPosition;
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Each message advances one page only when 2000 ms have passed since the last page
            // change, and only an advance posts the next message; the first message always
            // advances because startTime begins at 0.
            if (mHandler == null) {
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        endTime = System.currentTimeMillis();
                        if ((endTime - startTime) >= 2000) {
                            vp_community_banner.setCurrentItem(vp_community_banner.getCurrentItem() + 1);
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }
                };

                new Thread() {
                    @Override
                    public void run() {
                        // A message posted from another thread is still handled on the handler's
                        // own thread, where the page change runs.
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                }.start();
            }

            vp_community_banner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A press clears pending messages to pause the timer, and release or
                            // cancel schedules it again in 3000 ms; returning false keeps the
                            // ViewPager's own swipe handling.
                            mHandler.removeCallbacksAndMessages(null);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        } else {
            vp_community_banner.setCanScroll(false);
        }
        //设置page之间的间距
        int pageMargin = (int) getContext().getResources().getDimension(R.dimen.page_margin);
        vp_community_banner.setPageMargin(pageMargin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_community_edit:
                mPresenter.editOnClick();
                break;
        }
    }

    @Override
    public void setStateError(boolean isError) {
        // Only clearing the error is handled; passing true changes nothing.
        if (!isError) {
            rl_error.setVisibility(View.GONE);
            cl_community_root.setVisibility(View.VISIBLE);
            img_community_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopBanner() {
        // Null when no banner with more than one item was ever loaded.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setScrollAble(boolean isScroll) {
        if (isScroll) {
            vp_community_banner.setCanScroll(true);
        } else {
            vp_community_banner.setCanScroll(false);
        }
    }


}
