/*
 * Message type that hands its Bundle payload straight to the BaseMessage constructor.
 */
package com.norleno.wogame.fragment.main_community.data;

import android.os.Bundle;

import com.norleno.wogame.message.BaseMessage;

public class FreshMessage extends BaseMessage {
    public FreshMessage(Bundle data) {
        super(data);
    }
}
