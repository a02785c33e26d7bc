/*
 * A BaseMessage subtype: an EventBus event that carries only its Bundle.
 */
package com.norleno.wogame.message;

import android.os.Bundle;

public class WebMessage extends BaseMessage {
    public WebMessage(Bundle data) {
        super(data);
    }
}
