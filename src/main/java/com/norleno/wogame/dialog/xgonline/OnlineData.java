/*
 * Holds one coupon entry: its value, numeric type, game name and expiry time. Each field has a
 * getter and setter, which fastjson uses to fill it from the JSON array parsed in OnlineDialog.
 */
package com.norleno.wogame.dialog.xgonline;

public class OnlineData {

    private String couponValue;
    private int couponType;
    private String gameName;
    private String expireTime;


    public String getCouponValue(){return couponValue;}
    public void setCouponValue(String couponValue){this.couponValue = couponValue;}
    public int getCouponType(){return couponType;}
    public void setCouponType(int couponType){this.couponType = couponType;}
    public String getGameName(){return gameName;}
    public void setGameName(String gameName){this.gameName = gameName;}
    public String getExpireTime(){return expireTime;}
    public void setExpireTime(String expireTime){this.expireTime = expireTime;}

}
