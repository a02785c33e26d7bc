package com.zenlaria.library.pay;

public interface PayCallbackInterf {
    /**
     * Success carries no data; failure passes only an error message string.
     */
    void onSuccess();
    void onFail(String error);
}
