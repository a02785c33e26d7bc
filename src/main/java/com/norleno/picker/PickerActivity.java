/*
 * Reads the caller's mode and limits from the intent, fills a three-column grid from MediaStore on
 * a background thread, and keeps a selection list that tapping a tile toggles and that the done
 * button returns. Loading starts only once read-storage permission is held, either at creation or
 * after the user grants it. Rows pass from query into load's private list, then into medias on the
 * UI thread, then to the adapter. Every selection change goes through toggle, which refreshes the
 * grid and the done button. Files are matched by path, so parcelled defaults match freshly queried
 * rows.
 */
package com.norleno.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's images or videos (newest first) and lets the user choose within the caller's
 * limits. Extras: "select_mode" (100 images, 101 images and videos, 102 videos), "max_select_size"
 * (bytes per file), "max_select_count", "default_list" (already chosen). "完成" answers
 * RESULT_CODE with the chosen Media under EXTRA_RESULT.
 */
public class PickerActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;
    public static final int RESULT_CODE = 19901026;
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Byte limit used when the caller passes no max_select_size; toggle compares it with each
     * file's SIZE column.
     */
    private static final long DEFAULT_MAX_SIZE = 188743680L;

    /**
     * One of the PICKER_ constants. load wants images for any value but PICKER_VIDEO and videos
     * for any value but PICKER_IMAGE, so an unknown value acts like PICKER_IMAGE_VIDEO.
     */
    private int mode;
    private long maxSize;
    private int maxCount;
    /**
     * Rows the grid shows; they are replaced only on the UI thread, inside load.
     */
    private final List<Media> medias = new ArrayList<>();
    /**
     * Chosen items in pick order, defaults first; this list is handed back under EXTRA_RESULT.
     */
    private ArrayList<Media> selected = new ArrayList<>();
    private TextView tvDone;
    private RecyclerView.Adapter<MediaHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        mode = getIntent().getIntExtra("select_mode", PICKER_IMAGE);
        maxSize = getIntent().getLongExtra("max_select_size", DEFAULT_MAX_SIZE);
        // Defaults to one file, so a caller that omits the count gets single choice.
        maxCount = getIntent().getIntExtra("max_select_count", 1);
        // Defaults are added without checking count or size. With maxCount 1 and two defaults,
        // selected.size() is 2, so toggle refuses every new item until enough are removed.
        ArrayList<Media> defaults = getIntent().getParcelableArrayListExtra("default_list");
        if (defaults != null) {
            selected.addAll(defaults);
        }
        ((TextView) findViewById(R.id.tv_picker_title)).setText(mode == PICKER_VIDEO ? "视频" : "图片");
        tvDone = findViewById(R.id.tv_picker_done);
        tvDone.setOnClickListener(this);
        findViewById(R.id.tv_picker_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_picker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<MediaHolder>() {
            @NonNull
            @Override
            public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_media, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
                holder.bind(medias.get(position));
            }

            @Override
            public int getItemCount() {
                return medias.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Runs before any load so the button already shows the default count and enabled state,
        // e.g. 完成(2/9).
        updateDone();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            // The request code is not checked on return, and if the user refuses, the grid stays
            // empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Media> found = new ArrayList<>();
                // Images are queried before videos, so in mode 101 the grid lists all images
                // newest first, then all videos newest first, not one merged timeline.
                if (mode != PICKER_VIDEO) {
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, found);
                }
                if (mode != PICKER_IMAGE) {
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, found);
                }
                // found is built on the worker thread and swapped into medias only here, so the
                // adapter never reads a list that is still being filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        medias.clear();
                        medias.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void query(Uri uri, boolean video, List<Media> into) {
        // Column order matters because the loop reads by index; DURATION sits at index 5 only for
        // videos.
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        // Rows with SIZE 0 or less are skipped, and the newest DATE_ADDED comes first. A null
        // cursor adds nothing.
        Cursor cursor = getContentResolver().query(uri, columns, MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Media media = new Media();
                media.path = cursor.getString(0);
                media.name = cursor.getString(1);
                media.size = cursor.getLong(2);
                media.width = cursor.getInt(3);
                media.height = cursor.getInt(4);
                if (video) {
                    // Stored as text in milliseconds. Images keep duration null, which bind uses
                    // to leave the time blank.
                    media.duration = String.valueOf(cursor.getLong(5));
                }
                into.add(media);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Compares paths rather than object identity so that parcelled defaults and re-queried rows
     * count as the same file; returns -1 when the file is absent.
     */
    private int indexOf(Media media) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A chosen item can always be removed. Adding is checked first on count, then on size, and a
     * refusal shows a toast without a refresh: with maxCount 3 and three chosen, a new oversized
     * file gets the count message.
     */
    private void toggle(Media media) {
        int index = indexOf(media);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        } else if (media.size > maxSize) {
            Toast.makeText(this, "文件超过大小限制", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        // The whole grid rebinds because each tile's check mark is derived from selected.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        tvDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
        // Done is disabled while nothing is chosen, so an empty result cannot be returned through
        // it.
        tvDone.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picker_done:
                Intent data = new Intent();
                // Answers with RESULT_CODE rather than RESULT_OK, so callers must compare against
                // it. Back finishes without setting a result.
                data.putParcelableArrayListExtra(EXTRA_RESULT, selected);
                setResult(RESULT_CODE, data);
                finish();
                break;
            case R.id.tv_picker_back:
                finish();
                break;
        }
    }

    class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;
        final TextView duration;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_picker_media);
            check = itemView.findViewById(R.id.img_picker_check);
            duration = itemView.findViewById(R.id.tv_picker_duration);
        }

        void bind(final Media media) {
            Glide.with(image).load(media.path).into(image);
            check.setSelected(indexOf(media) >= 0);
            // Converts milliseconds to whole seconds, then formats mm:ss with no upper bound on
            // minutes: "83500" gives 01:23 and "3725000" gives 62:05.
            long seconds = media.duration == null ? 0 : Long.parseLong(media.duration) / 1000;
            duration.setText(media.duration == null ? "" : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // The listener is replaced on each bind so that a recycled view toggles the item it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(media);
                }
            });
        }
    }
}
