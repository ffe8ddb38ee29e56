package app.filedescriptor

import app.dispatch.ResultDispatcher
import app.fd.FileDescriptorHolder
import app.state.SharedFlags
import java.io.FileDescriptor
import kotlin.jvm.internal.Ref

class FileDescriptorVisitor(private val isVerify: Ref.BooleanRef, private val visitFileDescriptor: ResultDispatcher, private val uid:Int) :
    (Int) -> Unit {
    override fun invoke(fd: Int) {
        // Once a dispatch has reported verified, or while paused, later descriptor numbers are
        // skipped.
        if (isVerify.element || SharedFlags.paused) return
        // Wrap the raw descriptor number in a FileDescriptor via reflection.
        var fileDescriptor: FileDescriptor? = kotlin.runCatching {
            val fd1 = FileDescriptor()
            val m = FileDescriptor::class.java.getMethod("setInt$",Int::class.java)
            m.isAccessible = true
            m.invoke(fd1,fd)
            fd1
        }.getOrNull()
        // If the setter is absent, write the descriptor field directly; if both fail, nothing is
        // dispatched.
        fileDescriptor = if(fileDescriptor == null){
            kotlin.runCatching {
                val fd1 = FileDescriptor()
                val f = FileDescriptor::class.java.getDeclaredField("descriptor")
                f.isAccessible = true
                f.set(fd1,fd)
                fd1
            }.getOrNull()
        }else{
            fileDescriptor
        }
        fileDescriptor?.let {
            // The callback writes back into isVerify, so later calls return early.
            visitFileDescriptor.dispatch(
                FileDescriptorHolder(it),uid, VerifyCallback(isVerify)
            )
        }
    }
}
