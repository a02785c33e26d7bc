package com.norleno.wogame.util.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {

    @Test
    public void observersHearTheNetworkKindUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object> heard = new ArrayList<>();
        NetStateChangeObserver observer = new NetStateChangeObserver() {
            @Override
            public void onNetDisconnected() {
                heard.add("off");
            }

            @Override
            public void onNetConnected(NetworkType networkType) {
                heard.add(networkType);
            }
        };
        NetStateChangeReceiver.registerObserver(observer);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        new NetStateChangeReceiver().onReceive(context, intent);
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetStateChangeReceiver().onReceive(context, intent);
        NetStateChangeReceiver.unregisterObserver(observer);
        new NetStateChangeReceiver().onReceive(context, intent);
        assertEquals(2, heard.size());
        assertEquals(NetworkType.NETWORK_MOBILE, heard.get(0));
        assertEquals("off", heard.get(1));
    }
}
