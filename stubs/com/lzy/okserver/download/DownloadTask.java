// Stands in for OkServer 2's DownloadTask (download library not served): one download over OkGo's OkHttp client
// into the task's folder, run on OkDownload's pool. pause() stops it after the current read; the request is not
// cancelled, since OkHttp 3.14 can keep a cancelled call's closed connection in its pool and retry it without end
// in the next call. start() again resumes from the bytes already on disk with an HTTP Range request (a server that
// answers 200 instead of 206 gets the whole file again). Status changes are saved in DownloadManager; the listeners
// hear of them and of the progress (at most every 300 ms) on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final DownloadManager store = DownloadManager.getInstance();
    /** Held while a worker writes the file, so a resumed run starts only after the paused one has let go. */
    private final Object fileLock = new Object();
    private Worker worker;

    public DownloadTask(String tag, String url, String folder) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = url;
        progress.folder = folder;
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    public DownloadTask save() {
        store.replace(progress);
        return this;
    }

    /** One listener per tag: a later one under the same tag takes the place of the earlier. */
    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        if (progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
            final File file = new File(progress.filePath);
            post(l -> {
                l.onProgress(progress);
                l.onFinish(file, progress);
            });
            return;
        }
        progress.status = Progress.WAITING;
        progress.speed = 0;
        progress.exception = null;
        save();
        post(l -> {
            l.onStart(progress);
            l.onProgress(progress);
        });
        worker = new Worker();
        OkDownload.getInstance().getThreadPool().execute(worker);
    }

    public void pause() {
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
                return;
            }
            stop();
            progress.status = Progress.PAUSE;
        }
        progress.speed = 0;
        progress.fraction = fraction();
        save();
        post(l -> l.onProgress(progress));
    }

    public DownloadTask remove() {
        return remove(false);
    }

    public DownloadTask remove(boolean deleteFile) {
        stop();
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        store.delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        final List<DownloadListener> removed = new ArrayList<>(listeners.values());
        listeners.clear();
        MAIN.post(() -> {
            for (DownloadListener listener : removed) {
                listener.onRemove(progress);
            }
        });
        return this;
    }

    private void stop() {
        if (worker != null) {
            worker.stopped = true;
            OkDownload.getInstance().getThreadPool().remove(worker);
            worker = null;
        }
    }

    private float fraction() {
        return progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(Event event) {
        MAIN.post(() -> {
            for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                event.send(listener);
            }
        });
    }

    private class Worker implements Runnable {
        volatile boolean stopped;

        @Override
        public void run() {
            synchronized (fileLock) {
                if (!stopped) {
                    download(this);
                }
            }
        }
    }

    private void download(Worker w) {
        try {
            if (progress.fileName == null || progress.fileName.isEmpty()) {
                List<String> segments = HttpUrl.get(progress.url).pathSegments();
                progress.fileName = segments.get(segments.size() - 1);
            }
            File file = new File(progress.folder, progress.fileName);
            file.getParentFile().mkdirs();
            progress.filePath = file.getAbsolutePath();
            // Resumes after the bytes counted so far; a file left by another task is written over.
            long done = Math.min(progress.currentSize, file.exists() ? file.length() : 0);
            if (done > 0 && done == progress.totalSize) {
                finish(w, file);
                return;
            }
            Request.Builder request = new Request.Builder().url(progress.url);
            if (done > 0) {
                request.header("Range", "bytes=" + done + "-");
            }
            Call call = OkGo.getInstance().getOkHttpClient().newCall(request.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                boolean append = response.code() == 206;
                if (!append) {
                    done = 0;
                }
                long length = response.body().contentLength();
                progress.totalSize = length < 0 ? -1 : done + length;
                progress.currentSize = done;
                progress.fraction = fraction();
                // Under the task's lock: a pause between the check and the status would be undone.
                synchronized (this) {
                    if (w.stopped) {
                        return;
                    }
                    progress.status = Progress.LOADING;
                }
                save();
                post(l -> l.onProgress(progress));
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    out.getChannel().truncate(done);
                    byte[] buffer = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastSize = done;
                    int n;
                    while (!w.stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= 300) {
                            progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                            progress.fraction = fraction();
                            lastTime = now;
                            lastSize = progress.currentSize;
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            finish(w, file);
        } catch (Exception e) {
            if (w.stopped) {
                return;
            }
            progress.status = Progress.ERROR;
            progress.speed = 0;
            progress.exception = e;
            save();
            post(l -> {
                l.onProgress(progress);
                l.onError(progress);
            });
        }
    }

    private void finish(Worker w, final File file) {
        // A paused or removed task has been saved and told already.
        if (w.stopped) {
            return;
        }
        if (progress.totalSize < 0) {
            progress.totalSize = progress.currentSize;
        }
        progress.currentSize = progress.totalSize;
        progress.fraction = 1;
        progress.speed = 0;
        progress.status = Progress.FINISH;
        save();
        post(l -> {
            l.onProgress(progress);
            l.onFinish(file, progress);
        });
    }
}
