/*
 * Checks that the picker enforces its count and size limits together, using fake phone images
 * served by a content provider. The test registers Images under the "media" authority, so the
 * picker's media queries reach it. It grants storage permission and starts PickerActivity for
 * images, with a 100-byte size limit and a one-item count limit. It then taps the rows in an order
 * where only one choice fits both limits, and reads the activity's result.
 */
package com.norleno.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.zenlaria.library.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PickerActivityTest {

    /** The phone's images: a.jpg 10 bytes, big.jpg 500 bytes, c.jpg 20 bytes. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor takes the caller's projection as its columns, and addRow throws unless
            // each row has as many values as there are columns. Each row here has five values, so
            // the projection must have five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs whose path contains "images" get rows; any other query gets an empty
            // cursor with the requested columns.
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{"/sdcard/a.jpg", "a.jpg", 10, 40, 30});
                cursor.addRow(new Object[]{"/sdcard/big.jpg", "big.jpg", 500, 40, 30});
                cursor.addRow(new Object[]{"/sdcard/c.jpg", "c.jpg", 20, 40, 30});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void choosesWithinTheCountAndSizeLimits() throws Exception {
        // Makes any media source playable, and finishes the activities that earlier tests left
        // open.
        TestServer.playAnyMedia();
        // Registers Images under the authority "media", the MediaStore authority, so the picker's
        // queries are answered here.
        Robolectric.setupContentProvider(Images.class, "media");
        shadowOf(BaseApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Picks images, at most 100 bytes each and at most one item.
        Intent intent = new Intent(BaseApplication.getInstance(), PickerActivity.class)
                .putExtra("select_mode", PickerActivity.PICKER_IMAGE).putExtra("max_select_size", 100L).putExtra("max_select_count", 1);
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_picker_list);
        // The rows appear after the query's answer is posted back, so the test waits until all
        // three are shown.
        TestServer.await(() -> list.getChildCount() == 3);

        // Row 1 is big.jpg at 500 bytes, over the 100-byte limit, so it is not chosen.
        list.getChildAt(1).performClick();
        // Row 2 is c.jpg at 20 bytes, which fits, and the count reaches the limit of 1.
        list.getChildAt(2).performClick();
        // Row 0 is a.jpg at 10 bytes; it fits the size limit but would make two items, so the
        // count limit turns it away.
        list.getChildAt(0).performClick();
        // Runs the work posted by the taps before the done button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_picker_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PickerActivity.RESULT_CODE, shadow.getResultCode());
        ArrayList<Media> chosen = shadow.getResultIntent().getParcelableArrayListExtra(PickerActivity.EXTRA_RESULT);
        assertEquals(1, chosen.size());
        // Of the three taps, only c.jpg passed both limits.
        assertEquals("/sdcard/c.jpg", chosen.get(0).path);
    }
}
