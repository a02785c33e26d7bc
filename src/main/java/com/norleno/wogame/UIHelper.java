package com.norleno.wogame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.zenlaria.library.manager.SPManager;

import org.greenrobot.eventbus.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Builds fragments with their arguments and shows them over the whole activity.
 */
public class UIHelper {

    public static <T extends SupportFragment> Builder<T> create(Class<T> cls) {
        return new Builder<>(cls);
    }

    /**
     * Shows the fragment above everything in the activity's container. With addToBackStack false
     * the fragment removes itself when it is done, as the splash does.
     */
    public static void openFragment(FragmentActivity activity, SupportFragment fragment, boolean addToBackStack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The splash's last step, for the pages shown after it (guide, ad): leaves full screen, lets the
     * feed play and asks for the update check. With install true the feed first shows its guide.
     */
    public static void goMain(FragmentActivity activity, SupportFragment from, boolean install) {
        activity.getSupportFragmentManager().beginTransaction().remove(from).commitAllowingStateLoss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
        activity.getWindow().setBackgroundDrawableResource(R.color.white);
        SPManager.getInstance().saveValue("INSTALL", install);
        PageInfoUtil.getInstance().setCanPlay(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("MESSAGE_CONTENT", true);
        bundle.putInt("TYPE", 0);
        EventBus.getDefault().post(new PlayerMessage(bundle));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BROADCAST_ACTION_UPGRADE"));
    }

    public static class Builder<T extends SupportFragment> {
        private final Class<T> cls;
        private final Bundle bundle = new Bundle();

        Builder(Class<T> cls) {
            this.cls = cls;
        }

        public Builder<T> put(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public T build() {
            try {
                T fragment = cls.newInstance();
                fragment.setArguments(bundle);
                return fragment;
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + cls.getName(), e);
            }
        }
    }
}
