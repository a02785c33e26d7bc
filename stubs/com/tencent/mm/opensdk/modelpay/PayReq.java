// Stands in for the WeChat OpenSDK's PayReq (billing service not served): the order handed to WeChat Pay.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
