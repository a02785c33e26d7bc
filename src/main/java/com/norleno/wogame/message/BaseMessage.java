package com.norleno.wogame.message;

import android.os.Bundle;

/**
 * An EventBus event carrying a Bundle.
 */
public class BaseMessage {
    private Bundle bundle;

    public BaseMessage(Bundle data) {
        this.bundle = data;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
