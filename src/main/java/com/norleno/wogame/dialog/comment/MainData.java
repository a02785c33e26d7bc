package com.norleno.wogame.dialog.comment;

import java.util.List;

/**
 * One page of video comments with the total count of comments on the video.
 */
public class MainData {
    private int total;
    private List<CommentData> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentData> getList() {
        return list;
    }

    public void setList(List<CommentData> list) {
        this.list = list;
    }
}
