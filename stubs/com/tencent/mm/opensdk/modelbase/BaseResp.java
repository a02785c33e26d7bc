// Stands in for the WeChat OpenSDK's BaseResp (billing service not served): the answer WeChat gives; errCode 0 is success.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
