/*
 * Routes the outcome of an image-choosing request back into a ChooseImageProtocol; the outcome is
 * given as an intent, a list of URIs or neither. An intent is launched through an
 * ActivityResultFragment, which is added once the FragmentActivity is resumed. A URI list is
 * packed into a result intent and fed to the protocol's onResult as a picker result. With neither,
 * the protocol posts a 403 "not support" reply to the page.
 */
package app.webview.protocol;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.protocol.ChooseImageParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.EmptyList;

public final class ChooseImageCallback implements Function2 {
    public final ChooseImageProtocol owner;
    public final FragmentActivity activity;

    public ChooseImageCallback(ChooseImageProtocol owner, FragmentActivity fragmentActivity) {
        this.owner = owner;
        this.activity = fragmentActivity;
    }

    @Override
    public Object invoke(Object intentArg, Object urisArg) {
        Intent intent = (Intent) intentArg;
        List<Uri> list = (List) urisArg;
        ChooseImageProtocol protocol = this.owner;
        // An intent takes precedence: when both arguments are non-null, the list is ignored.
        if (intent != null) {
            new ActivityResultFragment(intent, protocol).scheduleAddWhenResumed(this.activity);
        } else if (list != null) {
            Intent resultIntent = new Intent();
            int index = 0;
            ClipData clipData = null;
            for (Uri uri : list) {
                int nextIndex = index + 1;
                // The counter turns negative only after Integer.MAX_VALUE items, and at that point
                // an index-overflow exception stops the loop.
                if (index >= 0) {
                    if (index == 0) {
                        clipData = new ClipData("", new String[]{"image/*"}, new ClipData.Item(uri));
                    } else if (clipData != null) {
                        clipData.addItem(new ClipData.Item(uri));
                    }
                    index = nextIndex;
                } else {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            resultIntent.setClipData(clipData);
            // Reported as RESULT_OK, so the list is handled like a normal picker result.
            protocol.onResult(Activity.RESULT_OK, resultIntent);
        } else {
            String handlerCode = protocol.getHandlerCode();
            ChooseImageParams chooseImageParams = protocol.requestData;
            if (chooseImageParams != null) {
                // The reply echoes requestData as the meta params and returns an empty tempFiles
                // list; mask 24 fills in the app and web view version fields.
                protocol.postMessage(new WebViewResult(handlerCode, new Meta(403, "not support", chooseImageParams, null, null, 24), kotlin.collections.MapsKt.mapOf(new Pair("tempFiles", EmptyList.INSTANCE))));
            } else {
                // If requestData was never set, this ends with an uninitialized-property exception
                // and no reply is posted.
                Intrinsics.throwUninitializedPropertyAccessException("requestData");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
