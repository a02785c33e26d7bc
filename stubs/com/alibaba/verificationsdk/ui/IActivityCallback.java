// Stands in for the Alibaba verification SDK's IActivityCallback (slider check service not served).
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    /** result 1 = passed (map holds "sessionID"), 0 = failed (map holds "errorCode", "errorMsg"). */
    void onResult(int result, Map<String, String> map);

    void onNotifyBackPressed();
}
