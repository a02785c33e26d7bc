package com.norleno.wogame.fragment.main_community.detail.data;

/**
 * The comment count row of the post detail list.
 */
public class TotalData {
    private int total;

    public TotalData(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
