package com.zenlaria.library.api;

import com.zenlaria.library.base.VuList;
import com.zenlaria.library.view.recycler.YFRecyclerView;

/**
 * Callback of a list page: an error shows the view's error state. The page index moves on only
 * after onSuccess has returned (a subclass may reset it there on a refresh), and only for a page
 * request (one with a "page" parameter) that did not end the list (state 2). The page state then
 * returns to idle unless it is 2.
 */
public class YFListHttpCallBack extends BaseHttpCallBack {
    private final VuList vu;
    private boolean succeeded;

    public YFListHttpCallBack(VuList vu) {
        this.vu = vu;
    }

    @Override
    public void onResponse(ApiBean bean) {
        super.onResponse(bean);
        YFRecyclerView.PageManager pageManager = vu.getRecyclerView().getPageManager();
        if (succeeded && pageManager.getPageState() != 2) {
            if (request.url().queryParameter("page") != null) {
                pageManager.next();
            }
            pageManager.setPageState(0);
        }
    }

    @Override
    public void onSuccess(ApiBean bean) {
        succeeded = true;
    }

    @Override
    public void onError(int code, Exception e) {
        vu.setStateError();
        vu.getRecyclerView().getPageManager().setPageState(0);
    }

    @Override
    public void onFinish() {
    }
}
