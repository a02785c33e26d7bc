// Stands in for the Alibaba JAQ security SDK's SecurityInit (security service not served): nothing to start.
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityInit {
    public static void Initialize(Context context) throws JAQException {
    }
}
