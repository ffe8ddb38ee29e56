/*
 * Supplies a constant version string to any caller of this function object.
 */
package app.crash.oom

/**
 * 返回固定的版本号字符串。
 */
object AppVersionProvider : () -> String {

    override fun invoke(): String = "1.0.0"
}
