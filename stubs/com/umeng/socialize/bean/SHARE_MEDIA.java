// Stands in for the Umeng social SDK's SHARE_MEDIA (sign-in/share service not served): the platform tags.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
