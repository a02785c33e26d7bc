// Stands in for the Umeng social SDK's UMImage (share service not served): a share thumbnail by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
