// Stands in for OkGo 3's store of download records (download library not served): the Progress of every saved
// download task, kept in okdownload.json in the files dir of the application given to OkGo.init, so the tasks
// outlive a restart. A task that was waiting or running when the app ended comes back paused.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadManager {
    private static DownloadManager instance;

    private final File file;
    /**
     * This stub keeps the records in a JSON file, where the library keeps them in an SQLite
     * database.
     */
    private final Map<String, Progress> records = new LinkedHashMap<>();

    /** One store per files dir: a new application (a restart) reads the file again. */
    public static synchronized DownloadManager getInstance() {
        File file = new File(OkGo.getInstance().getContext().getFilesDir(), "okdownload.json");
        if (instance == null || !instance.file.equals(file)) {
            instance = new DownloadManager(file);
        }
        return instance;
    }

    private DownloadManager(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            JSONArray array = new JSONArray(source.readUtf8());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Progress p = new Progress();
                p.tag = o.getString("tag");
                p.url = o.optString("url", null);
                p.folder = o.optString("folder", null);
                p.filePath = o.optString("filePath", null);
                p.fileName = o.optString("fileName", null);
                p.fraction = (float) o.optDouble("fraction", 0);
                p.totalSize = o.optLong("totalSize", -1);
                p.currentSize = o.optLong("currentSize", 0);
                p.status = o.optInt("status", Progress.NONE);
                if (p.status == Progress.WAITING || p.status == Progress.LOADING) {
                    p.status = Progress.PAUSE;
                }
                // The extras come back as the Strings their toString gave, not as the objects
                // saved, unlike the library, which stores them serialized.
                p.extra1 = o.optString("extra1", null);
                p.extra2 = o.optString("extra2", null);
                p.extra3 = o.optString("extra3", null);
                records.put(p.tag, p);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
        write();
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
        write();
    }

    private void write() {
        try {
            JSONArray array = new JSONArray();
            for (Progress p : records.values()) {
                array.put(new JSONObject()
                        .put("tag", p.tag)
                        .put("url", p.url)
                        .put("folder", p.folder)
                        .put("filePath", p.filePath)
                        .put("fileName", p.fileName)
                        .put("fraction", p.fraction)
                        .put("totalSize", p.totalSize)
                        .put("currentSize", p.currentSize)
                        .put("status", p.status)
                        .put("extra1", p.extra1 == null ? null : p.extra1.toString())
                        .put("extra2", p.extra2 == null ? null : p.extra2.toString())
                        .put("extra3", p.extra3 == null ? null : p.extra3.toString()));
            }
            file.getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeUtf8(array.toString());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
