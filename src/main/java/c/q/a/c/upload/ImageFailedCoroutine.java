package c.q.a.c.upload;

import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body launched in the IM scope when a picked image can't be read: the message is marked
 * failed with the unsupported-image text.
 */
public final class ImageFailedCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final IIMMessageBean message;

    public ImageFailedCoroutine(IIMMessageBean message, Continuation<?> completion) {
        this.message = message;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return UnsupportedImageFailureKt.unsupportedImageFailure(message, continuation);
    }
}
