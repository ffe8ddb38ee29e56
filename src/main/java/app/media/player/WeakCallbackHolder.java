/*
 * ReferenceCallback built from a PlayerProxyImpl; constructing it with a null outer throws the
 * Kotlin null-check exception.
 */
package app.media.player;

import app.callback.ReferenceCallback;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class WeakCallbackHolder implements ReferenceCallback {

    public WeakCallbackHolder(PlayerProxyImpl outer) {
        Intrinsics.checkNotNullParameter(outer, "outer");
        new WeakReference<>(outer);
    }
}
