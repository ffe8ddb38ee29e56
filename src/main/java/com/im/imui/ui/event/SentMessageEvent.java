/*
 * Exposes a single string constant used as a sent-message event key. @Keep stops code shrinking
 * from removing the class, and Companion holds no state.
 */
package com.im.imui.ui.event;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class SentMessageEvent {

    public static final String KEY_SEND_MESSAGE_EVENT = "KEY_SEND_MESSAGE_EVENT";

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
