/*
 * Runs a vertical video feed. It loads pages of VideoInfo from the server into the inherited list,
 * which a MultiTypeAdapter shows, and it pauses or resumes the MediaPlayerTool as the page is
 * hidden or shown. EventBus PlayerMessage events, keyed by an integer TYPE, patch list items,
 * reload the feed, or re-show the comment and pay dialogs. The comment, pay, share and login
 * actions open dialogs or push browser and login fragments on the root fragment. The PageInfoUtil
 * singleton holds state shared with other pages: visibility, a pending-refresh flag, the current
 * tab index, network state and which prompts were already shown.
 */
package com.norleno.wogame.fragment.main_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.api.YFListHttpCallBack;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.share.ShareModel;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.comment.CommentData;
import com.norleno.wogame.dialog.comment.CommentDialog;
import com.norleno.wogame.dialog.guide.GuideDialog;
import com.norleno.wogame.dialog.network.NetworkDialog;
import com.norleno.wogame.dialog.paydialog.PayDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_mine.setting.videosetting.VideoSettingFragment;
import com.norleno.wogame.fragment.main_video.data.JsData;
import com.norleno.wogame.fragment.main_video.data.ShareData;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.share.ShareMenuActivity;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.util.network.NetStateChangeObserver;
import com.norleno.wogame.util.network.NetStateChangeReceiver;
import com.norleno.wogame.util.network.NetworkType;
import com.norleno.wogame.video.util.MediaPlayerTool;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;
import com.norleno.wogame.video.util.ScreenListener;
import com.norleno.wogame.video.util.ScreenOrientationUtil;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter for the VideoMainContract view. The view comes from getVu(), and the
 * backing list comes from BaseListFragment.
 */
@VuClass(VideoMainVu.class)
public class VideoMainFragment extends BaseListFragment<VideoMainContract.IView> implements VideoMainContract.Presenter, NetStateChangeObserver {
    /**
     * Built in initview around the inherited list. A full refresh re-attaches it to the
     * RecyclerView, and load-more only notifies it.
     */
    MultiTypeAdapter adapter;
    private CommentDialog commentDialog;
    private MediaPlayerTool mediaPlayerTool;
    private GuideDialog guideDialog;
    private ScreenListener screenListener;
    private ScreenOrientationUtil orientationUtil;
    /**
     * Playback position saved in onPause. onSupportVisible replays from it once hasPaused is set.
     */
    long currentPosition;
    /**
     * Passed as videoId to the reloads started by the pending-refresh flag and by TYPE 2 events.
     * The first load and network-triggered loads pass null instead.
     */
    private String currentVideoId = null;
    /**
     * networkDialog is created anew each time the type 0 mobile-data prompt is shown.
     */
    private NetworkDialog networkDialog, networkDialog1;
    /**
     * Latest PayDialog opened by showBuyDialog. TYPE 4 events read its game id to reopen it with a
     * coupon, or un-hide it.
     */
    private PayDialog paydialog;
    /**
     * Set in onPause. While it is true, onSupportVisible restarts playback at the saved position
     * instead of calling start().
     */
    private boolean hasPaused = false;

    /**
     * Set when back forces portrait from landscape. It is cleared by the first portrait
     * configuration change that follows.
     */
    private boolean backFlag = false;

    /**
     * Attaches an empty arguments bundle, so later code can add to it instead of finding null.
     */
    public static VideoMainFragment newInstance() {
        Bundle args = new Bundle();
        VideoMainFragment fragment = new VideoMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view must exist before initview, because it reads the RecyclerView from getVu().
        super.onViewCreated(view, savedInstanceState);
        initview();
        // onViewCreated can run again for the same instance. EventBus throws if an object
        // registers twice, so this is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The player comes from MediaPlayerTool.getInstance() and is not created here. Later
        // pause, start and position calls all null-check this field.
        mediaPlayerTool = MediaPlayerTool.getInstance();


        // A view created again replaces the listeners of the earlier one, which stop here.
        if (orientationUtil != null) orientationUtil.stop();
        // One orientation util per view. It is started here, stopped in onSupportInvisible and
        // onDestroy, and restarted in onSupportVisible.
        orientationUtil = new ScreenOrientationUtil(_mActivity);

        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.black));
        PlayerUtil.setNavigationBarColor(getActivity(), getResources().getColor(R.color.black));
        orientationUtil.start(_mActivity);
        // An earlier listener is unregistered before a new one replaces it. All three callbacks
        // only log.
        if (screenListener != null) screenListener.unregister();
        screenListener = new ScreenListener(getContext());
        screenListener.register(new ScreenListener.ScreenStateListener() { // 亮屏，灭屏监听
            @Override
            public void onScreenOn() {
                Log.e("ggg", "MainActivity --> onScreenOn--> ");
            }

            @Override
            public void onScreenOff() {
                Log.e("ggg", "MainActivity --> onScreenOff--> ");
            }

            @Override
            public void onUserPresent() {
                Log.e("ggg", "MainActivity --> onUserPresent--> ");
            }
        });
    }

    /**
     * Registers VideoViewBinder for VideoInfo rows, with a no-op callback and the RecyclerView. It
     * binds the adapter, then starts the first load: page 1, refresh on, no video id.
     */
    void initview() {
        adapter = new MultiTypeAdapter();
        //注册类型和 ViewBinder
        adapter.register(VideoInfo.class, new VideoViewBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {

            }
        }, getVu().getRecyclerView()));
        // The adapter is given the same list that getvideoinfo clears and fills. After each change
        // the adapter is either re-attached or notified.
        adapter.setItems(list);
        getVu().getRecyclerView().setAdapter(adapter);
        getvideoinfo(1, true, null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        PageInfoUtil.getInstance().setVideoVisibility(true);
        Log.e("ggg", "vis");

        // Restarts the orientation listener stopped in onSupportInvisible, so rotation is only
        // tracked while this page is visible.
        orientationUtil.start(_mActivity);

        if (PageInfoUtil.getInstance().isRefreshdata()) {
            Log.e("qqq", "vis refresh!!!!");
            getvideoinfo(1, true, currentVideoId);
            PageInfoUtil.getInstance().setRefreshdata(false);
        } else {
            if (hasPaused) {//如果是暂停下来，则从暂停时间播放
                getVu().playVideo(getVu().getPosition(), currentPosition);
                PageInfoUtil.getInstance().setConfigurationFlag(true);
            } else if (mediaPlayerTool != null) {
                Log.e("aaa", "visplay");
                mediaPlayerTool.start();
                PageInfoUtil.getInstance().setConfigurationFlag(true);
            }
        }

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Log.e("ggg", "unvis");

        PageInfoUtil.getInstance().setVideoVisibility(false);
        if (mediaPlayerTool != null) {
            mediaPlayerTool.pause();
        }
        PageInfoUtil.getInstance().setConfigurationFlag(false);
        orientationUtil.stop();
        Log.e("ggg", "invis instance stop");
    }

    @Override
    public void onLoadMore(int pageNum) {
        getvideoinfo(pageNum, false, null);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orientationUtil.stop();
        EventBus.getDefault().unregister(this);
        if (screenListener != null)
            screenListener.unregister();
    }

    @Override
    public void getvideoinfo(int page, boolean isRefresh, String videoId) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getvideodata(page, videoId)).useCache(false).enqueue(new YFListHttpCallBack(getVu()) {
            @Override
            public void onSuccess(ApiBean bean) {
                super.onSuccess(bean);
                JsData data = JSON.parseObject(bean.getData(), JsData.class);
                if (data != null && data.getList().size() > 0) {
                    // Clearing before adding keeps a refresh from stacking a new page on top of
                    // old items. Resetting the index restarts paging at the first page.
                    if (isRefresh) {
                        list.clear();
                        getVu().getRecyclerView().getPageManager().resetIndex();
                    }
                    list.addAll(data.getList());
                    if (isRefresh) {
                        // The adapter is set again rather than notified, which rebinds every row
                        // and starts from position 0.
                        getVu().setPosition(0);
                        getVu().getRecyclerView().setAdapter(adapter);
                    } else {
                        // Worked example: with 10 items and 5 new ones, list.size() becomes 15.
                        // The inserted range is then (15 - 5, 5) = (10, 5).
                        adapter.notifyItemRangeInserted(list.size() - data.getList().size(), data.getList().size());
                    }
                    Log.e("hascode", "" + getVu().getRecyclerView().hashCode());
                    Log.e("qqq", data.getList().get(0).getVideoId() + "videoid");
                } else {
                    // Only a refresh shows the empty state. A load-more that returns nothing just
                    // sets the page state, ending paging.
                    if (isRefresh)
                        getVu().setStateEmpty(R.drawable.ic_video_empty, "视频正在制作中~");
                    getVu().getRecyclerView().getPageManager().setPageState(2);
                }
                PageInfoUtil.getInstance().setNetWorkState(1);
            }

            @Override
            public void onError(int code, Exception e) {
                super.onError(code, e);
                Log.e("qaq", "getvideo data from server error");
                PageInfoUtil.getInstance().setConfigurationFlag(false);
                PageInfoUtil.getInstance().setNetWorkState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getVu().stopRefresh();
            }
        });
    }

    @Override
    public void changeCollection(String videoId) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).changecollection(videoId)).enqueue(new YFListHttpCallBack(getVu()) {
            @Override
            public void onSuccess(ApiBean bean) {
                super.onSuccess(bean);
                JSONObject object = JSON.parseObject(bean.getData());
                getVu().collection(object.getInteger("collectNum"), object.getBoolean("isCollect"));
            }
        });
    }


    @Override
    public void commentClick(VideoInfo videoInfo, View view) {
        showCommentDialog(videoInfo.getVideoId(), view);

    }

    @Override
    public void buyclick(VideoInfo videoInfo, View view) {
        showBuyDialog(videoInfo.getGameId(), null, view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayerMessage message) {
        switch (message.getBundle().getInt("TYPE")) {
            case 0:
                Log.e("kkk", "play");
                // When the INSTALL preference is true, a guide dialog is shown first. Its callback
                // calls onSupportVisible, so playback only begins once the guide reports back.
                if (SPManager.getInstance().getBoolean("INSTALL", false)) {
                    guideDialog = new GuideDialog();
                    guideDialog.show(getFragmentManager(), "guide");
                    guideDialog.setCallBack(new ICallBack() {
                        @Override
                        public void OnBackResult(Object... obj) {
                            onSupportVisible();
                        }
                    });
                } else {
                    // Without the guide, playback only starts if the message asks for it and the
                    // video page is currently visible.
                    if (message.getBundle().getBoolean("MESSAGE_CONTENT", false) && PageInfoUtil.getInstance().isVideoVisibility())
                        onSupportVisible();
                }

                break;
            case 1:
                //更改全局list数据
                for (int i = 0; i < list.size(); i++) {
                    VideoInfo videoInfo = (VideoInfo) list.get(i);
                    if (message.getBundle().getString("MESSAGE_GAMEID").equals(videoInfo.getGameId()) && videoInfo.getAction() != message.getBundle().getInt("MESSAGE_CONTENT")) {
                        videoInfo.setAction(message.getBundle().getInt("MESSAGE_CONTENT"));
                        // The item at the current position is updated through refreshBuyButton
                        // instead of notifyItemChanged. A notify would rebind the row on screen.
                        if (getVu().getPosition() == i) {
                            getVu().refreshBuyButton(message.getBundle().getInt("MESSAGE_CONTENT"));
                        }else {
                            getVu().getRecyclerView().getAdapter().notifyItemChanged(i);
                        }
                    }
                }
                break;
            case 2:
                getvideoinfo(1, true, currentVideoId);
                break;
            case 3:
                if (commentDialog != null) {
                    // Keeps the keyboard hidden and stops the window resizing before the hidden
                    // comment dialog is shown again. The dialog is then re-added to the
                    // DialogFragmentManager cache.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    commentDialog.hideFromUser(false);
                    //添加目标dialog 到缓存中
                    DialogFragmentManager.getInstance().addDialogFragment(commentDialog);
                }
                break;
            case 4:
                // With a coupon id, the open pay dialog is closed and a new one is opened for the
                // same game carrying that coupon as CDK_ID. Without one, the existing dialog is
                // just shown again.
                if (message.getBundle().getString("MESSAGE_CONTENT", null) != null) {
                    if (paydialog != null) {
                        String gameId = paydialog.getGameId();
                        paydialog.dismiss();
                        showBuyDialog(gameId, message.getBundle().getString("MESSAGE_CONTENT", null), null);
                    }
                } else {
                    if (paydialog != null) {
                        paydialog.hideFromUser(false);
                    }
                }
                break;
            case 5:
                // Ignored while a PayDialog is shown, so two pay dialogs are never opened from
                // this event.
                if (!DialogFragmentManager.getInstance().isHidden(PayDialog.class)) {
                    return;
                }
                showBuyDialog(message.getBundle().getString("MESSAGE_CONTENT", null), null, null);
                break;
            case 6:
                // Clears the collect mark on each item whose video id matches MESSAGE_CONTENT. The
                // current item goes through the view's collection(-1, false), and any other
                // matching item changes its data and is rebound.
                for (int i = 0; i < list.size(); i++) {
                    Log.e("ddd", "currenposition:" + getVu().getPosition() + "\ti:" + i);
                    if (((VideoInfo) list.get(i)).getVideoId().equals(message.getBundle().getString("MESSAGE_CONTENT", null))) {
                        if (getVu().getPosition() == i) {
                            getVu().collection(-1, false);
                        } else {
                            ((VideoInfo) list.get(i)).setCollect(false);
                            getVu().getRecyclerView().getAdapter().notifyItemChanged(i);

                        }
                    }
                }
                break;
            case 7:
                // Only a true MESSAGE_CONTENT toggles the view's visibility state and rebinds all
                // rows.
                if (message.getBundle().getBoolean("MESSAGE_CONTENT", false)) {
                    getVu().changevisibility();
                    adapter.notifyDataSetChanged();
                }
                break;

        }


    }

    @Override
    public List getdatalist() {
        return list;
    }

    /**
     * Builds a new bottom-anchored comment dialog each time, with the video id in its arguments.
     * The commentDialog field holds it until onDismiss sets it back to null.
     */
    private void showCommentDialog(String videoId, View view) {
        commentDialog = new CommentDialog();
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_layout, null);
        commentDialog.setGravity(Gravity.BOTTOM);
        commentDialog.setContentView(dialogView);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        commentDialog.setArguments(bundle);

        commentDialog.setlistener(new CommentDialog.OnCommentClickListener() {
            @Override
            public boolean onCommentListener() {
                // Commenting is allowed only with a non-empty token. Otherwise the dialog is
                // hidden and dropped from the dialog cache, and login opens instead.
                if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    return true;
                } else {
                    commentDialog.hideFromUser(true);
                    DialogFragmentManager.getInstance().removeDialogFragment(commentDialog);
                    gotoLogin();
                    return false;
                }

            }

            @Override
            public void onDismiss() {
                if (view != null) {
                    view.setClickable(true);
                }
                commentDialog = null;
                Log.e("qqq", "ondimisss");
            }

            @Override
            public void onReportListener(String commentId) {
                commentDialog.hideFromUser(true);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().commentReport("black", commentId, "1"));
                BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                fragment.setArguments(bundle);
                fragment.setFragmentResult(2000, null);
                getRootFragment().startForResult(fragment, 1003);

            }

            @Override
            public void onHeadClickListener(CommentData commentData) {
                commentDialog.hideFromUser(true);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMinePage(commentData.getUid(), false));
                bundle.putInt("FROM", 0);
                BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                fragment.setArguments(bundle);
                fragment.setFragmentResult(2000, null);
                getRootFragment().startForResult(fragment, 1003);
            }

            @Override
            public void onCommentNumberListener(String num) {
                getVu().SetCommentCount(num);
            }
        });
        commentDialog.show(getFragmentManager(), "testdialog");

    }

    /**
     * couid may be null, meaning no coupon is preselected. Each call replaces the paydialog field,
     * and the listener is attached right after show.
     */
    private void showBuyDialog(String gameid, String couid, View view) {
        Log.e("fgh", "gameid:" + gameid + "couid:" + couid);
        paydialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameid);
        bundle.putString("CDK_ID", couid);
        paydialog.setArguments(bundle);
        paydialog.setGravity(Gravity.BOTTOM);
        paydialog.show(getFragmentManager(), "paydialog");
        paydialog.setOnChooseListener(new PayDialog.OnChooseListener() {
            @Override
            public void onChoose(String couid) {
                paydialog.hideFromUser(true);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().chooseCDK(couid));
                BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                fragment.setArguments(bundle);
                getRootFragment().startForResult(fragment, 1008);
            }

            @Override
            public void onDismiss() {
                if (view != null) {
                    getVu().getViewHolder().ll_video_buy.setClickable(true);
                    Log.e("qsq", "setClickable(true)");
                }
            }
        });
    }

    @Override
    public void logolongclick() {
        UserManager.getInstance().setToken( null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("PAGE_REFRESH_ALL", true);
        EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
        ToastUtil.showToastWithImg("清除token", R.drawable.ic_toast_blue);
    }

    @Override
    public void shareclick(VideoInfo videoInfo, final View view) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getShareInfo(videoInfo.getVideoId())).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                ShareData data = JSONObject.parseObject(bean.getData(), ShareData.class);
                ShareModel model = new ShareModel();
                model.setContent(data.getRemark());
                model.setTitle(data.getVideoName());
                if (!TextUtils.isEmpty(data.getGameIcon()))
                    model.setIcon(data.getGameIcon());
                else
                    model.setIcon("http://files.example/game_pic/default_icon.jpg");
                model.setNeedCount(false);
                model.setTargetUrl(data.getShareLink());
                model.setVideoId(videoInfo.getVideoId());
                ShareMenuActivity.startShare(VideoMainFragment.this, model);
                // The share listener is static on ShareMenuActivity. onBack sets it to null, so a
                // later share cannot reach this fragment's old callbacks.
                ShareMenuActivity.setListener(new ShareMenuActivity.ShareListener() {
                    @Override
                    public void onSuccess(String count) {
                        getVu().changeShareCount(count);
                    }

                    @Override
                    public void onBack() {
                        if (view != null)
                            view.setClickable(true);
                        ShareMenuActivity.setListener(null);


                    }
                });
            }

            @Override
            public void onError(int code, Exception e) {
                if (view != null) {
                    view.setClickable(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void gotoLogin() {
        if (mediaPlayerTool != null && mediaPlayerTool.isPlaying()) {
            mediaPlayerTool.pause();
        }
        if (getRootFragment().getTopFragment() instanceof LoginFragment) {
            return;
        }
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 0);
        fragment.setArguments(bundle);
        getRootFragment().startForResult(fragment, 1001);
        Log.e("aaa", "start!!!");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("ggg", "change:" + newConfig.orientation);
        if (PageInfoUtil.getInstance().getCurrentIndex() != 0)
            return;
        if (orientationUtil.isPortrait() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("ggg", "竖屏");
            getVu().onConfigChanged(false);
        } else if (backFlag && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            backFlag = false;
            Log.e("ggg", "竖屏");
            getVu().onConfigChanged(false);
        } else {
            getVu().onConfigChanged(true);
            Log.e("ggg", "横屏");
        }

    }

    @Override
    public MediaPlayerTool getMediaPlayerTool() {
        return mediaPlayerTool;
    }

    @Override
    public void setCurrentVideoId(String currentVideoId) {
        this.currentVideoId = currentVideoId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayerTool != null) {
            currentPosition = mediaPlayerTool.getCurrentPosition();
        }
        hasPaused = true;
        Log.e("ggg", "onpause");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ggg", "onresume");
        Log.e("ggg", currentPosition + "");
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStateChangeReceiver.unregisterObserver(this);
    }

    //网络监听
    @Override
    public void onNetDisconnected() {


    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        Log.e("qqq", "netconnected!!!");
        if (PageInfoUtil.getInstance().getCurrentIndex() == 0)//当前页为视频页面
        {
            //列表为空则刷新
            if (list.size() == 0) {
                getvideoinfo(1, true, null);
            } else {
                // No prompt on Wi-Fi, when it was already shown, or when the user already picked a
                // play type.
                if (networkType == NetworkType.NETWORK_WIFI || PageInfoUtil.getInstance().isAlreadyshow0() || UserManager.getInstance().getPlayType() != 0)
                    return;
                //非wifi且提示框未弹出过，则弹出提示框
                showNetworkDialog(0);
            }
        } else {
            //当前页不是视频页，标记为可见时刷新
            if (list.size() == 0) {
                Log.e("qqq", "need refresh!!!");
                PageInfoUtil.getInstance().setRefreshdata(true);
            }
        }


    }

    @Override
    public void showNetworkDialog(final int type) {
        if (type == 0) {
            networkDialog = new NetworkDialog();
            PageInfoUtil.getInstance().setAlreadyshow0(true);
            networkDialog.setListener(new NetworkDialog.ClickListener() {
                @Override
                public void onRestartListener() {//重新播放
                    if (mediaPlayerTool != null) {
                        Log.e("aaa", "net play");
                        mediaPlayerTool.start();
                        // Resuming records play type 1. That non-zero value stops onNetConnected
                        // from prompting again.
                        UserManager.getInstance().setPlayType( 1);
                    }
                }

                @Override
                public void onDismissListener() {

                }

                @Override
                public void onPauseListener() {
                    if (mediaPlayerTool != null) {
                        mediaPlayerTool.pause();
                        // Pausing records play type 2 and marks the auto-play-off notice as
                        // already shown.
                        UserManager.getInstance().setPlayType( 2);
                        PageInfoUtil.getInstance().setAlreadyshow2(true);
                    }
                }
            });
            networkDialog.show(getFragmentManager(), "nw");
        } else if (type == 2) {
            PageInfoUtil.getInstance().setAlreadyshow2(true);
            showDialog();
        }

    }

    /**
     * Shows a notice with two buttons. Button 1 dismisses it and opens the video settings page,
     * and button 2 only dismisses it.
     */
    private void showDialog() {
        CommonDialog faildialog = new CommonDialog(getContext());
        faildialog.show();
        faildialog.setTitle("您已关闭自动播放");
        faildialog.setNegativeName("好的");
        faildialog.setPositiveName("前往设置");
        faildialog.setCommonClickListener(new CommonDialog.CommonDialogClick() {
            @Override
            public void onClick(CommonDialog dialog, int which) {
                switch (which) {
                    case 1:
                        faildialog.dismiss();
                        getRootFragment().start(new VideoSettingFragment());
                        break;
                    case 2:
                        faildialog.dismiss();
                        break;
                }
            }
        });


    }

    @Override
    public boolean onBackPressedSupport() {
        // In landscape, back forces portrait and consumes the press (returns true) instead of
        // leaving the page. backFlag lets onConfigurationChanged accept the resulting portrait
        // change.
        if (PageInfoUtil.getInstance().getCurrentConfig() == Configuration.ORIENTATION_LANDSCAPE) {
            backFlag = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else {
            return false;
        }

    }


    /**
     * Left empty. Reloads go through getvideoinfo from initview, onSupportVisible, TYPE 2 events
     * and network reconnects.
     */
    @Override
    public void onRefresh() {

    }
}
