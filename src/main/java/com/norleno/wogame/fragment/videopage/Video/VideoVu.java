/*
 * Shows the single-video list with a vertical page-style layout manager and starts playback once
 * that layout reports it is ready. onInitComplete takes the first child's VideoBinder.ViewHolder
 * and item 0 of the presenter's list. It connects the presenter's MediaCommonTool to that holder's
 * texture view, sets the URL and prepares playback. It also wires cover visibility, rotation, the
 * back arrow and play/pause taps. viewHolder is set only there, so onConfigChanged relies on
 * onInitComplete having run before any orientation change is reported.
 */
package com.norleno.wogame.fragment.videopage.Video;

import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.callback.OnViewPagerListener;
import com.norleno.wogame.fragment.main_video.ViewPagerLayoutManager;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.norleno.wogame.video.util.PageInfoUtil;

@FindLayout(layout = R.layout.fragment_videono_layout)
@Title("标题")
public class VideoVu extends BaseListVu<VideoContract.Presenter> implements VideoContract.IView  {
    @FindView(R.id.myrecyclerview)
    private YFRecyclerView mYFRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private OnViewPagerListener onViewPagerListener;
    /**
     * Holder of the on-screen item, captured in onInitComplete and reused by onConfigChanged.
     */
    private VideoBinder.ViewHolder viewHolder;

    private VideoInfo videoInfo;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Items are laid out vertically; page callbacks arrive through the listener set at the end
        // of initView.
        mLayoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        mYFRecyclerView.setLayoutManager(mLayoutManager);
        onViewPagerListener = new OnViewPagerListener() {
            @Override
            public void OnPagePulling(int downPosition) {

            }

            @Override
            public void onInitComplete() {
                // The player is reset and initialised again before the new source is given, at
                // full volume 1.0.
                mPresenter.getMediaPlayerTool().reset();
                mPresenter.getMediaPlayerTool().initMediaPlayer();
                mPresenter.getMediaPlayerTool().setVolume(1.0F);
                // Only the first child and item 0 are used, matching the single item VideoFragment
                // adds.
                viewHolder = (VideoBinder.ViewHolder) mYFRecyclerView.getChildViewHolder(mYFRecyclerView.getChildAt(0));
                videoInfo = (VideoInfo) mPresenter.getdatalist().get(0);
                // Only a video strictly wider than tall sets the flag to true, for example
                // 1920x1080. A 1080x1920 or square video sets false.
                if (videoInfo.getWidth() > videoInfo.getHeight()) {
                    PageInfoUtil.getInstance().setViewConfigurationFlag(true);
                } else {
                    PageInfoUtil.getInstance().setViewConfigurationFlag(false);
                }
                Log.e("ggg", "width:"+videoInfo.getWidth()+"height:"+videoInfo.getHeight());
                // The texture view is reset, then the view and its surface texture are handed to
                // the player, in that order, before setDataSource and prepare are called.
                viewHolder.videoView.resetTextureView();
                mPresenter.getMediaPlayerTool().setPlayTextureView(viewHolder.videoView);
                mPresenter.getMediaPlayerTool().setSurfaceTexture(viewHolder.videoView.getSurfaceTexture());
                mPresenter.getMediaPlayerTool().setDataSource(videoInfo.getAliVideoUrl());
                mPresenter.getMediaPlayerTool().prepare();
                // The listener is set after prepare is called. Only onPrepare, onStop and
                // onRotationInfo act: they hide the cover, show it again, and rotate the texture
                // view by the reported value.
                mPresenter.getMediaPlayerTool().setVideoListener(new MediaCommonTool.VideoListener() {
                    @Override
                    public void onPrepare() {
                        viewHolder.img_video_bg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompletion() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStop() {
                        viewHolder.img_video_bg.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onInfo() {

                    }

                    @Override
                    public void onImageClick() {

                    }

                    @Override
                    public void onPlayProgress(int prog) {

                    }

                    @Override
                    public void onBufferProgress(int prog) {

                    }

                    @Override
                    public void onRestart() {

                    }

                    @Override
                    public void onRotationInfo(int rotationInfo) {
                        viewHolder.videoView.setRotation(rotationInfo);
                    }

                    @Override
                    public void onShowNetDialog() {

                    }
                });
                viewHolder.img_video_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back arrow set by VideoBinder routes to the presenter's
                        // onBackPressed.
                        mPresenter.onBackPressed();
                    }
                });
                // Tapping anywhere on the item pauses or starts the player according to isPlaying.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter.getMediaPlayerTool().isPlaying()) {
                            mPresenter.getMediaPlayerTool().pause();
                        } else {
                            mPresenter.getMediaPlayerTool().start();
                        }
                    }
                });

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isNext, boolean isBottom) {
            }
        };
        mLayoutManager.setOnViewPagerListener(onViewPagerListener);
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        return false;
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        // VideoFragment uses this view to attach its adapter and also passes it to VideoBinder.
        return mYFRecyclerView;
    }

    @Override
    public void onConfigChanged(boolean isLand) {
        if (isLand) {
            viewHolder.videoView.enterFullScreen(1);
        } else {
            viewHolder.videoView.exitFullScreen(true);
        }
    }
}
