/*
 * Pairs the download settings presenter with its list view, adding no methods beyond the base Pr
 * and VuList types.
 */
package com.norleno.wogame.fragment.main_mine.download.setting;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface DownloadSettingContract {

    interface Presenter extends Pr {

    }

    interface IView extends VuList {

    }
}
