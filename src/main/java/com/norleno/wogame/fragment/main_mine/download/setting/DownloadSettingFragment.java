/*
 * Presents the download settings as a three-row list and relays switch changes from the rows to a
 * callback supplied by the caller. onViewCreated registers SettingBinder for SettingData. It fills
 * the rows from the user's stored download lock and delete-after-install flags, then attaches a
 * linear layout and the adapter to the view's recycler.
 */
package com.norleno.wogame.fragment.main_mine.download.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;

import me.drakeet.multitype.MultiTypeAdapter;

@VuClass(DownloadSettingVu.class)
public class DownloadSettingFragment extends BaseListFragment<DownloadSettingContract.IView> implements DownloadSettingContract.Presenter {

    /**
     * Set through setCallback. It must be set before any switch is toggled, because the binder
     * callback calls it without a check.
     */
    private ICallBack callBack;

    public void setCallback(ICallBack callback) {
        this.callBack = callback;
    }

    private MultiTypeAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MultiTypeAdapter();
        // The binder reports a toggle with a boolean as its first argument, which is passed on to
        // callBack as true or false.
        adapter.register(SettingData.class, new SettingBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {
                if ((boolean) objects[0]) {
                    callBack.OnBackResult(true);
                } else {
                    callBack.OnBackResult(false);
                }

            }
        }));
        adapter.setItems(list);
        // The first row's switch starts on when the download lock is set, so true gives flag 1 and
        // false gives flag 0.
        if (UserManager.getInstance().isDownloadLock()) {
            // Arguments after the texts are flag then id. Flag 1 is on, 0 is off and -1 means no
            // switch. Ids 1 to 3 select the handling in SettingBinder.
            list.add(new SettingData("移动网络下下载提示", "关闭后不再提示", 1, 1));

        } else {
            list.add(new SettingData("移动网络下下载提示", "关闭后不再提示", 0, 1));
        }
        list.add(new SettingData("下载文件位置", "文件储存路径显示", -1, 2));
        // The third row mirrors isDownloaddelete in the same way.
        if (UserManager.getInstance().isDownloaddelete()) {
            list.add(new SettingData("安装成功后删除安装包", "关闭后不删除", 1, 3));

        } else {
            list.add(new SettingData("安装成功后删除安装包", "关闭后不删除", 0, 3));
        }
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
    }


    /**
     * The rows are built once in onViewCreated, so refresh and load more do nothing.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int page) {

    }
}
