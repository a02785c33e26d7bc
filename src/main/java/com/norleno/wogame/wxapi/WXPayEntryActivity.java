package com.norleno.wogame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlaria.library.pay.wenchatpay.WeChatPay;

/**
 * WeChat Pay's answer arrives here (WeChat starts this activity by its fixed name); it is passed to
 * WeChatPay, which reports it to the pay sheet.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), WeChatPay.getInstance());
        finish();
    }
}
