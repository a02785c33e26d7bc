/*
 * Mutable holder for one Alipay order's payment details, filled and read through plain setters and
 * getters with no validation, so every field stays null until set.
 */
package com.norleno.wogame.dialog.paydialog.data;

import com.zenlaria.library.pay.PayMetadata;

import java.math.BigDecimal;

public class AliPayData {

    private PayMetadata payMetaData;
    private String orderId; //  支付订单Id
    /**
     * Kept as text, separate from payPrice; no setter updates the other, so callers must keep the
     * two consistent.
     */
    private String orderPrice;
    private String orderTitle;
    private String payApiId; // 支付这个订单的payApi
    private BigDecimal payPrice; // 支付这个订单的金额
    private String useCdkCouponId; // 当前使用的优惠券
    /**
     * Set independently of useCdkCouponId, and nothing clears one when the other changes, so
     * switching coupons needs both setters.
     */
    private String useCdkCouponValue;

    public PayMetadata getPayMetaData() {
        return payMetaData;
    }

    public void setPayMetaData(PayMetadata payMetaData) {
        this.payMetaData = payMetaData;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getPayApiId() {
        return payApiId;
    }

    public void setPayApiId(String payApiId) {
        this.payApiId = payApiId;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    /**
     * Stored as given with no rounding or scale change, so equals treats 1.0 and 1.00 as different
     * while compareTo finds them equal.
     */
    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public String getUseCdkCouponId() {
        return useCdkCouponId;
    }

    public void setUseCdkCouponId(String useCdkCouponId) {
        this.useCdkCouponId = useCdkCouponId;
    }

    public String getUseCdkCouponValue() {
        return useCdkCouponValue;
    }

    public void setUseCdkCouponValue(String useCdkCouponValue) {
        this.useCdkCouponValue = useCdkCouponValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
