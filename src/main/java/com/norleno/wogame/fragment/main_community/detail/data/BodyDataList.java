package com.norleno.wogame.fragment.main_community.detail.data;

import java.util.List;

/**
 * One page of post comments with the total count of comments on the post.
 */
public class BodyDataList {
    private int total;
    private List<BodyData> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BodyData> getList() {
        return list;
    }

    public void setList(List<BodyData> list) {
        this.list = list;
    }
}
