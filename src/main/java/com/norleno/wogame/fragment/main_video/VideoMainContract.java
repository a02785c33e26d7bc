/*
 * Declares the interface pair that links the main video screen's view to its presenter. The
 * presenter loads video info by list position and id, owns the media player tool and handles
 * share, comment, buy, collection and login actions. The view renders the results, such as share
 * and comment counts, the buy button state, playback at a position and time, and orientation
 * changes.
 */
package com.norleno.wogame.fragment.main_video;

import android.view.View;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.video.util.MediaPlayerTool;

import java.util.List;

public interface VideoMainContract {
    /**
     * Extends VuList, so any view implementation must also meet that base list-view interface.
     */
    interface IView extends VuList {
        VideoViewBinder.ViewHolder getViewHolder();
        void refreshBuyButton(int action);
        void playVideo(int position, long time);
        void stopRefresh();
        void changeShareCount(String number);
        void changevisibility();
        void SetCommentCount(String number);
        /**
         * Paired with setPosition so the presenter can read and move the current list position.
         */
        int getPosition();
        void setPosition(int position);
        VideoInfo getVideoInfo();
        void onConfigChanged(boolean isLand);
        /**
         * Carries the new count and the new collected flag together, so one call updates both.
         */
        void collection(int collectNum, boolean new_iscollection);
    }

    interface Presenter extends Pr {
        /**
         * Takes the position and the video id together, with canPlay telling the loader whether
         * playback may start.
         */
        void getvideoinfo(int position, boolean canPlay, String videoid);
        void setCurrentVideoId(String videoid);
        MediaPlayerTool getMediaPlayerTool();

        /**
         * A raw List, so callers must cast its elements themselves.
         */
        List getdatalist();

        void showNetworkDialog(int position);

        void logolongclick();
        void gotoLogin();

        void shareclick(VideoInfo videoInfo,View view);
        void commentClick(VideoInfo videoInfo,View view);
        void buyclick(VideoInfo videoInfo,View view);
        void changeCollection(String id);
    }
}
