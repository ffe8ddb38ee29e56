/*
 * Logs connection and disconnection of the upload service; the IBinder given here is not kept,
 * since the remote interface reaches CrashServiceBinder through its 211 callback.
 */
package app.crash.upload

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import c.v.g.e.b.logging.Logger2

/**
 * 上传 Service 的连接回调，仅打印连接状态日志。
 */
class CrashServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Logger2.debug("MtCrashCollector", "onServiceConnected, name:$name, service:$service")
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Logger2.debug("MtCrashCollector", "onServiceDisconnected,name:$name")
    }
}
