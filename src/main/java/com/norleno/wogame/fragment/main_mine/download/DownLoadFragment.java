/*
 * Shows the restored download tasks in a list and keeps tasklist and the adapter's list in the
 * same order, so one index removes the same task from both. It is the binder's ICallBack: code 1
 * hides the toggled section, and code 2 removes the task with the given tag. Network changes and
 * the settings screen's callback pause every download off WiFi when the lock setting applies, and
 * otherwise resume them. A package broadcast receiver drops the task whose extra2 matches an added
 * or replaced package. Each listener has its own paired place: the all-task listener and the
 * receiver are added in onViewCreated and removed in onDestroy, and the network observer is added
 * in onResume and removed in onStop.
 */
package com.norleno.wogame.fragment.main_mine.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.NetUtil;
import com.norleno.wogame.fragment.main_mine.download.setting.DownloadSettingFragment;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.util.network.NetStateChangeObserver;
import com.norleno.wogame.util.network.NetStateChangeReceiver;
import com.norleno.wogame.util.network.NetworkType;
import com.norleno.wogame.view.SwipeItemLayout;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@VuClass(DownLoadVu.class)
public class DownLoadFragment extends BaseListFragment<DownLoadContract.IView> implements DownLoadContract.Presenter, XExecutor.OnAllTaskEndListener, NetStateChangeObserver {


    private MultiTypeAdapter adapter;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private OkDownload okDownload;

    /**
     * Restored tasks in the same order as list; every index-based removal depends on that.
     */
    private List<DownloadTask> tasklist;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler.sendMessageDelayed(Message.obtain(), 10000);
        okDownload = OkDownload.getInstance();
        okDownload.addOnAllTaskEndListener(DownLoadFragment.this);
        // restore builds a DownloadTask for each record stored in OkGo's DownloadManager, so
        // downloads from earlier sessions reappear.
        tasklist = OkDownload.restore(DownloadManager.getInstance().getAll());
        Log.e("mmm", "listsize:" + tasklist.size());
        // The index-based removals below assume list holds exactly these tasks, in this order.
        list.addAll(tasklist);
        adapter = new MultiTypeAdapter();
            adapter.register(DownloadTask.class, new DownLoadBinder(getContext(), new ICallBack() {
                @Override
                public void OnBackResult(Object... args) {
                    // args[0] is the code sent by DownLoadBinder; code 2 also carries the task's
                    // tag in args[1].
                    switch ((int) args[0]) {
                        case 1:
                            getVu().setRlVis(View.GONE);
                            break;
                        case 2:
                            // Handles the first task whose tag matches. It removes that task from
                            // OkDownload, deletes it together with its file, drops the same index
                            // from both lists, and animates only that row out.
                            for (int i = 0; i < tasklist.size(); i++) {
                                if (tasklist.get(i).progress.tag.equals(String.valueOf(args[1]))) {
                                    okDownload.removeTask(tasklist.get(i).progress.tag);
                                    tasklist.get(i).remove(true);
                                    tasklist.remove(i);
                                    list.remove(i);
                                    getVu().getRecyclerView().getAdapter().notifyItemRemoved(i);
                                    break;
                                }
                            }
                            break;
                    }
                }
            }));

        adapter.setItems(list);

        getVu().getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
        // Package broadcasts carry a package: URI, so without the "package" data scheme the filter
        // would match none of them.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        installReceiver = new AppInstallReceiver();
        // Registered on the activity, so it must be unregistered in onDestroy; otherwise the
        // receiver outlives the fragment.
        getActivity().registerReceiver(installReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Between onStop and the next onResume, no network changes reach this fragment.
        NetStateChangeReceiver.registerObserver(DownLoadFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStateChangeReceiver.unregisterObserver(DownLoadFragment.this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        okDownload.removeOnAllTaskEndListener(DownLoadFragment.this);
        getActivity().unregisterReceiver(installReceiver);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int page) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private IntentFilter intentFilter;
    private AppInstallReceiver installReceiver;

    class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            PackageManager packageManager = context.getPackageManager();

            // String.valueOf turns a null extra2 into text instead of throwing, so tasks without a
            // package name are simply skipped.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getSchemeSpecificPart();//获得包名
                int i = 0;
                while (i < tasklist.size()) {
                    Log.e("aaa", tasklist.get(i).progress.extra2 + "\n" + packageName);
                    if (String.valueOf(tasklist.get(i).progress.extra2).equals(packageName)) {
                        // The setting decides whether remove(true) also deletes the downloaded
                        // file, or remove() keeps it.
                        if (UserManager.getInstance().isDownloaddelete()) {
                            tasklist.get(i).remove(true);
                        } else {
                            tasklist.get(i).remove();
                        }
                        tasklist.remove(i);
                        list.remove(i);
                        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                        // Stops at the first match, so each broadcast removes at most one task.
                        break;
                    }
                    i++;

                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();//获得包名

            }
            // A replaced package is handled exactly like an added one.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getData().getSchemeSpecificPart();//获得包名
                int i = 0;
                while (i < tasklist.size()) {
                    Log.e("aaa", tasklist.get(i).progress.extra2 + "\n" + packageName);
                    if (String.valueOf(tasklist.get(i).progress.extra2).equals(packageName)) {
                        if (UserManager.getInstance().isDownloaddelete()) {
                            tasklist.get(i).remove(true);
                        } else {
                            tasklist.get(i).remove();
                        }
                        tasklist.remove(i);
                        list.remove(i);
                        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                        break;
                    }
                    i++;

                }
            }
        }

    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // On a non-WiFi network with the lock setting on, the section is shown and every download
        // paused; without the lock, downloads resume. On WiFi, the section is hidden and downloads
        // resume.
        if (networkType != NetworkType.NETWORK_WIFI) {
            if (UserManager.getInstance().isDownloadLock()) {
                getVu().setRlVis(View.VISIBLE);
                OkDownload.getInstance().pauseAll();
            } else {
                OkDownload.getInstance().startAll();
            }
        } else {
            getVu().setRlVis(View.GONE);
            OkDownload.getInstance().startAll();
        }
    }


    @Override
    public void startAll() {
        OkDownload.getInstance().startAll();
    }

    /***
     * 取消全部
     */
    @Override
    public void onCancelAllTask() {


        // Clears both lists and redraws before removeAll(true), which removes every task from
        // OkDownload together with its files.
        list.clear();
        tasklist.clear();
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();

        okDownload.removeAll(true);
    }

    /***
     * 设置Callback，当下载网络处于4G并且取消
     * 自动下载时，需要刷新
     */
    @Override
    public void onStartSetting() {
        DownloadSettingFragment downloadSettingFragment = new DownloadSettingFragment();
        downloadSettingFragment.setCallback(new ICallBack() {
            @Override
            public void OnBackResult(Object... args) {

                // args[0] is a Boolean from the settings screen: true pauses everything only when
                // the current network is not WiFi, and false resumes everything and hides the
                // section.
                if ((Boolean) args[0]) {
                    // The network type is compared as the string "WIFI"; any other value counts as
                    // a non-WiFi network.
                    if (!NetUtil.GetNetworkType(getContext()).equals("WIFI")) {
                        OkDownload.getInstance().pauseAll();
                        ToastUtil.showShort("暂停！！！");
                        getVu().setRlVis(View.VISIBLE);
                    }
                } else {
                    OkDownload.getInstance().startAll();
                    getVu().setRlVis(View.GONE);
                }
            }
        });


        start(downloadSettingFragment);


    }

    @Override
    public void onAllTaskEnd() {
    }
}
