// Stands in for OkServer 2's XExecutor (download library not served): the executor the download tasks run on. Its
// listeners hear, on the main thread, when the last running task has ended and none is waiting.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {
    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public XExecutor(int corePoolSize) {
        // The queue is unbounded, so the core size alone caps the tasks running at once.
        super(corePoolSize, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread thread = new Thread(r, "okdownload");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (getActiveCount() <= 1 && getQueue().isEmpty()) {
            mainHandler.post(() -> {
                for (OnAllTaskEndListener listener : listeners) {
                    listener.onAllTaskEnd();
                }
            });
        }
    }
}
