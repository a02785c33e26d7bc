// Stands in for the Alibaba JAQ security SDK's SecurityVerification (security service not served).
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityVerification {
    public SecurityVerification(Context context) {
    }
}
