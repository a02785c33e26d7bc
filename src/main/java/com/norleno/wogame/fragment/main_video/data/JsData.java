package com.norleno.wogame.fragment.main_video.data;

import java.util.List;

/**
 * One page of the main video feed.
 */
public class JsData {
    private List<VideoInfo> list;

    public List<VideoInfo> getList() {
        return list;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }
}
