/*
 * Declares the two sides of the single-video page: the view reacts to orientation changes, and the
 * presenter exposes the player, the item list and a way to leave the page.
 */
package com.norleno.wogame.fragment.videopage.Video;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;
import com.norleno.wogame.video.util.MediaCommonTool;

import java.util.List;

public interface VideoContract {
    interface IView extends VuList {
        void onConfigChanged(boolean isLand);

    }

    interface Presenter extends Pr {
        MediaCommonTool getMediaPlayerTool();

        List getdatalist();

        void popToWebview();
    }
}
