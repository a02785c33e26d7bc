// Stands in for the Tencent XG push SDK's XGPushClickedResult (push service not served): the notification a user tapped.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
