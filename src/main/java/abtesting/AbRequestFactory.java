/*
 * Builds the encrypted A/B code request, checks it may be sent and wraps the raw reply.
 * buildRequest gathers identifiers and the app version into JSON and encrypts it with AES-CBC,
 * using the hex key and this instance's IV. It then prefixes the ciphertext with the binary header
 * from complexityRequestContent. isValid gates sending, and parseResponse pairs the reply with the
 * same IV, which is drawn once per instance.
 */
package abtesting;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.abtest.ABTestingManager;
import analytics.core.AnalyticsFacade;
import analytics.core.protocol.config.BaseConstants;
import app.crypto.AesCipher2;
import lib.teemo.sdk.core.base.device.DataProvider;
import network.OkHttpNetworkClient;
import app.misc.util.AppUtils2;
import app.misc.util.HexUtils;
import app.misc.util.JsonWrapper;
import app.misc.util.RandomUtils;
import app.context.TeemoContext;
import analytics.log.TeemoLog;
import app.pay.CommonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class AbRequestFactory implements RequestFactory {

    /**
     * Shared extra parameters; buildRequest reads only p_type from it and sends "0" when that key
     * is absent.
     */
    public static final ArrayMap<String, String> defaultParams = new ArrayMap<>(2);

    @NonNull
    public final String appKey;
    @NonNull
    public final String abSdkAesKey;
    public final byte appKeyVersion;
    /**
     * Random IV created once in the constructor, written into every request header and attached to
     * each Result.
     */
    @NonNull
    public final byte[] aesIv;

    @Override
    public final Request buildRequest(boolean enabled) {
        // Any exception in the try below, including the deliberate one for missing identifiers,
        // leaves this null, so the method returns null instead of a request.
        byte[] requestContent = null;
        try {
            TeemoContext teemoContext = TeemoContext.getInstance();
            HashMap<String, String> paramsMap = new HashMap<>();
            boolean hasGid = false;
            // GID
            String gid = AnalyticsFacade.getGid();
            if (!TextUtils.isEmpty(gid)) {
                hasGid = true;
                paramsMap.put("gid", gid);
            }

            // UID
            String uid = analytics.core.data.DataProvider.get("uid");
            if (!TextUtils.isEmpty(uid)) {
                paramsMap.put("meitu_account", uid);
            }

            // android_id
            String[] handledAndroidIds = DataProvider.getAndroidIds(teemoContext);
            // The Android id counts only when the provider returns more than one entry and the
            // first is non-empty; it is then sent under the imei key.
            boolean hasAndroidId = handledAndroidIds.length > 1
                && !TextUtils.isEmpty(handledAndroidIds[0]);
            if (hasAndroidId) {
                paramsMap.put("imei", handledAndroidIds[0]);
            } else if (!hasGid) {
                throw new NullPointerException(
                    "android id=" + handledAndroidIds + " or g=" + gid);
            }

            // 应用类型
            String type = defaultParams.get("p_type");
            paramsMap.put("p_type", type == null ? "0" : type);

            //应用版本号
            String appVersion =
                AppUtils2.getVersionName(teemoContext.appContext);
            paramsMap.put("app_version", appVersion);

            //加密请求体
            String jsonStr = new JSONObject(paramsMap).toString();
            TeemoLog.debug("ABTestingRequest", jsonStr);
            // abSdkAesKey is hex text; isValid requires 32 characters, which parse to a 16-byte
            // key.
            byte enCryptKeyHex[] = CommonUtils.parseHex(abSdkAesKey);
            byte[] requestBody = jsonStr.getBytes(Charset.forName("utf-8"));
            byte enCryptRequestBody[] = AesCipher2.encryptCbc(enCryptKeyHex, requestBody, aesIv);
            requestContent = enCryptRequestBody != null
                ? complexityRequestContent(enCryptRequestBody) : null;

        } catch (Exception e) {
            TeemoLog.error("ABTestingRequest", e.toString());
            requestContent = null;
        }
        if (requestContent == null || requestContent.length == 0) {
            TeemoLog.error("ABTestingRequest", "ABTesting requestContent=null");
            return null;
        }
        String url;
        if (enabled) {
            url = BaseConstants.config.testUrl;
        } else {
            url = BaseConstants.config.releaseUrl;
        }
        TeemoLog.debug("ABTestingRequest", "requestABTestingCode url=" + url);
        return new Request.Builder()
            .url(url)
            .post(RequestBody.create(OkHttpNetworkClient.MEDIA_TYPE_BYTES, requestContent))
            .build();
    }

    // 组装请求数据
    private byte[] complexityRequestContent(byte[] encryptBody) {
        // Body layout: one type byte 0x05, a 4-byte big-endian total length, the appKey bytes, one
        // version byte, the IV, then the ciphertext.
        byte contentType[] = {0x05};
        // The length counts the appKey as 8 bytes (16 hex chars, as isValid enforces) and the IV
        // as 16; for a 48-byte ciphertext it is 1+4+8+1+16+48 = 78.
        int totalSize = 1 + 4 + 8 + 1 + 16 + encryptBody.length;
        byte[] customerSize = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Byte i of totalSize lands at index 3-i, giving big-endian order, so 78 becomes 00 00
            // 00 4E.
            customerSize[3 - i] = (byte) ((totalSize >> (8 * i)) & 0xFF);
        }
        byte[] appKeyBytes = CommonUtils.parseHex(appKey);
        byte[] version = new byte[] {
            appKeyVersion
        };
        byte[][] params = new byte[][] {
            contentType, customerSize, appKeyBytes, version, aesIv, encryptBody
        };
        byte[] byteCombined = null;
        int byteLen = 0;
        // Both passes skip null parts under the same test, so the buffer length always equals the
        // bytes copied into it.
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                byteLen += params[i].length;
            }
        }
        byteCombined = new byte[byteLen];
        int position = 0;
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                System.arraycopy(params[i], 0, byteCombined, position, params[i].length);
                position += params[i].length;
            }
        }
        return byteCombined;
    }

    public AbRequestFactory(@NonNull String appKey,
        @NonNull String abSdkAesKey,
        byte appKeyVersion) {
        this.appKey = appKey;
        this.abSdkAesKey = abSdkAesKey;
        this.appKeyVersion = appKeyVersion;
        // The IV comes from a 32-character random string run through hexToBytes, and is reused for
        // every request and result of this instance.
        this.aesIv = HexUtils.hexToBytes(RandomUtils.randomString(32));
    }

    @Override
    public final AbCallback.Result parseResponse(Response response) throws IOException {
        AbCallback.Result result;
        // A null response becomes code -1 with an empty body and no IV; a response without a body
        // yields an empty array, never null.
        if (response != null) {
            int code = response.code();
            byte[] bytes = null;
            ResponseBody body = response.body();
            if (body != null) {
                bytes = body.bytes();
            }
            if (bytes == null) {
                bytes = new byte[0];
            }
            result = new AbCallback.Result(code, bytes, aesIv);
        } else {
            result = new AbCallback.Result(-1, new byte[0], null);
        }
        return result;
    }

    @Override
    public final boolean isValid(@Nullable Context context) {
        String error;
        // Each format check logs its own warning and returns false. Only when all pass does the
        // result depend on the manager allowing a refresh and MemoryMonitor reporting enough
        // memory, and that outcome logs nothing here.
        if (TextUtils.isEmpty(appKey) || appKey.length() != 8 * 2) {
            error = "ABTesting appKey is invalid";
        } else if (TextUtils.isEmpty(abSdkAesKey)
            || abSdkAesKey.length() != 16 * 2) {
            error = "ABTesting encryptKey is invalid";
        } else if (appKeyVersion < 1) {
            error = "ABTesting appKeyVersion input error";
        } else {
            return ABTestingManager.isRefreshAllowed() && MemoryMonitor.isMemoryAvailable(context);
        }
        TeemoLog.warn("ABTestingRequest", error);
        return false;
    }

}
