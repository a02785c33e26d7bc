package com.zenlaria.library.base;

import com.zenlaria.library.view.recycler.YFRecyclerView;

/**
 * A Vu built around one paged list.
 */
public interface VuList<P extends Pr> extends Vu<P> {
    YFRecyclerView getRecyclerView();
}
