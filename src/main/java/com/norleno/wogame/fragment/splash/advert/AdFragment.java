/*
 * Reads the cached ad by the key from its arguments, shows the decoded image and starts a
 * countdown on the skip label. Every exit goes through finish(): a missing ad, a tap, skip, or the
 * timer running out. Its done flag makes sure goMain runs at most once, even if a tap and the
 * timer's end both arrive.
 */
package com.norleno.wogame.fragment.splash.advert;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleno.wogame.R;
import com.norleno.wogame.UIHelper;
import com.zenlaria.library.cache.CacheManager;

import java.io.Serializable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The splash ad: the image cached by the splash under BUNDLE_AD_KEY, shown for a few seconds. A tap
 * opens the ad's page; skipping or the end of the count goes to the main page.
 */
public class AdFragment extends SupportFragment {
    private static final int SECONDS = 3;
    private CountDownTimer timer;
    private boolean done;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgAd = view.findViewById(R.id.img_ad);
        final TextView tvSkip = view.findViewById(R.id.tv_ad_skip);
        // Missing arguments or a missing key give null, and no cache read is tried.
        String key = getArguments() == null ? null : getArguments().getString("BUNDLE_AD_KEY");
        Serializable cached = key == null ? null : CacheManager.readObject(_mActivity, key);
        // instanceof also turns a null or a differently typed cache entry into null.
        final AdInfo adInfo = cached instanceof AdInfo ? (AdInfo) cached : null;
        if (adInfo == null || adInfo.getBitmap() == null) {
            finish();
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image empty
        // while the countdown still runs.
        imgAd.setImageBitmap(BitmapFactory.decodeByteArray(adInfo.getBitmap(), 0, adInfo.getBitmap().length));
        imgAd.setOnClickListener(v -> {
            finish();
            // MainFragment opens the page once the main screen is up.
            Intent intent = new Intent("BROADCAST_ACTION_ADJUMP");
            intent.putExtra("h5Url", adInfo.getH5Url());
            LocalBroadcastManager.getInstance(_mActivity).sendBroadcast(intent);
        });
        tvSkip.setOnClickListener(v -> finish());
        // The timer ticks at once on start and then each second; ceil turns 2999 ms left into 3
        // and 1999 into 2, so the label counts 3, 2, 1.
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSkip.setText(getString(R.string.ad_skip, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    private void finish() {
        // Guards against a second goMain when the tap, skip and timer callbacks overlap.
        if (done) {
            return;
        }
        done = true;
        if (timer != null) {
            timer.cancel();
        }
        UIHelper.goMain(_mActivity, this, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from calling finish() after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
