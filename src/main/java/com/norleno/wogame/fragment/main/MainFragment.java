/*
 * Hosts the main screen's tab pages as child fragments and reacts to app-wide signals. When its
 * view is made, it creates three tab fragments or recovers them. switchTab swaps the visible tab,
 * adjusts system bar colours and posts EventBus messages about the first tab. A local broadcast
 * receiver and an EventBus subscription, both registered in onCreate and removed in onDestroy,
 * handle session loss, ad links, update checks, opening the message page and in-app message
 * dialogs. Back presses exit only when two arrive within one second.
 */
package com.norleno.wogame.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.lzy.okserver.OkDownload;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.DeviceUtil;
import com.zenlaria.library.widget.anim.AFVerticalAnimator;
import com.norleno.wogame.App;
import com.norleno.wogame.R;
import com.norleno.wogame.UIHelper;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.update.UpgradeUtil;
import com.norleno.wogame.dialog.xgonline.OnlineDialog;
import com.norleno.wogame.dialog.xgupgrade.UpgradeDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main_community.CommunityFragment;
import com.norleno.wogame.fragment.main_mine.ThirdFragment;
import com.norleno.wogame.fragment.main_video.VideoMainFragment;
import com.norleno.wogame.message.FireGlobeMessage;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.message.ViewPagerMessage;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(MainVu.class)
public class MainFragment extends BaseFragment<MainContract.IView> implements
        MainContract.Presenter {
    /**
     * Tab pages indexed by tab position; onViewCreated fills slots 0 to 2, and switchTab looks
     * pages up directly by the indices it is given.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];

    private OkDownload okDownload;

    /**
     * Times of the last two back presses, oldest first; onBackPressedSupport shifts and compares
     * them to detect a double press.
     */
    private long[] mHits = new long[2];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view keeps the receiver and the EventBus
        // subscription active from onCreate until onDestroy, which undoes both.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_TOKEN_LOSE");  //登录状态失效
        intentFilter.addAction("BROADCAST_ACTION_ADJUMP");  //广告界面调转
        intentFilter.addAction("BROADCAST_ACTION_UPGRADE");  //app检查更新
        intentFilter.addAction("BROADCAST_ACTION_XGMESSAGE");  //游戏盒子消息
        intentFilter.addAction("BROADCAST_ACTION_REFRESH_MESSAGE");  //游戏盒子数据通知
        intentFilter.addAction("BROADCAST_PAY_RESUIL_ACTION");   //支付返回结果通知
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(broadcastReceiver, intentFilter);
        EventBus.getDefault().register(this);
        // Configures the shared OkDownload instance: files are saved under the library's default
        // download path, and its thread pool keeps a core of 3 threads.
        okDownload = OkDownload.getInstance();
        okDownload.setFolder(Global.DEFAULT_SAVE_DOWNLOAD_PATH);
        okDownload.getThreadPool().setCorePoolSize(3);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore, the child fragment manager already holds the tabs, so they are looked
        // up by class instead of being created again, which would stack duplicates;
        // VideoMainFragment's presence stands for all three.
        SupportFragment homeFragment = findChildFragment(VideoMainFragment.class);
        if (homeFragment == null) {
            mFragments[0] = UIHelper.create(VideoMainFragment.class).build();
            mFragments[1] = UIHelper.create(CommunityFragment.class).build();
            mFragments[2] = UIHelper.create(ThirdFragment.class).build();
            // Adds all three tabs to the container at once and shows index 0, leaving the others
            // hidden until switchTab shows them.
            loadMultipleRootFragment(R.id.realtabcontent, 0,
                    mFragments[0], mFragments[1],mFragments[2]);
        } else {
            mFragments[0] = homeFragment;
            mFragments[1] = findChildFragment(CommunityFragment.class);
            mFragments[2] = findChildFragment(ThirdFragment.class);
        }
    }

    public void hasUnreadMsg(boolean ifUnreadMsg) {
        getVu().hasUnreadMsg(ifUnreadMsg);
    }

    /**
     * Runs on the main thread; the XGMESSAGE branch posts FireGlobeMessage(false) after opening
     * the message page, and that event arrives here to clear the unread indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fireGlobeMessage(FireGlobeMessage message) {
        hasUnreadMsg(message.isRefresh());
    }

    //接收广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_TOKEN_LOSE": {

                    // Clears the stored session so later calls see no logged-in user, then warns
                    // the user and passes "*" to App.bindUid.
                    UserManager.getInstance().setToken("");
                    UserManager.getInstance().setUid("");
                    ToastUtil.showToastWithImg("账号异常 请重新登录", R.drawable.ic_toast_wrong);
                    App.getApp().bindUid("*");
                    break;
                }
                case "BROADCAST_ACTION_ADJUMP": {
                    // Opens the URL from the intent's h5Url extra in a browser page started from
                    // the root fragment, so it is pushed above the whole main screen.
                    BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_BROWSER_URL", intent.getStringExtra("h5Url"));
                    fragment.setArguments(bundle);
                    getRootFragment().start(fragment); //处理跳转
                    break;
                }
                case "BROADCAST_ACTION_UPGRADE": {
                    //处理更新逻辑
                    UpgradeUtil.checkAppUpdate(_mActivity, getFragmentManager());
                    Log.e("ggg", DeviceUtil.VersionName(context) + "_" + DeviceUtil.VersionCode(context));

                    break;
                }
                case "BROADCAST_ACTION_XGMESSAGE": {
                    //游戏盒子相关消息
                    if (!DialogFragmentManager.getInstance().isHiddenAll()) {
                        DialogFragmentManager.getInstance().hideAll();
                    }
                    // If the message page is already open (it is then the activity's top
                    // fragment), reload it instead of pushing another copy.
                    if (PageInfoUtil.getInstance().isWebMessage()) {
                        ((BrowserBaseFragment) ((MainActivity) _mActivity).getTopFragment()).getVu().getWebView().reload();
                    } else {
                        BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // Otherwise a new browser page is started on the message URL, with the
                        // "tag" flag set to true for this page.
                        bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMessage(false));
                        bundle.putBoolean("tag", true);
                        fragment.setArguments(bundle);
                        getRootFragment().start(fragment); //处理跳转
                        // The user is now looking at the messages, so this clears the unread
                        // indicator by way of fireGlobeMessage.
                        EventBus.getDefault().post(new FireGlobeMessage(false));
                    }

                    break;
                }
                case "BROADCAST_ACTION_REFRESH_MESSAGE": {
                    // The xginfo bundle carries a TYPE code and is passed whole as the dialog
                    // arguments; TYPE 20 shows OnlineDialog, TYPE 10 shows UpgradeDialog, and any
                    // other value shows nothing.
                    Bundle data = intent.getBundleExtra("xginfo");
                    switch (data.getInt("TYPE")) {
                        case 20: {
                            OnlineDialog onlineDialog = new OnlineDialog();
                            onlineDialog.setArguments(data);
                            onlineDialog.show(getFragmentManager(), "online");
                            Log.e("qaq", data.getString("GAMENAME") + "\t" + data.getString("GAMEID"));
                            onlineDialog.setCallback(new ICallBack() {
                                @Override
                                public void OnBackResult(Object... resultData) {

                                }
                            });
                            break;
                        }
                        case 10: {
                            UpgradeDialog upgradeDialog = new UpgradeDialog();
                            upgradeDialog.setArguments(data);
                            upgradeDialog.show(getFragmentManager(), "upgrade");
                            Log.e("qaq", data.getString("UID") + "\t" + data.getString("RANK"));
                        }
                    }

                    break;
                }
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Shifts the older press out and records this one, so mHits holds the last two press
        // times; for example, presses at 5000 and 5600 ms give [5000, 5600], and since 5000 >=
        // 5600 - 1000 the second press exits, while a press 1500 ms after the previous one only
        // shows the toast.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
            return super.onBackPressedSupport();
        } else {
            Toast.makeText(_mActivity, "再次点击退出", Toast.LENGTH_SHORT).show();
            // Returning true consumes the back press, so the activity stays open.
            return true;
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Supplies the vertical animator that the fragmentation library uses for this fragment's
        // transitions.
        return new AFVerticalAnimator();
    }

    @Override
    public void switchTab(int oldIndex, int newIndex) {
        // Shows the new tab's fragment and hides the old one; both indices must point at filled
        // slots of mFragments.
        showHideFragment(mFragments[newIndex], mFragments[oldIndex]);


        // Records the visible tab in the shared PageInfoUtil so that other code can read it.
        PageInfoUtil.getInstance().setCurrentIndex(newIndex);
        // Leaving tab 0 posts ViewPagerMessage(false) and turns the system bars white; below API
        // level M the status bar is set grey instead and the method returns early, so the newIndex
        // block is skipped, e.g. switching from 0 to 2 on API 21 ends here.
        if (oldIndex == 0) {
            EventBus.getDefault().post(new ViewPagerMessage(false));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
                return;
            } else {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            }
        }
        // Entering tab 0 posts ViewPagerMessage(true) and a GlobeRefreshMessage whose
        // PAGE_REFRESH_INDEX is "3", then turns both bars black; e.g. switching from 2 to 0 skips
        // the block above and runs only this one.
        if (newIndex == 0) {
            EventBus.getDefault().post(new ViewPagerMessage(true));
            Bundle data = new Bundle();
            data.putString("PAGE_REFRESH_INDEX", "3");
            EventBus.getDefault().post(new GlobeRefreshMessage(data));
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.black));
            PlayerUtil.setNavigationBarColor(getActivity(), getResources().getColor(R.color.black));
        }
    }

}
