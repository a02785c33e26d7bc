/*
 * Declares the download screen's presenter actions (start all, cancel all, open settings) and a
 * list view that can toggle one section's visibility.
 */
package com.norleno.wogame.fragment.main_mine.download;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface DownLoadContract {
    interface Presenter extends Pr {

        void startAll();

        void onCancelAllTask();

        /***
         * 跳转到下载设置界面，
         */
        void onStartSetting();
    }

    interface IView extends VuList {


        /**
         * Takes a View visibility constant; the fragment passes View.VISIBLE or View.GONE.
         */
        void setRlVis(int visibility);

    }
}
