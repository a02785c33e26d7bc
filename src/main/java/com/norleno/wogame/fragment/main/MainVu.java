/*
 * Runs a bottom bar of three tabs for a main screen and the unread marker. initView groups the tab
 * views into an array whose positions are the indices used everywhere after. selectTab moves the
 * selected state and tells the presenter both the old and the new index. The presenter switches
 * the unread dot through hasUnreadMsg.
 */
package com.norleno.wogame.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.norleno.wogame.R;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;

/**
 * The main screen: the tab content above a bar of three tabs (video, community, mine).
 */
@FindLayout(layout = R.layout.fragment_layout_main)
public class MainVu extends BaseVu<MainContract.Presenter> implements MainContract.IView {

    @FindView(R.id.tv_tab_video)
    TextView tvTabVideo;
    @FindView(R.id.tv_tab_community)
    TextView tvTabCommunity;
    @FindView(R.id.tv_tab_mine)
    TextView tvTabMine;
    @FindView(R.id.view_tab_unread)
    View viewUnread;

    /**
     * Order fixes the indices passed to switchTab: 0 video, 1 community, 2 mine.
     */
    private TextView[] tabs;
    /**
     * Starts at 0 to match tabs[0] being marked selected in initView.
     */
    private int currentIndex = 0;

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public void initView(View rootView) {
        tabs = new TextView[]{tvTabVideo, tvTabCommunity, tvTabMine};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each lambda keeps its own tab's index.
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        tabs[0].setSelected(true);
    }

    private void selectTab(int index) {
        // A tap on the tab already shown does nothing, and the presenter is not called.
        if (index == currentIndex) {
            return;
        }
        tabs[currentIndex].setSelected(false);
        tabs[index].setSelected(true);
        // Example: going from video to mine deselects tabs[0], selects tabs[2] and calls
        // switchTab(0, 2).
        int oldIndex = currentIndex;
        currentIndex = index;
        mPresenter.switchTab(oldIndex, index);
    }

    @Override
    public void hasUnreadMsg(boolean ifUnreadMsg) {
        viewUnread.setVisibility(ifUnreadMsg ? View.VISIBLE : View.GONE);
    }
}
