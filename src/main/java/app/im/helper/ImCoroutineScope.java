/*
 * Builds one shared coroutine scope for IM work, named "XX-IM", on the Default dispatcher, with
 * the job from ViewUtils.supervisorJob and a custom exception handler. Uncaught coroutine failures
 * reach that handler. It rethrows them when the IM statistics ask for IM logging, and otherwise
 * logs them as errors. Both fields are set once in the static initializer.
 */
package app.im.helper;

import app.base.util.ViewUtils;
import app.pug.config.Logger2;

import com.renvozo.modularimframework.IMHelper;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * IM相关的协程scope统一使用这个
 */
public final class ImCoroutineScope {
    @NotNull
    public static final CoroutineScope scope;
    @NotNull
    public static final CoroutineExceptionHandler exceptionHandler;

    static {
        // Assigned before the scope because the scope's context below includes this handler.
        exceptionHandler = new ImExceptionHandler();
        scope = ViewUtils.coroutineScope(new CoroutineName("XX-IM").plus(ViewUtils.supervisorJob(null, 1))
                .plus(Dispatchers.getDefault()).plus(exceptionHandler));
    }

    private static final class ImExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        ImExceptionHandler() {
            // Registering under CoroutineExceptionHandler.Key is what lets the coroutine context
            // find this element as its exception handler.
            super(CoroutineExceptionHandler.Key);
        }

        @Override
        public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
            if (IMHelper.INSTANCE.getStatistics().ifNeedIMLog()) {
                // 需要IM日志时直接抛出异常
                Logger2.warn("IMModular", ">>>>>>> This Exception thrown from CoroutineExceptionHandler in IMWorkScope! Never shown in Release.");
                // sneakyThrow rethrows the original throwable unchanged, even a checked one,
                // without wrapping it; its RuntimeException return type only lets this line use
                // throw.
                throw ImExceptionHandler.<RuntimeException>sneakyThrow(exception);
            }
            Logger2.error("IMModular", exception);
        }

        // 不声明受检异常，原样抛出
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
