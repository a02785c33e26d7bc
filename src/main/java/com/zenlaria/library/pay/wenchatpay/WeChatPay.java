package com.zenlaria.library.pay.wenchatpay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlaria.library.pay.PayMetadata;

/**
 * Hands an order to WeChat Pay. WeChat answers the app's wxapi.WXPayEntryActivity, which passes
 * the answer back here (handleIntent with this handler); it goes out as the local broadcast
 * "BROADCAST_PAY_RESUIL_ACTION" (boolean extra "INTENT_PAY_RESUIL_DATA": paid or not).
 */
public class WeChatPay implements IWXAPIEventHandler {
    private static final WeChatPay instance = new WeChatPay();
    private Context context;

    private WeChatPay() {
    }

    public static WeChatPay getInstance() {
        return instance;
    }

    public void toWeChatPay(Context context, PayMetadata data) {
        this.context = context.getApplicationContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.getAppid());
        api.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        api.sendReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("BROADCAST_PAY_RESUIL_ACTION");
        // 0 = paid; -1 failed, -2 cancelled.
        intent.putExtra("INTENT_PAY_RESUIL_DATA", resp.errCode == 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
