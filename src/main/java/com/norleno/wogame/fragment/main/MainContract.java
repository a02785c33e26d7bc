/*
 * Declares the contract between the main screen's view, which is told whether unread messages
 * exist, and its presenter, which switches tabs.
 */
package com.norleno.wogame.fragment.main;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface MainContract {

    interface IView extends Vu {

        void hasUnreadMsg(boolean ifUnreadMsg);
    }

    interface Presenter extends Pr {

        /**
         * 切换tab
         *
         * @param oldIndex 原始位置
         * @param newIndex 新位置
         */
        void switchTab(int oldIndex, int newIndex);
    }
}
