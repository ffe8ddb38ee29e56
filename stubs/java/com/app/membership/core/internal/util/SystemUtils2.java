// Stand-in for the subscription SDK's com.app.membership.core.internal.util.SystemUtils2 (vendor
// billing SDK behind MTSub): the SDK's device flag word, which the pay pipeline reads; none is set
// here.
package com.app.membership.core.internal.util;

public final class SystemUtils2 {

    public static int flag = 0;

    private SystemUtils2() {
    }
}
