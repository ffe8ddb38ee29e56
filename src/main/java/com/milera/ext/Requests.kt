package com.milera.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui2.launchVmRequest
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [doOnRequest] in the view model's scope; a failure reaches [doOnError].
 */
fun ViewModel.launchRequest(
    doOnRequest: suspend CoroutineScope.() -> Unit,
    doOnError: (Throwable) -> Unit = {}
): Job = viewModelScope.launch { launchVmRequest(doOnRequest, doOnError) }

fun logDebug(message: String) = LogUtils.dTag("MtCommonVM", message)

fun logError(message: String) = LogUtils.eTag("MtCommonVM", message)
