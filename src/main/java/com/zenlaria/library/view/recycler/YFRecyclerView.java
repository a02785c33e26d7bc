/*
 * Adds paging and empty-state reporting to a RecyclerView. After initPTR, each downward scroll
 * that reaches the last item while the PageManager is idle calls onLoadMore with the current
 * index. The caller must set the state, call next and reset it, or the same page is asked for on
 * every scroll step. An observer on the adapter reports emptiness through OnEmptyListener.
 */
package com.zenlaria.library.view.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with a page manager: after initPTR, scrolling to the last item while the pager is
 * idle asks the OnPagerListener for the page at the current index.
 */
public class YFRecyclerView extends RecyclerView {

    public interface OnPagerListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    /**
     * Told whether the adapter holds no items, each time the adapter reports a change.
     */
    public interface OnEmptyListener {
        void onEmpty(boolean empty);
    }

    /**
     * Page index (starts at 1, the page to request next once next() has run) and page state:
     * 0 idle, 1 loading, 2 no more pages.
     */
    public static class PageManager {
        private int index = 1;
        private int pageState = 0;

        public void resetIndex() {
            // Goes back to page 1 and the idle state for a fresh load, which also clears a
            // no-more-pages state.
            index = 1;
            pageState = 0;
        }

        public void next() {
            index++;
        }

        public int getIndex() {
            return index;
        }

        public void setPageState(int pageState) {
            this.pageState = pageState;
        }

        public int getPageState() {
            return pageState;
        }

        public boolean isIdle() {
            return pageState == 0;
        }
    }

    private final PageManager pageManager = new PageManager();
    private OnPagerListener onPagerListener;
    private OnEmptyListener onEmptyListener;

    /**
     * Range changes and moves keep the item count, so only these three callbacks check it again.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public YFRecyclerView(Context context) {
        super(context);
    }

    public YFRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YFRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public void setOnPagerListener(OnPagerListener onPagerListener) {
        this.onPagerListener = onPagerListener;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    /**
     * Starts watching the scroll for the end of the list.
     */
    public void initPTR() {
        // Each call adds another listener, so calling initPTR twice makes every trigger call
        // onLoadMore twice.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits loading to scrolls toward the end, so layout passes (dy 0) and
                // upward scrolls never load.
                if (dy > 0 && onPagerListener != null && pageManager.isIdle() && isAtEnd()) {
                    onPagerListener.onLoadMore(pageManager.getIndex());
                }
            }
        });
    }

    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        if (lm == null || lm.getItemCount() == 0) return false;
        if (lm instanceof LinearLayoutManager) {
            // With 20 items, the end is reached once position 19 is at least partly visible.
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1;
        }
        // For other layout managers, the end is reached when the view can scroll no further down.
        return !canScrollVertically(1);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregisters from the old adapter first, so a replaced adapter no longer reports
        // emptiness.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(emptyObserver);
        super.setAdapter(adapter);
        // Registering does not report at once; the first onEmpty call comes with the adapter's
        // first change.
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
    }

    private void checkEmpty() {
        if (onEmptyListener != null && getAdapter() != null) {
            onEmptyListener.onEmpty(getAdapter().getItemCount() == 0);
        }
    }
}
