// Stands in for the Tencent XG push SDK's XGIOperateCallback (push service not served): the answer to registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data is the device token for registerPush. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
