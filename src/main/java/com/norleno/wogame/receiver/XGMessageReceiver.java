package com.norleno.wogame.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norleno.wogame.message.FireGlobeMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns pushes into what the main screen listens for: a message of TYPE 20 (a game is online) or
 * 10 (a rank) opens its dialog, any other message marks the message centre unread, and a tapped
 * notification opens the message centre.
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        JSONObject custom = TextUtils.isEmpty(message.getCustomContent()) ? new JSONObject()
                : JSON.parseObject(message.getCustomContent());
        int type = custom.getIntValue("TYPE");
        if (type != 20 && type != 10) {
            EventBus.getDefault().post(new FireGlobeMessage(true));
            return;
        }
        Bundle xginfo = new Bundle();
        xginfo.putInt("TYPE", type);
        xginfo.putString("GAMENAME", custom.getString("GAMENAME"));
        xginfo.putString("GAMEID", custom.getString("GAMEID"));
        xginfo.putString("UID", custom.getString("UID"));
        xginfo.putInt("RANK", custom.getIntValue("RANK"));
        Intent intent = new Intent("BROADCAST_ACTION_REFRESH_MESSAGE");
        intent.putExtra("xginfo", xginfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BROADCAST_ACTION_XGMESSAGE"));
    }
}
