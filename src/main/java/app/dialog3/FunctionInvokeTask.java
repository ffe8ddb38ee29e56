/*
 * Runs a Kotlin function reference as a Runnable; run casts it to Function0 and invokes it,
 * dropping its result.
 */
package app.dialog3;

// 执行包装的函数引用
public final class FunctionInvokeTask implements Runnable {
    public final kotlin.reflect.KFunction function;

    public FunctionInvokeTask(kotlin.reflect.KFunction function) {
        this.function = function;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((kotlin.jvm.functions.Function0) this.function).invoke();
    }
}
