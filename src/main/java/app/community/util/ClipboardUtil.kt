/*
 * Pulls a password-protected share link out of the clipboard text. It looks for the share marker,
 * ignores clips whose leading name equals the last login phone, and extracts the URL and password
 * with a regex. On a match it clears the clipboard and returns the URL with the password appended.
 */
package app.community.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.SPUtils
import java.util.regex.Pattern

object ClipboardUtil {

    fun readShareUrlFromClipboard(context: Context): String? {
        // The "is_allow_read_clip" preference defaults to true; when it is false the clipboard is
        // never read and the result is null.
        if (!SPUtils.getInstance().getBoolean("is_allow_read_clip", true)) return null
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = if (clipboardManager.hasPrimaryClip()) {
            clipboardManager.primaryClip?.getItemAt(0)?.text?.toString()
        } else {
            null
        }
        // Only the first clip item's text is used; no clip or empty text gives null.
        if (clipData.isNullOrEmpty()) return null

        // 检查复制链接中是否包含指定的字符串
        if (clipData.contains("分享了一篇示例站作品")) {
            // 获取开头到指定字符串的部分
            val endIndex = clipData.indexOf("分享了一篇示例站作品")
            if (endIndex != -1) {
                val userName = clipData.substring(0, endIndex)
                // The text before the marker is compared with the last login phone, and a clip is
                // skipped only when that phone is non-empty and equal to it.
                if (userName==LoginHelper.lastLoginPhone && LoginHelper.lastLoginPhone.length>0){
                    return null
                }
                // 使用正则表达式提取 URL 和密码
                val urlPattern = "作品(https?://\\S+)，该作品查看密码为(\\w+)"
                val pattern = Pattern.compile(urlPattern)
                val matcher = pattern.matcher(clipData)

                return if (matcher.find()) {
                    val urlString = matcher.group(1)
                    val password = matcher.group(2)
                    val uri = Uri.parse(urlString)
                    // The password goes with the link as its "password" query parameter, the form
                    // ShareResultObserver builds password share links in.
                    val resultUri = uri.buildUpon().appendQueryParameter("password", password).build()
                    //清除剪切板
                    val cmb =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Replacing the clip with empty text makes a later call return null instead of
                    // the same link.
                    cmb.setPrimaryClip(ClipData.newPlainText("", ""))
                    resultUri.toString()
                } else {
                    null
                }
            }
        }
        return null
    }
}
