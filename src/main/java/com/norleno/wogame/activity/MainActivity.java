package com.norleno.wogame.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.splash.SplashFragment;
import com.norleno.wogame.video.util.PageInfoUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The launcher: hosts MainParentFragment as the root of the fragment stack with the splash on top,
 * and hands activity results on to the fragments that asked for them.
 */
public class MainActivity extends SupportActivity {
    public static final int CONTAINER_ID = R.id.fl_main_container;

    private List<IActivityResult> mResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash runs full screen; it clears the flag itself when it goes to the main page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.black);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            loadRootFragment(CONTAINER_ID, new MainParentFragment());
            // Added raw, since the splash removes itself from the support fragment manager.
            getSupportFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, new SplashFragment(), SplashFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PageInfoUtil.getInstance().setCurrentConfig(newConfig.orientation);
    }

    public void registerIActivityResult(IActivityResult result) {
        if (!mResult.contains(result)) {
            mResult.add(result);
        }
    }

    public void unregisterIActivityResult(IActivityResult result) {
        mResult.remove(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityResult result : new ArrayList<>(mResult)) {
            result.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface IActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
