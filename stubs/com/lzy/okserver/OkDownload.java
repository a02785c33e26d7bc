// Stands in for OkServer 2's OkDownload (download library not served): the download tasks by tag, the folder new
// tasks save to and the pool that runs them.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload instance = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
    private DownloadManager store;

    public static OkDownload getInstance() {
        return instance;
    }

    /** The tasks made for the current store of records; a new store (a new application) starts with none. */
    private Map<String, DownloadTask> tasks() {
        if (store != DownloadManager.getInstance()) {
            store = DownloadManager.getInstance();
            taskMap.clear();
        }
        return taskMap;
    }

    /** A new task (status NONE) fetching the request's URL; save() keeps it. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        DownloadTask task = new DownloadTask(tag, request.getUrl(), instance.folder);
        instance.tasks().put(tag, task);
        return task;
    }

    /** The task of a stored record: the one already made for it, else a new one. */
    public static DownloadTask restore(Progress progress) {
        DownloadTask task = instance.tasks().get(progress.tag);
        if (task == null) {
            task = new DownloadTask(progress);
            instance.tasks().put(progress.tag, task);
        }
        return task;
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            tasks.add(restore(progress));
        }
        return tasks;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public DownloadTask removeTask(String tag) {
        return tasks().remove(tag);
    }

    /** Starts every task not finished yet; waiting and running ones carry on. */
    public void startAll() {
        for (DownloadTask task : new ArrayList<>(tasks().values())) {
            if (task.progress.status != Progress.FINISH) {
                task.start();
            }
        }
    }

    /** Pauses the waiting tasks first, so none of them starts when a running one is paused. */
    public void pauseAll() {
        List<DownloadTask> tasks = new ArrayList<>(tasks().values());
        for (DownloadTask task : tasks) {
            if (task.progress.status == Progress.WAITING) {
                task.pause();
            }
        }
        for (DownloadTask task : tasks) {
            task.pause();
        }
    }

    public void removeAll(boolean deleteFile) {
        pauseAll();
        for (DownloadTask task : new ArrayList<>(tasks().values())) {
            task.remove(deleteFile);
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().removeOnAllTaskEndListener(listener);
    }
}
