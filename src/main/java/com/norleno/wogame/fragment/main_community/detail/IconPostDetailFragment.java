/*
 * Shows one community post with its text, images, optional video and paged comments, and handles
 * follow, like, collect, share, report and comment actions on it. onViewCreated registers a binder
 * per row type on a MultiTypeAdapter over the inherited list. getDetailData then rebuilds that
 * list from the post and chains getPostData, which appends the comment-total row and the comment
 * pages. currentPosition and the refer fields decide where a sent comment is inserted and what it
 * replies to. A Handler drives the video time label and control hiding, and actions that change
 * the post return it through setFragmentResult with code 2000.
 */
package com.norleno.wogame.fragment.main_community.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.githang.statusbar.StatusBarCompat;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.api.YFListHttpCallBack;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.NetUtil;
import com.zenlaria.share.ShareModel;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.network.NetworkDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_community.detail.binner.BodyBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.EmptyBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.GameBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.HeadBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.IconBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.TextBinder;
import com.norleno.wogame.fragment.main_community.detail.binner.TotalBinder;
import com.norleno.wogame.fragment.main_community.detail.data.BodyData;
import com.norleno.wogame.fragment.main_community.detail.data.BodyDataList;
import com.norleno.wogame.fragment.main_community.detail.data.EmptyData;
import com.norleno.wogame.fragment.main_community.detail.data.GameData;
import com.norleno.wogame.fragment.main_community.detail.data.TextData;
import com.norleno.wogame.fragment.main_community.detail.data.TotalData;
import com.norleno.wogame.fragment.main_community.hot.info.ContentData;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.fragment.main_community.hot.info.VideoInfo;
import com.norleno.wogame.fragment.main_mine.setting.videosetting.VideoSettingFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.share.ShareMenuActivity;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

@VuClass(value = IconPostDetailVu.class)
public class IconPostDetailFragment extends BaseListFragment<IconPostDetailContract.IView> implements IconPostDetailContract.Presenter {
    /**
     * Stays null until initPlayer runs, which only happens for a post whose video URL is
     * non-empty; setVoice, pauseVideo and the visibility callbacks check for null before using it.
     */
    private MediaCommonTool mediaPlayerTool;
    private MultiTypeAdapter adapter;
    /**
     * Replaced by every successful detail request and read by the action handlers for the post id,
     * author uid, counters and video info, so those handlers rely on the detail request having
     * succeeded first.
     */
    HotBaseData baseData;
    /**
     * Formats a millisecond position as minutes and seconds, for example 75000 becomes "01:15";
     * the pattern has no hour field, so 3725000 ms also shows as "02:05".
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private String postId;
    /**
     * Playback position in milliseconds captured when the fragment becomes invisible, used as the
     * seek target when the player is rebuilt on becoming visible again.
     */
    private long currentDuration;
    /**
     * "0" means the next comment is a top-level comment; any other value is the id of the comment
     * being replied to, sent with the comment and checked in onSendClick before the quoted text is
     * attached to the local row.
     */
    private String referCommentId = "0";
    private String referContent;
    private String referUserName;
    private Dialog responseDialog;
    /**
     * List index of the first comment row, that is the slot just after the TotalData row. Example:
     * header plus three content rows fill indexes 0 to 3, the total row lands at 4, so
     * currentPosition becomes 5 and sent comments are inserted there, above older ones.
     */
    private int currentPosition = 0;
    /**
     * Single instances reused for the whole screen, so onSendClick can remove the same placeholder
     * object that getPostData added and can increment the same total object shown by the adapter.
     */
    private TotalData totalData = new TotalData(0);
    private EmptyData emptyData = new EmptyData();
    /**
     * Stays false until the first onSupportVisible, so that first callback does not rebuild the
     * player; initial playback is started by getDetailData instead.
     */
    private boolean first = false;
    /**
     * True until the fragment first becomes invisible; onPrepare uses it to choose between showing
     * the network or auto-play dialogs and pausing silently.
     */
    private boolean dialogSwitch = true;
    /**
     * Message 0 refreshes the time label and re-posts itself every 1000 ms, forming a loop that
     * runs until onPause or onDestroy removes pending messages; message 1 does nothing; message
     * 256 hides the player controls.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The millisecond count is treated as an instant, so formatting in GMT+00:00
                    // keeps the local zone offset from being added to the shown time.
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String current = formatter.format(mediaPlayerTool.getCurrentPosition());
                    String total = formatter.format(mediaPlayerTool.getDuration());
                    getVu().setVideoTime(current, total);
                    // Re-posting here keeps the label updating once a second; nothing else
                    // restarts the loop except a new onPrepare.
                    sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    break;
                case 256:
                    getVu().hideControl();
            }
        }
    };

    @Override
    public void onSupportInvisible() {
        // Runs when the fragment leaves the screen, for example when another fragment is started
        // on top of it.
        super.onSupportInvisible();
        Log.e("vis", "invis");
        if (mediaPlayerTool != null) {
            // The position is read before reset so that onSupportVisible can seek back to it.
            currentDuration = mediaPlayerTool.getCurrentPosition();
            mediaPlayerTool.reset();
        }
        // From now on onPrepare pauses according to the play setting without showing any dialog.
        dialogSwitch = false;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Log.e("vis", "vis");
        if (mediaPlayerTool != null) {
            // Rebuilds the player only for a post with a video and only on visible callbacks after
            // the first, resuming at the saved currentDuration.
            if (baseData != null && baseData.getVideo() != null && first) {
                initPlayer(baseData.getVideo().getAliVideoUrl(), currentDuration);
            }
        }
        first = true;
    }

    /**
     * Wires the row binders to the shared list, then starts the detail and view requests; the list
     * only gets rows once the detail request succeeds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("vis", "oncreated");
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, keeping the comment input
        // visible; onFragmentResult sets it again after login returns.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The post id arrives under the "DATA" argument key; an absent key yields an empty string,
        // which is still sent to the server.
        postId = getArguments().getString("DATA", "");
        adapter = new MultiTypeAdapter();
        // HeadBinder renders the HotBaseData header row, which is always list item 0, so onFocus
        // can refresh it with notifyItemChanged(0).
        adapter.register(HotBaseData.class, new HeadBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {
                // objects[0] is the action code from the header binder: 0 follows the author
                // (login is required first), and 1 opens the author's page in the browser
                // fragment.
                switch (Integer.parseInt(String.valueOf(objects[0]))) {
                    // When PlayerUtil.goToLogin() returns true the login screen is started instead
                    // and the follow request is skipped.
                    case 0:
                        if (PlayerUtil.goToLogin()) {
                            toLogin();
                            return;
                        }
                        onFocus(baseData.getUid());
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        // The author's page URL comes from the API config; FROM 2 here and FROM 4
                        // for comment authors are passed to the browser fragment as given.
                        bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMinePage(baseData.getUid(), false));
                        bundle.putInt("FROM", 2);
                        BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                        fragment.setArguments(bundle);
                        fragment.setFragmentResult(2000, null);
                        getRootFragment().start(fragment);
                }
            }
        }));

        adapter.register(TextData.class, new TextBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

            }
        }));
        // The callback passes the tapped image's URL; the loop finds the first image in the post
        // with an equal URL and opens the full-screen pager at that index without animation,
        // leaving the pager hidden when nothing matches.
        adapter.register(ImageInfo.class, new IconBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {
                //callback回调当前图片的url
                if (baseData != null) {
                    // Indexes here match the pager pages because initViewPager was given the same
                    // image list in getDetailData.
                    for (int i = 0; i < baseData.getImageList().size(); i++) {
                        if (baseData.getImageList().get(i).getUrl().equals(objects[0])) {
                            Log.e("aaa", "iiii:" + i);
                            getVu().getViewPager().setCurrentItem(i, false);
                            getVu().getVpRoot().setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }));
        adapter.register(GameData.class, new GameBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

            }
        }));
        adapter.register(TotalData.class, new TotalBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

            }
        }));
        adapter.register(EmptyData.class, new EmptyBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

            }
        }));
        //对适配器添加item和data
        adapter.register(BodyData.class, new BodyBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

                // objects[0] selects the comment action: 0 opens the reply, copy and report
                // dialog, 1 opens the commenter's page, and 2 toggles the comment's like, with
                // objects[1] the comment row and, for 2, objects[2] the callback for the result.
                switch (Integer.parseInt(String.valueOf(objects[0]))) {
                    case 0:
                        if (PlayerUtil.goToLogin()) {
                            toLogin();
                            return;
                        }
                        // Only this case reaches the dialog, and only for a logged-in user.
                        BodyData data = (BodyData) objects[1];
                        Log.e("ddd", "callbak:" + data.getCommentContent());
                        //展示dialog
                        showDialog(data);
                        break;
                    case 1: {
                        //跳转个人页面
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMinePage(((BodyData) objects[1]).getUid(), false));
                        bundle.putInt("FROM", 4);
                        BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                        fragment.setArguments(bundle);
                        fragment.setFragmentResult(2000, null);
                        getRootFragment().start(fragment);
                    }
                    break;
                    case 2:
                        //评论的点赞
                        if (PlayerUtil.goToLogin()) {
                            toLogin();
                            return;
                        }
                        BodyData supportData = (BodyData) objects[1];
                        // This callback is handed to changeSupport, which calls it with the new
                        // like state once the server answers.
                        ICallBack callBack = (ICallBack) objects[2];
                        changeSupport(supportData.getCommentId(), callBack);
                        break;
                }
            }
        }));
        // The adapter shares the inherited list, so later adds and removes show up after the
        // notify calls in the request callbacks.
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);

        // The detail request and the view-count request run in parallel; postView's result is
        // ignored, so their order does not matter.
        getDetailData(postId);
        postView(postId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending time-label loop and any delayed hide message so the handler no longer
        // touches the view after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the once-a-second time update; it restarts only when a player is prepared again.
        handler.removeCallbacksAndMessages(null);
        Log.e("vis", "onpaused");
    }

    /**
     * Reuses the shared MediaCommonTool, resets it, binds it to the player view's texture and
     * prepares the URL; duration is the resume position in milliseconds, with 0 meaning start from
     * the beginning.
     */
    private void initPlayer(String urlPath, long duration) {
        mediaPlayerTool = MediaCommonTool.getInstance();
        mediaPlayerTool.reset();
        mediaPlayerTool.initMediaPlayer();
        mediaPlayerTool.setDataSource(urlPath);
        mediaPlayerTool.setVolume(1f);
        // The texture view is reset before it is handed to the player so the new surface texture
        // is the one bound.
        getVu().getPlayerView().resetTextureView();
        mediaPlayerTool.setPlayTextureView(getVu().getPlayerView());
        mediaPlayerTool.setSurfaceTexture(getVu().getPlayerView().getSurfaceTexture());
        Log.e("aaa", "prepare !!!!");
        mediaPlayerTool.prepare();
        //设置播放开始后的回调处理
        mediaPlayerTool.setVideoListener(new MediaCommonTool.VideoListener() {
            @Override
            public void onPrepare() {
                // Starts the time-label loop only once the media is prepared, since the duration
                // is unknown before then.
                handler.sendEmptyMessage(0);
                // A non-zero resume position seeks back to where playback stopped when the
                // fragment went invisible.
                if (duration != 0) {
                    mediaPlayerTool.seekTo(duration);
                }
                // Play type 0 plays only when the network type is "WIFI", pausing and showing the
                // network dialog otherwise, while an empty network type lets it keep playing; type
                // 1 always plays; type 2 pauses and shows the auto-play-off dialog.
                if (dialogSwitch) {
                    switch (UserManager.getInstance().getPlayType()) {
                        case 0:

                            //播放设置，获取当前的连接状态
                            if (!TextUtils.isEmpty(NetUtil.GetNetworkType(BaseApplication.getInstance()))) {
                                if (NetUtil.GetNetworkType(BaseApplication.getInstance()).equals("WIFI")) {
                                    //允许播放
                                } else {
                                    mediaPlayerTool.pause();
                                    showNetWorkDialog();
                                }
                            }
                            break;
                        case 1:
                            //允许播放
                            break;
                        case 2:
                            mediaPlayerTool.pause();
                            showEmptyDialog();
                            break;
                    }
                } else {
                    // Once the fragment has been hidden, the same play-type rule applies without
                    // dialogs, and only to a fresh start; a resumed position keeps playing
                    // regardless of the setting.
                    if (duration == 0) {
                        switch (UserManager.getInstance().getPlayType()) {
                            case 0:

                                //播放设置，获取当前的连接状态
                                if (!TextUtils.isEmpty(NetUtil.GetNetworkType(BaseApplication.getInstance()))) {
                                    if (NetUtil.GetNetworkType(BaseApplication.getInstance()).equals("WIFI")) {
                                        //允许播放
                                    } else {
                                        mediaPlayerTool.pause();
                                    }
                                }
                                break;
                            case 1:
                                //允许播放
                                break;
                            case 2:
                                mediaPlayerTool.pause();
                                break;
                        }
                    }
                }


            }

            @Override
            public void onBufferProgress(int progress) {

            }

            @Override
            public void onPlayProgress(int progress) {

                // Progress from the player is passed straight to the view's seek bar, which sends
                // user seeks back as a percentage through seekToPosition.
                getVu().setProgress(progress);
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onInfo() {
                // Schedules hiding the controls 2000 ms after the player reports info.
                handler.sendEmptyMessageDelayed(256, 2000);
            }

            @Override
            public void onImageClick() {
                // A tap on the video image schedules the same 2000 ms hide as
                // sendHideMessage(true).
                sendHideMessage(true);
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRotationInfo(int info) {
                // The rotation value reported by the player is applied to the whole player view.
                getVu().getPlayerView().setRotation(info);
            }

            @Override
            public void onShowNetDialog() {


            }
        });
    }


    //列表的刷新与加载更多
    @Override
    public void onRefresh() {
    }

    /**
     * Requests later comment pages with refreshAll false, so only comment rows are appended and
     * the total row is not added again.
     */
    @Override
    public void onLoadMore(int nextPage) {

        if (baseData.getPostId() != null) {
            getPostData(baseData.getPostId(), nextPage, false);
        }
    }

    //请求帖子详情，完成后再请求评论列表
    private void getDetailData(String id) {
        // Each success clears the list and rebuilds it, so calling this again after login replaces
        // the rows instead of duplicating them.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getDetailData(id)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                baseData = JSON.parseObject(apiBean.getData(), HotBaseData.class);
                list.clear();
                list.add(baseData);
                //设置viewpager
                getVu().initViewPager(baseData.getImageList());

                //在请求完成后，拿到数据进行video的判断
                if (baseData.getVideo() != null && baseData.getVideo().getAliVideoUrl() != null && !TextUtils.isEmpty(baseData.getVideo().getAliVideoUrl())) {
                    // A post with a video gets a black status bar, a video area sized to the
                    // video's width and height, and a player started from position 0.
                    StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.black));
                    getVu().setVideoView(true, baseData.getVideo().getAliVideoUrl());
                    getVu().setVideoSize(baseData.getVideo().getWidth(), baseData.getVideo().getHeight());
                    initPlayer(baseData.getVideo().getAliVideoUrl(), 0);
                } else {
                    getVu().setVideoView(false, "");
                }

                //设置列表的icon的浮层
                getVu().setNum(baseData.getSupportNums(), baseData.getCollectionNum(), baseData.getShareNum(), baseData.isHasSupport(), baseData.isHasCollection());
                // imgNum walks the image list in step with the non-text content items.
                int imgNum = 0;
                // Content items keep their order: type 1 becomes a text row and any other type
                // takes the next image. Example: types [1, 2, 1, 2] produce text, image 0, text,
                // image 1, so the image list must hold at least as many entries as there are
                // non-text items.
                for (ContentData data : baseData.getContentList()) {

                    if (data.getType() == 1) {
                        //如果是文字类型将文章加入集合
                        list.add(new TextData(data.getContent()));
                    } else {
                        list.add(baseData.getImageList().get(imgNum));
                        imgNum++;
                    }
                }
                //存入gamedata信息

                if (baseData.getGameId() != null && UserManager.getInstance().getSwitchSensitive() != 0) {
                    // The game row is added only when the post has a game id and
                    // getSwitchSensitive() is non-zero.
                    GameData gameData = new GameData();
                    gameData.setGameName(baseData.getGameName());
                    gameData.setGameIcon(baseData.getGameIcon());
                    gameData.setGameId(baseData.getGameId());
                    list.add(gameData);
                }

                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                // Comments are fetched only after the detail succeeds, because the comment rows
                // must come after the content rows and the total row goes between them.
                getPostData(baseData.getPostId(), 1, true);
            }

            @Override
            public void onError(int i, Exception e) {
                ToastUtil.showToastWithImg("加载失败", R.drawable.ic_toast_wrong);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //请求帖子浏览
    private void postView(String postId) {
        // Reports that the post was viewed; the response and any error are ignored.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).postView(postId)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {

            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //关注好有
    private void onFocus(String uid) {
        // The response data is parsed as the new follow state, stored on the post, passed back to
        // the caller through setFragmentResult, and shown by refreshing header row 0.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).focusUser(uid)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                Boolean aBoolean = (Boolean) JSON.parse(apiBean.getData());
                baseData.setHasAttention(aBoolean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", baseData);
                setFragmentResult(2000, bundle);
                getVu().getRecyclerView().getAdapter().notifyItemChanged(0);
            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //请求评论列表，refreshAll为true时先加入评论总数项
    private void getPostData(String id, int currentPage, boolean refreshAll) {
        // refreshAll is true only for the first page requested by getDetailData; it decides
        // whether the total row, and possibly the empty placeholder, are added.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getPostData(id, currentPage)).enqueue(new YFListHttpCallBack(getVu()) {
            @Override
            public void onSuccess(ApiBean apiBean) {
                super.onSuccess(apiBean);
                BodyDataList dataList = JSON.parseObject(apiBean.getData(), BodyDataList.class);

                // A null result or an empty page falls through to the else branch.
                if (dataList != null && dataList.getList().size() > 0) {
                    if (refreshAll) {
                        //设置总数，评论列表
                        totalData.setTotal(dataList.getTotal());
                        // The total count comes from the first page only; later sends adjust it
                        // locally.
                        list.add(totalData);
                        // Recorded right after the total row, so it points at the first comment.
                        currentPosition = list.size();
                    }
                    Log.e("eee", list.size() + "size");
                    list.addAll(dataList.getList());
                    getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                } else {
                    if (refreshAll) {
                        list.add(totalData);
                        currentPosition = list.size();
                        // With no comments the placeholder sits at currentPosition; onSendClick
                        // removes it before inserting, so the new comment takes its place.
                        list.add(emptyData);
                        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                    // Every empty or null page, first or later, sets page state 2 on the list.
                    getVu().getRecyclerView().getPageManager().setPageState(2);
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    //向后台发送评论
    @Override
    public void onSendClick(String content) {
        // The comment is sent with the current referCommentId; the refer fields are not cleared
        // here, so later sends stay replies until setReferData resets them.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).sendPostComment(content, baseData.getPostId(), referCommentId)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                //发送完成后，在评论列表开头插入信息
                try {
                    // Hiding the keyboard is wrapped in try because there may be no focused view
                    // to take a window token from.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.remove(emptyData);
                BodyData data = new BodyData();
                // The response data is used as the new comment's id, so later actions on this
                // local row refer to the server's comment.
                data.setCommentId(apiBean.getData());
                data.setSupport(false);
                data.setCommentContent(content);
                data.setCommentTime("刚刚");
                data.setSupportNum("0");
                data.setUserName(UserManager.getInstance().getUserName());
                data.setUserAvatar(UserManager.getInstance().getAvatar());
                data.setUid(UserManager.getInstance().getUid());
                // Only replies carry the quoted content and user name on the local row.
                if (!referCommentId.equals("0")) {
                    data.setReferContent(referContent);
                    data.setReferUserName(referUserName);
                }
                // Inserting at currentPosition puts the newest comment first; existing comments
                // shift down by one.
                list.add(currentPosition, data);
                Log.e("eee", "list:" + list.size() + "current" + currentPosition);
                //获取总评论加一
                totalData.setTotal(totalData.getTotal() + 1);
                // The total was incremented just above on the shared TotalData, so the full
                // refresh below also updates the total row.
                getVu().clearEditText();
                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //点赞
    @Override
    public void onLikeClick() {
        // Logged-out users are sent to login; otherwise the response's Boolean is the new like
        // state.
        if (PlayerUtil.goToLogin()) {
            toLogin();
            return;
        }
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).changePostSupport(baseData.getPostId())).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                Boolean aBoolean = (Boolean) JSON.parse(apiBean.getData());
                getVu().setSupportNum(aBoolean);
                baseData.setHasSupport(aBoolean);
                // The view updates its own like counter, and the new count is read back from the
                // view's text bundle under "s0" so the returned post carries the shown number.
                baseData.setSupportNums(getVu().getText().getString("s0"));
                Log.e("eee", getVu().getText().getString("s0"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", baseData);
                setFragmentResult(2000, bundle);
            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //收藏
    @Override
    public void onCollectClick() {
        // Mirrors onLikeClick for collections, reading the shown count under "s1".
        if (PlayerUtil.goToLogin()) {
            toLogin();
            return;
        }
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).changePostCollect(baseData.getPostId())).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                Boolean aBoolean = (Boolean) JSON.parse(apiBean.getData());
                getVu().setCollectNum(aBoolean);
                baseData.setHasCollection(aBoolean);
                baseData.setCollectionNum(getVu().getText().getString("s1"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", baseData);
                setFragmentResult(2000, bundle);
            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //打开分享
    @Override
    public void onShareClick() {
        // Sharing stays disabled until the share screen's onBack or a failed request re-enables
        // it, so repeated taps cannot open several share screens.
        getVu().setShareClickAble(false);
        // The share screen opens only after the sharePost request succeeds.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).sharePost(baseData.getPostId())).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                ShareModel model = new ShareModel();
                model.setContent(baseData.getContent());
                model.setTitle(baseData.getTitle());

                // The icon is the video cover for a video post and the first image otherwise; the
                // fixed URL is used when neither exists.
                if (getVideoInfo() != null) {
                    if (TextUtils.isEmpty(getVideoInfo().getCoverImg())) {
                        model.setIcon("http://wofile.oss-cn-shanghai.aliyuncs.com/game_pic/%E4%BB%99%E5%89%91%E5%A4%B4%E5%83%8F.jpg");
                    } else {
                        model.setIcon(getVideoInfo().getCoverImg());
                    }
                } else {
                    if (baseData.getImageList() != null && baseData.getImageList().size() > 0) {
                        model.setIcon(baseData.getImageList().get(0).getUrl());
                    } else {
                        model.setIcon("http://wofile.oss-cn-shanghai.aliyuncs.com/game_pic/%E4%BB%99%E5%89%91%E5%A4%B4%E5%83%8F.jpg");
                    }
                }
                model.setNeedCount(false);
                model.setTargetUrl(ApiManager.getInstance().getApiConfig().toShare(baseData.getPostId()));
                // The listener is set right after the share screen is started; onSuccess bumps the
                // share count and reads it back under "s2", and onBack clears the listener and
                // re-enables the share button.
                ShareMenuActivity.startShare(IconPostDetailFragment.this, model);
                ShareMenuActivity.setListener(new ShareMenuActivity.ShareListener() {
                    @Override
                    public void onSuccess(String name) {
                        getVu().setShareNum(true);
                        baseData.setShareNum(getVu().getText().getString("s2"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", baseData);
                        setFragmentResult(2000, bundle);
                    }

                    @Override
                    public void onBack() {
                        ShareMenuActivity.setListener(null);
                        Log.e("eee", "true!!!");
                        getVu().setShareClickAble(true);
                    }
                });
            }

            @Override
            public void onError(int i, Exception e) {
                getVu().setShareClickAble(true);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //点赞评论接口
    private void changeSupport(String id, ICallBack callBack) {
        // Sends no login check itself; the binder callback only calls it after the login check in
        // case 2.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).changeSupport(id)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                Boolean aBoolean = (Boolean) JSON.parse(apiBean.getData());
                // Passes the new like state back to the binder that asked for it.
                if (aBoolean) {
                    callBack.OnBackResult(true);
                } else {
                    callBack.OnBackResult(false);
                }

            }

            @Override
            public void onError(int i, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //清空回复目标信息
    @Override
    public void setReferData() {
        // Resets the reply target so the next send is a top-level comment and no quote is attached
        // to the local row.
        referCommentId = "0";
        referContent = "";
        referUserName = "";
    }

    //更多操作（举报）
    @Override
    public void showMoreDialog() {
        // Opens a full-width bottom dialog whose only action is reporting the post.
        final Dialog moredialog = new Dialog(getContext(), R.style.Dialog_response);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_detail_more, null);
        moredialog.setContentView(inflate);
        Window window = moredialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        moredialog.setCanceledOnTouchOutside(true);
        moredialog.setCancelable(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        moredialog.getWindow().setAttributes(params);
        moredialog.show();
        moredialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        moredialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inflate.findViewById(R.id.rl_dialog_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LOGH", "report");
                // The dialog is dismissed before the login check, so it closes whether or not the
                // report page opens.
                moredialog.dismiss();
                if (PlayerUtil.goToLogin()) {
                    toLogin();
                    return;
                }
                Bundle bundle = new Bundle();
                // The report page URL is built from "light" and the post id and opened in the
                // browser fragment.
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().postReport("light", baseData.getPostId()));
                BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                fragment.setArguments(bundle);
                getRootFragment().start(fragment);
            }
        });
        inflate.findViewById(R.id.rl_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moredialog.dismiss();
            }
        });
    }

    @Override
    public void setVoice(boolean voice) {
        // Switches the volume between full and mute; without a player it does nothing.
        if (mediaPlayerTool != null) {
            if (voice) {
                mediaPlayerTool.setVolume(1f);
            } else {
                mediaPlayerTool.setVolume(0f);
            }
        }

    }

    @Override
    public void seekToPosition(int position) {
        // position is a percentage from the seek bar. Example: 25 on a 200000 ms video gives ratio
        // 0.25 and a seek to 50000 ms.
        float ratio = position * 1.0f / 100;
        Log.e("eee", "progress:" + position + "dur:" + (long) (mediaPlayerTool.getDuration() * ratio) + "toal:" + mediaPlayerTool.getDuration());
        mediaPlayerTool.seekTo((long) (ratio * mediaPlayerTool.getDuration()));
    }

    /**
     * true schedules hiding the controls after 2000 ms; false removes every pending hide so the
     * controls stay visible. Repeated true calls queue several hides.
     */
    @Override
    public void sendHideMessage(boolean canHide) {
        //播放后进行发送
        if (canHide) {
            //播放后开始发送延时信号
            handler.sendEmptyMessageDelayed(256, 2000);
        } else {
            handler.removeMessages(256);
        }
    }

    @Override
    public boolean pauseVideo() {
        if (mediaPlayerTool != null) {
            if (mediaPlayerTool.isPlaying()) {
                mediaPlayerTool.pause();
                return true;
            } else {
                mediaPlayerTool.start();
                return false;
            }
        }
        return false;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return baseData.getVideo();
    }

    //评论操作弹窗：回复、复制、举报
    private void showDialog(BodyData data) {
        // Opens a full-width bottom dialog with reply, copy, report and cancel actions for one
        // comment; data is the tapped comment row.
        responseDialog = new Dialog(getContext(), R.style.Dialog_response);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_comment_longclick, null);
        responseDialog.setContentView(inflate);
        Window window = responseDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        responseDialog.setCanceledOnTouchOutside(true);
        responseDialog.setCancelable(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        responseDialog.getWindow().setAttributes(params);
        responseDialog.show();
        responseDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        responseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inflate.findViewById(R.id.rl_dialog_reponse).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                //调出editext
                //记录回复目标用户的相关信息
                referContent = data.getCommentContent();
                // Stores the reply target so onSendClick sends the comment as a reply and attaches
                // the quote locally.
                Log.e("ddd", referContent);
                referCommentId = data.getCommentId();
                referUserName = data.getUserName();
                Log.e("sds", "id:" + referCommentId + "name:" + referUserName + "content:" + referContent);
                // The keyboard toggle and the reply hint are posted 100 ms later on the decor
                // view, after the dismiss below has run.
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        getVu().setEditTextHint(referUserName);
                    }
                }, 100);
                responseDialog.dismiss();


            }
        });
        inflate.findViewById(R.id.rl_dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseDialog.dismiss();
                // The comment text is handed to the view's copy method; the dialog is closed
                // first.
                getVu().copyFromEditText(data.getCommentContent());
            }
        });
        inflate.findViewById(R.id.rl_dialog_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LOGH", "report");
                responseDialog.dismiss();
                //进入举报界面
                Bundle bundle = new Bundle();
                // The comment report URL is built from "light", the comment id and "1"; unlike the
                // post report, no login check runs here.
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().commentReport("light", data.getCommentId(), "1"));
                BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
                fragment.setArguments(bundle);
                getRootFragment().start(fragment);
            }
        });
        inflate.findViewById(R.id.rl_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and restores the status and navigation bars that a video post turned
        // black.
        super.onBackPressed();
        hideSoftInput();
        // Below API 23 the status bar becomes gray, otherwise white; the navigation bar is white
        // in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
            PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
        } else {
            StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
            PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getVu().videoCanBack()) {
            return true;
        } else if (getVu().getVpRoot().getVisibility() == View.VISIBLE) {
            getVu().getVpRoot().setVisibility(View.INVISIBLE);
            return true;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            } else {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            }
            return super.onBackPressedSupport();
        }
    }


    //处理屏幕旋转的ui处理
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Tells the view whether the new orientation is landscape; any other orientation is
        // treated as portrait.
        super.onConfigurationChanged(newConfig);
        Log.e("ggg", "change:" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getVu().setLandScape(true);
        } else {
            getVu().setLandScape(false);
        }
    }

    @Override
    public void toLogin() {
        // LOGINFROM 6 identifies this screen to the login fragment, and request code 1002 routes
        // its result back to onFragmentResult.
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 6);
        fragment.setArguments(bundle);
        getRootFragment().startForResult(fragment, 1002);
    }

    //设置登录成功后的返回信息
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only request code 1002 is handled; result 2000 means login succeeded and any other code
        // only logs.
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (resultCode == 2000) {
                Log.e("aaa", "fragment登录成功返回");
                // Reloading the detail rebuilds the list, restarts a video from 0 and fetches
                // comment page 1 again, so the rows reflect the logged-in user.
                getDetailData(postId);
                PageInfoUtil.getInstance().setRefreshdata(true);
                // Any BrowserBaseFragment found in the stack reloads its web view, and a global
                // refresh event with PAGE_REFRESH_ALL tells other screens to refresh.
                if (findFragment(BrowserBaseFragment.class) != null) {
                    findFragment(BrowserBaseFragment.class).getVu().getWebView().reload();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("PAGE_REFRESH_ALL", true);
                EventBus.getDefault().post(new GlobeRefreshMessage(bundle1));
            } else {
                Log.e("aaa", "h5登录直接返回");
            }
        }
    }

    //显示网络连接dialog
    private void showNetWorkDialog() {
        // Shown after onPrepare paused playback on a non-WIFI network; the pause choice only
        // dismisses the dialog and the restart choice resumes the player.
        NetworkDialog networkDialog = new NetworkDialog();
        networkDialog.setListener(new NetworkDialog.ClickListener() {
            @Override
            public void onPauseListener() {
                networkDialog.dismiss();
            }

            @Override
            public void onRestartListener() {
                mediaPlayerTool.start();
            }

            @Override
            public void onDismissListener() {

            }
        });
        // Shown through the fragment manager under the tag "network".
        networkDialog.show(getFragmentManager(), "network");
    }


    //以下为视频播放设置dialog
    private void showEmptyDialog() {
        // Shown after onPrepare paused playback because auto-play is off; type 1 dismisses and
        // opens the video settings screen, type 2 only dismisses.
        CommonDialog emptydialog = new CommonDialog(getContext());
        emptydialog.show();
        emptydialog.setTitle("您已关闭自动播放");
        emptydialog.setNegativeName("好的");
        emptydialog.setPositiveName("前往设置");
        emptydialog.setCommonClickListener(new CommonDialog.CommonDialogClick() {
            @Override
            public void onClick(CommonDialog dialog, int type) {
                switch (type) {
                    case 1:
                        emptydialog.dismiss();
                        getRootFragment().start(new VideoSettingFragment());
                        break;
                    case 2:
                        emptydialog.dismiss();
                        break;
                }
            }
        });
    }

}
