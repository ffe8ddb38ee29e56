/*
 * Handles the outcome of a single-image request the same way as the multi-image callback, but with
 * one URI. An intent is launched through an ActivityResultFragment, and a URI is wrapped as the
 * data of a RESULT_OK intent. With neither, the protocol posts a 403 "not support" reply.
 */
package app.webview.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.protocol.ChooseImageParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.collections.EmptyList;

public final class ChooseSingleImageCallback implements Function2 {
    public final ChooseImageProtocol owner;
    public final FragmentActivity activity;

    public ChooseSingleImageCallback(ChooseImageProtocol owner, FragmentActivity fragmentActivity) {
        this.owner = owner;
        this.activity = fragmentActivity;
    }

    @Override
    public Object invoke(Object intentArg, Object uriArg) {
        Intent intent = (Intent) intentArg;
        Uri uri = (Uri) uriArg;
        ChooseImageProtocol protocol = this.owner;
        // Runs before the branch, so the protocol receives the uri in every case, including null
        // when an intent or nothing was supplied.
        protocol.setPendingCameraUri(uri);
        if (intent != null) {
            new ActivityResultFragment(intent, protocol).scheduleAddWhenResumed(this.activity);
        } else if (uri != null) {
            Intent resultIntent = new Intent();
            resultIntent.setData(uri);
            // Reported as RESULT_OK; the URI travels as the intent's data.
            protocol.onResult(Activity.RESULT_OK, resultIntent);
        } else {
            String handlerCode = protocol.getHandlerCode();
            ChooseImageParams chooseImageParams = protocol.requestData;
            if (chooseImageParams != null) {
                // Same reply shape as the multi-image case: requestData as params and an empty
                // tempFiles list; an unset requestData throws instead.
                protocol.postMessage(new WebViewResult(handlerCode, new Meta(403, "not support", chooseImageParams, null, null, 24), kotlin.collections.MapsKt.mapOf(new Pair("tempFiles", EmptyList.INSTANCE))));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("requestData");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
