/*
 * Keeps a process-wide, static list of account event handlers, which are added through the single
 * shared instance.
 */
package account.analytics;

import account.events.AccountEventHandler;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class AccountListeners {
    public static final AccountListeners INSTANCE = new AccountListeners();
    public static final ArrayList<AccountEventHandler> listeners = new ArrayList<>();

    /**
     * Locks the receiving instance, so concurrent adds through INSTANCE are serialized. Adding the
     * same handler twice puts it in the list twice.
     */
    public final synchronized void addListener(@NotNull AccountEventHandler accountEventHandler) {
        Intrinsics.checkNotNullParameter(accountEventHandler, "accountEventListener");
        listeners.add(accountEventHandler);
    }
}
