/*
 * Resolves host names for the upload client by handing them to the system DNS resolver of a shared
 * ThreadPoolHolder, creating that holder on the first lookup.
 */
package app.upload.okhttp;

import app.network2.ThreadPoolHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;

import okhttp3.Dns;

public final class CachedDns implements Dns {

    public static final CachedDns instance = new CachedDns();

    @Override
    public List lookup(String hostname) {
        // Lazily create the shared holder (double-checked locking)
        if (ThreadPoolHolder.Companion.getInstance() == null) {
            // The lock is the Kotlin class object, so any other code that locks on the same object
            // is mutually exclusive with this block.
            synchronized (Reflection.getOrCreateKotlinClass(ThreadPoolHolder.class)) {
                if (ThreadPoolHolder.Companion.getInstance() == null) {
                    ThreadPoolHolder.Companion.setInstance(new ThreadPoolHolder());
                }
            }
        }
        ThreadPoolHolder holder = ThreadPoolHolder.Companion.getInstance();
        // If the holder is still null, this throws NullPointerException instead of returning an
        // empty list.
        if (holder == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return holder.getSystemDnsResolver().resolve(hostname);
    }

}
