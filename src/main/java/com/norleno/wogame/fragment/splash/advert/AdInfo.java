package com.norleno.wogame.fragment.splash.advert;

import java.io.Serializable;

/**
 * The splash ad, cached with CacheManager under the hash of imgUrl. The image is kept as JPEG
 * bytes, since a Bitmap is not Serializable. h5Url is opened when the ad is tapped.
 */
public class AdInfo implements Serializable {
    private String imgUrl;
    private String h5Url;
    private byte[] bitmap;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }
}
