// Stands in for the Alibaba verification SDK's VerifyType (slider check service not served).
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
