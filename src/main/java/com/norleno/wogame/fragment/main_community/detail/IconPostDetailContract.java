/*
 * Pairs a view interface and a presenter interface for a post detail screen with comments, like,
 * collect and share counters, an inline video player and an image pager. The presenter receives
 * user actions such as likes, sends, seeks, voice toggles and control taps. The view applies
 * results through its counter, video-time, progress and pager setters. The view also hands out its
 * edit text, player, pager and pager root, so the presenter can work on those widgets directly.
 */
package com.norleno.wogame.fragment.main_community.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.fragment.main_community.hot.info.VideoInfo;
import com.norleno.wogame.video.view.PlayTextureView;

import java.util.List;

public interface IconPostDetailContract {
    interface IView extends VuList{
        public EditText getEditText();
        public void setEditTextHint(String nickName);
        //把评论复制到剪贴板
        public void copyFromEditText(String text);
        //取消引用的评论 清除输入框的内容
        public void clearEditText();
        //设置点赞、收藏、分享的数量
        public void setNum(String like , String collect , String share,boolean isLike,boolean isCollect);

        /**
         * Passing true raises the like count by one and false lowers it by one, and the like icon
         * is swapped to match.
         */
        public void setSupportNum(boolean add);

        public void setCollectNum(boolean add);

        public void setShareNum(boolean add);

        /**
         * Returns the displayed like, collect and share texts under the keys s0, s1 and s2.
         */
        public Bundle getText();

        public void setVideoView(boolean isShow,String url);

        public PlayTextureView getPlayerView();

        public void setVideoSize(int width,int height);

        public void setVideoTime(String current,String total);

        public void setProgress(int pos);

        void hideControl();

        /**
         * Returns true when the view has handled back itself, and false when back should go on as
         * usual.
         */
        public boolean videoCanBack();
        public void setLandScape(boolean land);

        //控制分享的点击
        void setShareClickAble(boolean b);

        ViewPager getViewPager();

        public void  initViewPager(List<ImageInfo> list);

        RelativeLayout getVpRoot();
    }
    interface  Presenter extends Pr{

        void setReferData();

        void onShareClick();

        void onLikeClick();

        void seekToPosition(int pos);

        void onCollectClick();

        void setVoice(boolean b);

        void onSendClick(String s);

        /**
         * The view treats true as "now paused" and keeps its controls showing in that case.
         */
        boolean pauseVideo();

        void showMoreDialog();

        void sendHideMessage(boolean b);

        VideoInfo getVideoInfo();

        void toLogin();
    }
}
