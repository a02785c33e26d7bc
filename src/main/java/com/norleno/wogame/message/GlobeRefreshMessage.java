/*
 * An EventBus event whose only payload is the Bundle that BaseMessage holds.
 */
package com.norleno.wogame.message;

import android.os.Bundle;

public class GlobeRefreshMessage extends BaseMessage {
    public GlobeRefreshMessage(Bundle data) {
        super(data);
    }
}
