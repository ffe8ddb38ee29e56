package app.signature.range;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands each number of a fixed range (the file descriptor numbers to look at) to a visitor.
 */
public interface IntRangeConsumer {
    void runForSizes(Function1<? super Integer, Unit> value);
}
