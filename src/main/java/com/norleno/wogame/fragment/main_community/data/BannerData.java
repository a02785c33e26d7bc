package com.norleno.wogame.fragment.main_community.data;

/**
 * One community banner: the image shown and the link opened on a tap.
 */
public class BannerData {
    private String imgUrl;
    private String h5Url;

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
}
