/*
 * Permission contract in Kotlin suspend form. Each method takes a Continuation and returns Object,
 * which is either the result or a suspension marker, and may throw ProtocolException instead.
 */
package app.webview.command;

import android.content.Context;

import com.renvozo.webview.protocol.exception.ProtocolException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONException;

public interface PermissionRequester {

    Object requestPermissions(Context context, int[] requestCodes, Continuation<? super Unit> continuation)
            throws ProtocolException;

    Object checkPermissions(Context context, boolean checkDeniedStatus, Continuation<? super int[]> $completion)
            throws ProtocolException, JSONException;


}
