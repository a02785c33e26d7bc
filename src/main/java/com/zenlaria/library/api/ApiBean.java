package com.zenlaria.library.api;

/**
 * The server's answer: {"code":"2000","msg":"...","data":...}. fastjson puts the JSON text of data
 * (object, array, number or boolean) into the String field; a JSON string arrives without quotes.
 */
public class ApiBean {
    public String code;
    public String msg;
    public String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
