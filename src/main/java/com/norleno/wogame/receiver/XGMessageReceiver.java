package com.norleno.wogame.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Turns a push message into the local broadcasts the main screen listens for: TYPE 20 (a game is
 * online) and 10 (a rank) open their dialogs, anything else opens the message centre.
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        JSONObject custom = TextUtils.isEmpty(message.getCustomContent()) ? new JSONObject()
                : JSON.parseObject(message.getCustomContent());
        int type = custom.getIntValue("TYPE");
        Intent intent;
        if (type == 20 || type == 10) {
            Bundle xginfo = new Bundle();
            xginfo.putInt("TYPE", type);
            xginfo.putString("GAMENAME", custom.getString("GAMENAME"));
            xginfo.putString("GAMEID", custom.getString("GAMEID"));
            xginfo.putString("UID", custom.getString("UID"));
            xginfo.putInt("RANK", custom.getIntValue("RANK"));
            intent = new Intent("BROADCAST_ACTION_REFRESH_MESSAGE");
            intent.putExtra("xginfo", xginfo);
        } else {
            intent = new Intent("BROADCAST_ACTION_XGMESSAGE");
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
