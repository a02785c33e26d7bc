/*
 * Builds a three-option autoplay list, flags the option whose index equals the play type stored in
 * UserManager, and stores a new play type when an unflagged row is tapped. Taps go from the
 * binder's click listener through the callback registered here into dealWithCallBack, which
 * rewrites every row's flag and refreshes the adapter.
 */
package com.norleno.wogame.fragment.main_mine.setting.videosetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;

import me.drakeet.multitype.MultiTypeAdapter;

@VuClass(VideoSettingVu.class)
public class VideoSettingFragment extends BaseListFragment<VideoSettingContract.IView> implements VideoSettingContract.Presenter {

    private MultiTypeAdapter adapter;
    /**
     * Each label's array index is the play type value that is compared and stored, so reordering
     * these changes their meaning.
     */
    private String[] arrs = {"仅在Wifi下自动播放", "在任何网络下都自动播放", "关闭视频自动播放"};


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new MultiTypeAdapter();
        adapter.register(VideoSettingData.class, new VideoSettingBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... object) {
                dealWithCallBack((int) object[0], (boolean) object[1], (ICallBack) object[2]);
            }

        }));


        // With a stored play type of 1, only row 1 is flagged; a value outside 0 to 2 leaves every
        // row unflagged.
        for (int i = 0; i < arrs.length; i++) {
            if (UserManager.getInstance().getPlayType() == i) {
                list.add(new VideoSettingData(true, arrs[i], i));
            } else {
                list.add(new VideoSettingData(false, arrs[i], i));

            }
        }
        // The adapter holds this same list, so later flag changes appear once it is notified.
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(_mActivity));
        getVu().getRecyclerView().setAdapter(adapter);
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();


    }

    void dealWithCallBack(int position, boolean flag, ICallBack callBack) {
        Log.e("sss", "positionhg:" + position + flag);
        // A tap on the row that is already flagged changes nothing.
        if (flag == false) {
            UserManager.getInstance().setPlayType(position);
            // Tapping position 2 stores play type 2, flags row 2 and clears rows 0 and 1. This
            // works because each row's position equals its list index, as the rows were added in
            // index order.
            for (int i = 0; i < list.size(); i++) {
                VideoSettingData item = (VideoSettingData) list.get(i);

                if (i != position) {
                    item.setFlag(false);
                } else {
                    item.setFlag(true);
                }
            }
            getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(int currentPage) {

    }

    @Override
    public void onRefresh() {

    }
}
