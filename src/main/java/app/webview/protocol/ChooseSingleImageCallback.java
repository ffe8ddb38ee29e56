package app.webview.protocol;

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
    public Object invoke(Object obj, Object obj2) {
        Intent intent = (Intent) obj;
        Uri uri = (Uri) obj2;
        ChooseImageProtocol chooseImageProtocol = this.owner;
        FragmentActivity fragmentActivity = this.activity;
        ChooseImageProtocol this_ = chooseImageProtocol;
        // Stored before branching, so it is set, possibly to null, whichever path runs.
        this_.setPendingCameraUri(uri);
        if (intent != null) {
            // An intent takes priority over the URI; the launch waits until the activity is
            // resumed.
            new ActivityResultFragment(intent, this_).scheduleAddWhenResumed(fragmentActivity);
        } else if (uri != null) {
            Intent intent2 = new Intent();
            intent2.setData(uri);
            // -1 is Activity.RESULT_OK; the URI travels as the intent's data.
            this_.onResult(-1, intent2);
        } else {
            // Neither input: reply 403 "not support" with empty tempFiles; requestData must
            // already be set or this throws NullPointerException.
            String handlerCode = this_.getHandlerCode();
            ChooseImageParams chooseImageParams = this_.requestData;
            if (chooseImageParams != null) {
                this_.postMessage(new WebViewResult(handlerCode, new Meta(403, "not support", chooseImageParams, null, null, 24), kotlin.collections.MapsKt.mapOf(new Pair("tempFiles", EmptyList.INSTANCE))));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("requestData");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
