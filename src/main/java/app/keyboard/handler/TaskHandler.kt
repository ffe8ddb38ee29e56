/*
 * Base class for tasks that report results on the main thread. Messages posted to the shared
 * handler carry the context in obj and the code and value in arg1 and arg2. Each one is forwarded
 * to handle with an empty message string.
 */
package app.keyboard.handler

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

abstract class TaskHandler(@JvmField protected val tag: String) {

    companion object {
        private const val HANDLE_WHAT_FAILED = 1
        private const val HANDLE_WHAT_SUCCESS = 2
        private const val HANDLE_WHAT_PENDING = 4
    }

    @JvmField
    protected val handler: Handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                // A failed message resets pendingValue and requestId before handle runs, so the
                // subclass sees cleared state. Success and pending messages keep that state, and
                // any other what value is ignored.
                HANDLE_WHAT_FAILED -> {
                    reset()
                    handle(msg.obj as Context, msg.arg1, "", msg.arg2)
                }
                HANDLE_WHAT_SUCCESS, HANDLE_WHAT_PENDING -> {
                    handle(msg.obj as Context, msg.arg1, "", msg.arg2)
                }
            }
        }
    }

    @JvmField
    var pendingValue = "100****0000"
    @JvmField
    protected var requestId: Long = -1


    open fun onAttach(context: Context){}

    /**
     * 执行任务
     */
    abstract fun execute(context: Context, loginCallback: LoginCallback)


    abstract fun handle(context: Context, code: Int, msg:String = "", value:Int = 0)

    open fun reset(){
        pendingValue = ""
        requestId = -1
    }

}
