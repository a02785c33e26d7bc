/*
 * Declares the view and presenter roles of the settings screen; the presenter adds logout.
 */
package com.norleno.wogame.fragment.main_mine.setting;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface SettingContract {
    interface  IView extends VuList{

    }
    interface Presenter extends Pr{
        //退出登录
        void logout();
    }
}
