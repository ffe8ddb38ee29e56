/*
 * First pipeline stage: shows the loading dialog, then runs the progress check in a coroutine, so
 * handle() returns at once.
 */
package app.flow;

import request.flow.SubFlow;
import sub.coroutine.CoroutineScopes;
import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PayRequestStarter implements SubFlow {

    @Override
    public void handle(Object obj) {
        PayRequest PayRequest = (PayRequest) obj;
        Intrinsics.checkNotNullParameter(PayRequest, "request");

        // 显示菊花组件
        PayRequest.showLoading();

        ViewUtils.launch(CoroutineScopes.scope, null, null, (scope, continuation) -> ProgressCheckCoroutineKt.progressCheck(PayRequest, continuation), 3, null);
    }
}
