package app.account.api

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Calls one [AccountApiService] method from Kotlin. The service is declared in its compiled form
 * (a trailing Continuation, an Object result), which Retrofit runs as a suspending call; this hands
 * the caller's continuation to it.
 */
suspend inline fun <T> awaitApi(crossinline call: (Continuation<T>) -> Any?): T =
    suspendCoroutineUninterceptedOrReturn { continuation -> call(continuation) }
