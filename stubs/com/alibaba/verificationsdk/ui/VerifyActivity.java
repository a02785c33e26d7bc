// Stands in for the Alibaba verification SDK's VerifyActivity (slider check service not served): no slider is
// shown, the check answers "passed" at once with a session id made here.
package com.alibaba.verificationsdk.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VerifyActivity {

    public static void startSimpleVerifyUI(Context context, VerifyType type, String scene, String extra,
                                           IActivityCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionID", UUID.randomUUID().toString().replace("-", ""));
        callback.onResult(1, map);
    }
}
