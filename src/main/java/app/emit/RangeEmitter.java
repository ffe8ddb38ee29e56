/*
 * Implements IntRangeConsumer by passing a fixed ascending run of integers to the supplied
 * callback, one call per value. A null callback fails the Kotlin not-null check before any call is
 * made.
 */
package app.emit;

import app.signature.range.IntRangeConsumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RangeEmitter implements IntRangeConsumer {
    // Emits every value from 3 through 1024 inclusive.
    @Override // app.signature.range.IntRangeConsumer
    public void runForSizes(Function1<? super Integer, Unit> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        int index = 3;
        while (true) {
            // The next value is computed before the callback runs, and the loop returns once that
            // next value would pass 1024.
            int i = index + 1;
            value.invoke(Integer.valueOf(index));
            if (i <= 1024) {
                index = i;
            } else {
                return;
            }
        }
    }
}
