/*
 * Carries a Bundle as an EventBus event; only its type sets it apart from the other BaseMessage
 * kinds.
 */
package com.norleno.wogame.message;

import android.os.Bundle;

public class PlayerMessage extends BaseMessage {
    public PlayerMessage(Bundle data) {
        super(data);
    }
}
