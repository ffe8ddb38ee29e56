/*
 * An Exception callback that ignores its argument, for callers that drop errors.
 */
package app.ui2

/**
 * 忽略异常的函数
 */
object IgnoreErrorLambda : (Exception) -> Unit {

    override fun invoke(it: Exception) {
    }

}
