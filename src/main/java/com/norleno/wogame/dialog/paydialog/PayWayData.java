package com.norleno.wogame.dialog.paydialog;

/**
 * One pay option. PayAdapter reads payWay ("1" or "2") for icon and label, and isseclect marks the
 * selected row.
 */
public class PayWayData {
    private String payApiId;
    private String sort;
    private String payWay;
    private boolean isseclect;
    public boolean isIsseclect() {
        return isseclect;
    }
    public void setIsseclect(boolean isseclect) {
        this.isseclect = isseclect;
    }
    public String getPayApiId() {
        return payApiId;
    }
    public void setPayApiId(String payApiId) {
        this.payApiId = payApiId;
    }
    public String getSort() {
        return sort;
    }
    public void setSort(String sort) {
        this.sort = sort;
    }
    public String getPayWay() {
        return payWay;
    }
    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
