package com.zenlaria.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlaria.library.view.recycler.YFRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment of a paged list. list is the one item list the adapters keep. When the Vu's list is
 * scrolled to its end while the page manager is idle, the state goes to loading (1) and
 * onLoadMore gets the page index.
 */
public abstract class BaseListFragment<V extends VuList> extends BaseFragment<V> {

    protected List<Object> list = new ArrayList<>();

    @Override
    public abstract void onLoadMore(int page);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final YFRecyclerView recyclerView = vu.getRecyclerView();
        recyclerView.setOnPagerListener(new YFRecyclerView.OnPagerListener() {
            @Override
            public void onRefresh() {
                BaseListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore(int page) {
                if (recyclerView.getPageManager().isIdle()) {
                    recyclerView.getPageManager().setPageState(1);
                    BaseListFragment.this.onLoadMore(page);
                }
            }
        });
        return view;
    }
}
