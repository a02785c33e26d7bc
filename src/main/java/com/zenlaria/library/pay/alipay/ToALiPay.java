package com.zenlaria.library.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands an order string to Alipay and reports the answer as the local broadcast
 * "BROADCAST_PAY_RESUIL_ACTION" (boolean extra "INTENT_PAY_RESUIL_DATA": paid or not).
 */
public class ToALiPay {
    private static final ToALiPay instance = new ToALiPay();

    private ToALiPay() {
    }

    public static ToALiPay getInstance() {
        return instance;
    }

    /**
     * context must be the Activity showing the pay sheet. PayTask blocks until the user is done,
     * so it runs on its own thread.
     */
    public void action(final Context context, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                Intent intent = new Intent("BROADCAST_PAY_RESUIL_ACTION");
                // 9000 = paid; anything else (6001 cancelled, 4000 failed...) is not.
                intent.putExtra("INTENT_PAY_RESUIL_DATA", "9000".equals(result.get("resultStatus")));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).start();
    }
}
