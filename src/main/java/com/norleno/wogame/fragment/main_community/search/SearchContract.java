/*
 * Pairs the search screen's view, which exposes the typed query, with a presenter that runs paged
 * searches and reacts to key presses in the query box.
 */
package com.norleno.wogame.fragment.main_community.search;

import android.view.KeyEvent;
import android.view.View;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface SearchContract {

    interface IView extends VuList {

        String getEditText();

    }

    interface Presenter extends Pr{

        void getSearchData(String title,int page,boolean update);

        boolean onKey(View v, int keyCode, KeyEvent event);
    }

}
