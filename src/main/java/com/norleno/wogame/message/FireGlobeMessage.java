/*
 * An EventBus event; XGMessageReceiver posts it with refresh true for push types other than 10 and
 * 20.
 */
package com.norleno.wogame.message;

public class FireGlobeMessage {
    private boolean refresh;

    public FireGlobeMessage(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
