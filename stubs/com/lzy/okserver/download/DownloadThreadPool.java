// Stands in for OkServer 2's download thread pool (download library not served): runs the download tasks, a set
// number (3 unless set) at once; the others wait in turn.
package com.lzy.okserver.download;

import com.lzy.okserver.task.XExecutor;

public class DownloadThreadPool {
    private final XExecutor executor = new XExecutor(3);

    public XExecutor getExecutor() {
        return executor;
    }

    public void setCorePoolSize(int corePoolSize) {
        executor.setCorePoolSize(corePoolSize);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
