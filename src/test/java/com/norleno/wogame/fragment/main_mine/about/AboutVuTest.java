/*
 * Checks AboutFragment in a bare SupportActivity under BaseApplication. Its view layer, AboutVu,
 * must have tv_about_version bound to the same view as the fragment's layout, show a version
 * starting with "V" and hold the activity as its context. The toolbar's back arrow must remove the
 * fragment.
 */
package com.norleno.wogame.fragment.main_mine.about;

import android.os.Looper;
import android.view.ViewGroup;

import com.norleno.wogame.R;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.widget.AppToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AboutVuTest {

    @Test
    public void vuFieldsInjectedFromLayoutAndPresenterWired() {
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        AboutFragment fragment = new AboutFragment();
        activity.loadRootFragment(android.R.id.content, fragment);
        // Runs the pending fragment transaction, so the fragment's view and its Vu exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        AboutVu vu = (AboutVu) fragment.getVu();
        assertSame(fragment.getView().findViewById(R.id.tv_about_version), vu.tv_about_version);
        assertTrue(vu.tv_about_version.getText().toString().startsWith("V"));
        assertSame(activity, vu.getContext());

        // The @Title toolbar sits above the content; its back arrow goes to the presenter, which pops the page.
        AppToolbar toolbar = (AppToolbar) ((ViewGroup) fragment.getView()).getChildAt(0);
        // The toolbar's first child is taken as the back arrow.
        toolbar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs the pop, the fragment is no longer added.
        assertFalse(fragment.isAdded());
    }
}
