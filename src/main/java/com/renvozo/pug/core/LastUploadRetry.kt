/*
 * Resends an unfinished upload. If the "uploading" file exists in the configured log directory and
 * this is the main process, that name is passed to pie.upload. When the config is null, nothing is
 * retried.
 */
package com.renvozo.pug.core

import android.content.Context
import app.lib.pug.storage.PugStorage
import app.pug.util.PugProcessUtils
import app.pug.util.PugLogUtils
import java.io.File

/**
 * 上次如果未完成发送，且当前为主进程，将再发一次
 */
class LastUploadRetry(private val context: Context, private val pie: PugImplEnum) : Runnable {

  override fun run() {
    val pugConfig = PugImplEnum.INSTANCE.pugConfig
    val lastUploadPending =
      if (pugConfig != null) PugStorage.isFileExist(File(pugConfig.logDirectory, "uploading")) else false
    if (lastUploadPending && PugProcessUtils.isMainProcess(context)) {
      PugLogUtils.logDebug("last upload failed! try upload again")
      pie.upload("uploading", null)
    }
  }

}
