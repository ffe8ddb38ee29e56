/*
 * A Throwable callback that ignores its argument, for callers that drop errors.
 */
package app.ui2

/**
 * 忽略异常的函数
 */
object IgnoreThrowableLambda : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
    }

}
