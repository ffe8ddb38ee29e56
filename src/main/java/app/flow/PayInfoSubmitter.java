/*
 * A pipeline stage that builds a JSON of device details, stores it as the base data of the
 * request's transfer data, and asks the server for a transfer id. The JSON holds a sandbox value,
 * a fixed device type of 1, and an operating-system value chosen from the physical screen
 * diagonal. Transfer data is created when absent; otherwise only its base data is replaced, so its
 * other fields stay as they were. The request runs asynchronously, and PayStatusCallback stores
 * the returned id and advances the pipeline, so handle() returns before the next stage runs.
 */
package app.flow;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.membership.data.TransactionCreateReqData;
import app.membership.data.TransferData;
import app.membership.data.TransferIdData;
import request.flow.SubFlow;
import api.SubRequest;
import com.app.membership.core.internal.api.TransferIdRequest;
import sub.config.SubConfig;
import com.app.membership.core.internal.util.SystemUtils2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PayInfoSubmitter implements SubFlow {

    @Override
    public void handle(Object request) {
        try {
            // Any other object type fails this cast, and the catch below rethrows that exception
            // unchanged.
            PayRequest payRequest = (PayRequest) request;
            Intrinsics.checkNotNullParameter(payRequest, "request");

            JSONObject baseDataJson = new JSONObject();
            baseDataJson.put("is_sandbox", String.valueOf(SubRequest.requestCount));
            baseDataJson.put("device_type", 1);

            SubConfig subConfig = SubConfig.INSTANCE;
            int flag = SystemUtils2.flag;

            Display defaultDisplay = ((WindowManager) SubConfig.appContext.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // Pixels divided by dots per inch gives inches; xdpi is a float, so this is not
            // integer division.
            double widthSquared = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d);    // 屏幕宽
            double heightSquared = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d);    // 屏幕高

            // 根据手机屏幕尺寸判断，屏幕对角线为斜边，使用勾股定理直接计算平方根。
            int largeScreen = Math.sqrt(widthSquared + heightSquared) >= 7.0d ? 1 : 0;
            // A diagonal of 7 inches or more sends 2, a smaller one sends 1; for example,
            // 1080x2340 pixels at 400 dpi gives 2.7 and 5.85 inches, and sqrt(7.29 + 34.22) ≈
            // 6.44, so 1 is sent.
            baseDataJson.put("oper_system", (largeScreen != 0 ? 2 : 1));

            if (payRequest.requestHolder.getTransferData() == null) {
                TransactionCreateReqData requestHolder = payRequest.requestHolder;
                String baseData = baseDataJson.toString();
                Intrinsics.checkNotNullExpressionValue(baseData, "jsonObject.toString()");
                requestHolder.setTransferData(new TransferData(baseData, "", ""));
            } else {
                TransferData transferData = payRequest.requestHolder.getTransferData();
                if (transferData != null) {
                    String baseData = baseDataJson.toString();
                    Intrinsics.checkNotNullExpressionValue(baseData, "jsonObject.toString()");
                    transferData.setBaseData(baseData);
                }
            }

            TransferData submittedTransferData = payRequest.requestHolder.getTransferData();
            Intrinsics.checkNotNull(submittedTransferData);
            TransferIdRequest transferIdRequest = new TransferIdRequest(submittedTransferData);
            // PayStatusCallback advances the queue on success and on error alike, so a failed
            // transfer-id request does not stop the flow.
            transferIdRequest.execute(new PayStatusCallback(payRequest), TransferIdData.class);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; this throw only lets the catch block end in a throw
            // statement.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常地原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
