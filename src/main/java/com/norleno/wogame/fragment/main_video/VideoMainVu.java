package com.norleno.wogame.fragment.main_video;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;

import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.NetUtil;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.callback.OnViewPagerListener;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.fragment.main_viewpager.LoadUrlMessage;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.norleno.wogame.video.util.MediaPlayerTool;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The full-screen video feed: one video per page, the page in view plays. Its buttons act on the
 * video of the current page, and the count changes the presenter reports are written into that
 * video and its page bound again.
 */
@FindLayout(layout = R.layout.fragment_layout_videomain)
public class VideoMainVu extends BaseListVu<VideoMainContract.Presenter> implements VideoMainContract.IView {
    @FindView(R.id.sw_videomain_refresh)
    SwipeRefreshLayout sw_videomain_refresh;
    @FindView(R.id.rv_videomain)
    YFRecyclerView rv_videomain;
    private ViewPagerLayoutManager layoutManager;
    private VideoViewBinder.ViewHolder viewHolder;
    private VideoInfo videoInfo;
    private int position;

    @Override
    public void initView(View view) {
        super.initView(view);
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        rv_videomain.setLayoutManager(layoutManager);
        sw_videomain_refresh.setColorSchemeResources(R.color.yello);
        sw_videomain_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getvideoinfo(1, true, null);
            }
        });
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void OnPagePulling(int downPosition) {
            }

            @Override
            public void onInitComplete() {
                // Items are on screen again, so an empty or error page from before goes away.
                setStateGone();
                playVideo(position, 0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The next page's playVideo resets the player, which shows this page's cover again.
            }

            @Override
            public void onPageSelected(int position, boolean isNext, boolean isBottom) {
                playVideo(position, 0);
            }
        });
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
        stateLayout.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getvideoinfo(1, true, null);
            }
        });
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return rv_videomain;
    }

    @Override
    public VideoViewBinder.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * The presenter has already put the new action into the video; its page is bound again.
     */
    @Override
    public void refreshBuyButton(int action) {
        rebind();
    }

    /**
     * Plays the video of page position from time ms, on that page's view.
     */
    @Override
    public void playVideo(int position, final long time) {
        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;
        this.position = position;
        videoInfo = (VideoInfo) mPresenter.getdatalist().get(position);
        mPresenter.setCurrentVideoId(videoInfo.getVideoId());
        // The detail page beside the feed (a second pager page when the sensitive switch is 1) follows the video.
        if (UserManager.getInstance().getSwitchSensitive() == 1) {
            EventBus.getDefault().post(new LoadUrlMessage(ApiManager.getInstance().getApiConfig().videoDetail(videoInfo.getVideoId())));
        }
        final VideoViewBinder.ViewHolder holder = (VideoViewBinder.ViewHolder) rv_videomain.getChildViewHolder(child);
        viewHolder = holder;
        bindClicks(holder, videoInfo);
        // A landscape video may follow the device into landscape.
        PageInfoUtil.getInstance().setViewConfigurationFlag(videoInfo.getWidth() > videoInfo.getHeight());

        final MediaPlayerTool tool = mPresenter.getMediaPlayerTool();
        tool.reset();
        tool.initMediaPlayer();
        tool.setVolume(1.0F);
        holder.img_video_bg.setVisibility(View.VISIBLE);
        holder.videoView.resetTextureView();
        tool.setPlayTextureView(holder.videoView);
        tool.setSurfaceTexture(holder.videoView.getSurfaceTexture());
        tool.setDataSource(videoInfo.getAliVideoUrl());
        tool.prepare();
        tool.setVideoListener(new MediaCommonTool.VideoListener() {
            @Override
            public void onPrepare() {
                holder.img_video_bg.setVisibility(View.GONE);
                if (time > 0) tool.seekTo(time);
                applyPlayType(tool);
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                holder.img_video_bg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onInfo() {
            }

            @Override
            public void onImageClick() {
            }

            @Override
            public void onPlayProgress(int progress) {
            }

            @Override
            public void onBufferProgress(int progress) {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onRotationInfo(int rotation) {
                holder.videoView.setRotation(rotation);
            }

            @Override
            public void onShowNetDialog() {
            }
        });
    }

    /**
     * A prepared video keeps playing only after start-up (canPlay) while the feed is in view, and
     * as the play type allows: 0 on Wi-Fi (or an unknown network) only, 1 always, 2 never. A
     * refusal offers its prompt once: the mobile-data prompt for 0, the autoplay-off prompt for 2.
     */
    private void applyPlayType(MediaPlayerTool tool) {
        PageInfoUtil info = PageInfoUtil.getInstance();
        if (!info.isCanPlay() || !info.isVideoVisibility()) {
            tool.pause();
            return;
        }
        switch (UserManager.getInstance().getPlayType()) {
            case 0:
                String type = NetUtil.GetNetworkType(getContext());
                if (!TextUtils.isEmpty(type) && !type.equals("WIFI")) {
                    tool.pause();
                    if (!info.isAlreadyshow0()) mPresenter.showNetworkDialog(0);
                }
                break;
            case 2:
                tool.pause();
                if (!info.isAlreadyshow2()) mPresenter.showNetworkDialog(2);
                break;
        }
    }

    private void bindClicks(final VideoViewBinder.ViewHolder holder, final VideoInfo info) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerTool tool = mPresenter.getMediaPlayerTool();
                if (tool.isPlaying()) {
                    tool.pause();
                } else {
                    tool.start();
                }
            }
        });
        holder.ll_video_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerUtil.goToLogin()) {
                    mPresenter.gotoLogin();
                } else {
                    mPresenter.changeCollection(info.getVideoId());
                }
            }
        });
        // The presenter makes these clickable again when its dialog or share sheet closes.
        holder.ll_video_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                mPresenter.commentClick(info, v);
            }
        });
        holder.ll_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                mPresenter.shareclick(info, v);
            }
        });
        holder.ll_video_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerUtil.goToLogin()) {
                    mPresenter.gotoLogin();
                    return;
                }
                v.setClickable(false);
                mPresenter.buyclick(info, v);
            }
        });
        holder.img_video_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.logolongclick();
                return true;
            }
        });
    }

    /**
     * Binds the current page again from its video, through the feed's binder.
     */
    private void rebind() {
        if (viewHolder != null) {
            rv_videomain.getAdapter().onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public void stopRefresh() {
        sw_videomain_refresh.setRefreshing(false);
    }

    @Override
    public void changeShareCount(String number) {
        if (videoInfo == null) return;
        videoInfo.setShareNum(number);
        rebind();
    }

    /**
     * Shows or hides the buy buttons of all pages (the presenter binds them again).
     */
    @Override
    public void changevisibility() {
        PageInfoUtil.getInstance().setVisibility(!PageInfoUtil.getInstance().isVisibility());
    }

    @Override
    public void SetCommentCount(String number) {
        if (videoInfo == null) return;
        videoInfo.setCommentNum(number);
        rebind();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void onConfigChanged(boolean isLand) {
        if (viewHolder == null) return;
        if (isLand) {
            viewHolder.videoView.enterFullScreen(1);
        } else {
            viewHolder.videoView.exitFullScreen(true);
        }
    }

    /**
     * collectNum is the new count; -1 means collecting was undone elsewhere and the count is one
     * less than shown.
     */
    @Override
    public void collection(int collectNum, boolean new_iscollection) {
        if (videoInfo == null) return;
        if (collectNum < 0) {
            collectNum = Math.max(0, Integer.parseInt(videoInfo.getCollectNum()) - (videoInfo.isCollect() ? 1 : 0));
        }
        videoInfo.setCollect(new_iscollection);
        videoInfo.setCollectNum(String.valueOf(collectNum));
        rebind();
    }
}
