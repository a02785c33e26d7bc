// Stands in for the WeChat OpenSDK's IWXAPIEventHandler (billing service not served): receives WeChat's answer.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
