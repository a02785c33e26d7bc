package com.norleno.wogame.message;

import android.os.Bundle;

public class GlobeRefreshMessgae extends BaseMessage {
    public GlobeRefreshMessgae(Bundle data) {
        super(data);
    }
}
