/*
 * Calls the given function once for each size from 3 to 512 inclusive, which is 510 calls in
 * ascending order. The check after each call stops the loop once the next size would exceed 512.
 */
package app.signature.verify;

import app.signature.range.IntRangeConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RangeDispatcher
implements IntRangeConsumer {
    @Override
    public void runForSizes(Function1<? super Integer, Unit> value) {
        int next;
        Intrinsics.checkNotNullParameter(value, "value");
        int size = 3;
        do {
            next = size + 1;
            value.invoke(size);
            if (next > 512) {
                return;
            }
            size = next;
        } while (true);
    }
}
