package common.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui2.launchVmRequest
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in the view model's scope; a failure reaches [onError] (offline failures as
 * NoNetWorkException), so the caller never sees an exception.
 */
fun ViewModel.launchJob(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
    viewModelScope.launch { launchVmRequest(block, onError) }

fun logError(message: String) = LogUtils.eTag("CommonVM", message)

fun logTrace(message: String) = LogUtils.dTag("CommonVM", message)
