/*
 * Pairs the video-setting presenter with its list view; neither adds methods to its base.
 */
package com.norleno.wogame.fragment.main_mine.setting.videosetting;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface VideoSettingContract {
    interface Presenter extends Pr {
    }

    interface IView extends VuList {
    }
}
