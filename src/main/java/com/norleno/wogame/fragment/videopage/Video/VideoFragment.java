/*
 * Presents the one video passed in the arguments under "video" as a single-item list, and acts as
 * the presenter for VideoVu. onViewCreated builds the adapter with VideoBinder, adds the item,
 * paints black bars, takes the MediaCommonTool instance and starts orientation listening. The
 * visibility callbacks pause and resume that player, and onDestroy resets it. Back presses,
 * configuration changes and popToWebview cooperate through backFlag and the orientation helpers. A
 * back press in landscape first forces portrait, and the configuration change that follows takes
 * the video view out of full screen.
 */
package com.norleno.wogame.fragment.videopage.Video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.githang.statusbar.StatusBarCompat;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.DialogManager;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;
import com.norleno.wogame.video.util.ScreenOrientationUtil;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@VuClass(VideoVu.class)
public class VideoFragment extends BaseListFragment<VideoContract.IView> implements VideoContract.Presenter {

    private MultiTypeAdapter adapter;
    private MediaCommonTool mediaPlayerTool;
    private ScreenOrientationUtil orientationUtil;
    /**
     * Set when back is pressed in landscape and cleared by the next portrait configuration change,
     * so that change exits full screen even when orientationUtil does not report portrait.
     */
    private boolean backFlag = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MultiTypeAdapter();
        // The callback given to the binder ignores the video views it receives.
        adapter.register(VideoInfo.class, new VideoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {

            }
        }, getVu().getRecyclerView()));
        vu.getRecyclerView().setAdapter(adapter);
        // The list is handed to the adapter first and the argument item is added afterwards;
        // notifyDataSetChanged below then redraws. VideoVu reads item 0 of this same list through
        // getdatalist.
        adapter.setItems(this.list);
        if(getArguments() != null){
            VideoInfo videoInfo = (VideoInfo)getArguments().getSerializable("video");
            list.add(videoInfo);
        }
        vu.getRecyclerView().getAdapter().notifyDataSetChanged();

        StatusBarCompat.setStatusBarColor(getActivity(), Color.BLACK);
        PlayerUtil.setNavigationBarColor(getActivity(), Color.BLACK);

        // This is the object VideoVu obtains through getMediaPlayerTool and configures, so the
        // reset calls in onDestroy, popToWebview and onBackPressedSupport act on that player.
        mediaPlayerTool = MediaCommonTool.getInstance();
        // Orientation listening starts here and is stopped in onDestroy, or here when a view is
        // created again.
        if (orientationUtil != null) orientationUtil.stop();
        orientationUtil = new ScreenOrientationUtil(_mActivity);
        //开启方向监听
        orientationUtil.start(getActivity());
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int index) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Resumes what onSupportInvisible paused; before the video is prepared this does nothing.
        if (mediaPlayerTool != null) {
            mediaPlayerTool.start();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses the player whenever this page stops being visible, so playback does not continue
        // behind other pages.
        if (mediaPlayerTool != null) {
            mediaPlayerTool.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player that onSupportInvisible only paused.
        if (mediaPlayerTool != null) mediaPlayerTool.reset();
        // orientationUtil is set in onViewCreated, so this expects a view to have been created.
        orientationUtil.stop();
    }

    @Override
    public MediaCommonTool getMediaPlayerTool() {
        return mediaPlayerTool;
    }

    @Override
    public List getdatalist() {
        return list;
    }

    @Override
    public void popToWebview() {
        // Leaving landscape first restores portrait and tells the view to exit full screen, before
        // the player is reset.
        if (!orientationUtil.isPortrait()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getVu().onConfigChanged(false);
        }
        if (mediaPlayerTool != null) {
            mediaPlayerTool.reset();
        }
        // Below API level 23 the bars are first set to gray and white. The white calls after the
        // dialog then run on every level, just before the fragment is popped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
            PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
        }
        DialogManager.getInstance().showDialog();
        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
        pop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Two cases exit full screen: the helper reports portrait while the new configuration is
        // portrait, or a pending backFlag meets a portrait configuration, which also clears the
        // flag. Every other case enters full screen, including a portrait configuration that
        // neither check accepts.
        if (orientationUtil.isPortrait() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("mmm", "竖屏");
            getVu().onConfigChanged(false);
            return;
        }
        if (backFlag && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            backFlag = false;
            Log.e("mmm", "竖屏");
            getVu().onConfigChanged(false);
            return;
        }
        getVu().onConfigChanged(true);
        Log.e("mmm", "横屏");
    }

    @Override
    public boolean onBackPressedSupport() {
        // In landscape the back press is consumed: backFlag is set and portrait is requested, and
        // onConfigurationChanged then exits full screen. A second back press, now in portrait,
        // reaches the code below.
        if (PageInfoUtil.getInstance().getCurrentConfig() == Configuration.ORIENTATION_LANDSCAPE) {
            backFlag = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (mediaPlayerTool != null) mediaPlayerTool.reset();
        if (getArguments() != null) {
            // FROM defaults to 1 when absent, which lands in the default branch. 0 changes
            // nothing, 3 sets black bars, and every other value sets white bars, with a gray
            // status bar below API level 23.
            int from = getArguments().getInt("FROM", 1);
            switch (from) {
                case 0:
                    break;
                case 3:
                    // Below API level 23, this branch and the default one return false without
                    // calling super.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        StatusBarCompat.setStatusBarColor(getActivity(), Color.BLACK);
                        PlayerUtil.setNavigationBarColor(getActivity(), Color.BLACK);
                        return false;
                    }
                    StatusBarCompat.setStatusBarColor(getActivity(), Color.BLACK);
                    PlayerUtil.setNavigationBarColor(getActivity(), Color.BLACK);
                    break;
                default:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                        PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
                        return false;
                    }
                    StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                    PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
                    break;
            }
        }
        // Reached when there are no arguments, for FROM 0, and for other values on API level 23
        // and above.
        return super.onBackPressedSupport();
    }
}
