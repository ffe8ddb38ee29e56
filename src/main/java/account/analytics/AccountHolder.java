/*
 * Holds one process-wide, mutable AccountActivityCallback reference, initially null.
 */
package account.analytics;

import account.events.AccountActivityCallback;

public final class AccountHolder {
    public static AccountActivityCallback accountConfig = null;
}
