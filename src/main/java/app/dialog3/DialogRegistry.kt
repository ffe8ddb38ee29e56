/*
 * Keeps weak references to registered dialogs in a copy-on-write list, so registration never holds
 * a dialog in memory; removal also drops cleared references.
 */
package app.dialog3

import android.app.Dialog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 窗口注册, 以弱引用保存当前窗口
 *
 */
object DialogRegistry {
    private val dialogs = CopyOnWriteArrayList<WeakReference<Dialog>>()

    // 移除该窗口以及已被回收的引用
    fun removeDialog(dialog: Dialog) {
        dialogs.removeAll { it != null && (it.get() == null || it.get() == dialog) }
    }

    fun addDialog(dialog: Dialog) {
        dialogs.add(WeakReference(dialog))
    }
}
