/*
 * Callable that sends an encrypted query to a server and passes the decrypted reply to an
 * IPelviBexCallback, returning Boolean.TRUE when the callback is reached and Boolean.FALSE on any
 * failure. It builds a JSON request, encrypts it with a fresh random AES key and IV in CBC mode,
 * and wraps the AES key with the configured RSA public key inside a binary header. The packet is
 * posted to a debug or normal URL. A reply with status 1 or 2 has its signature checked and its
 * body decrypted with the same key and IV, while other statuses reach the callback with an empty
 * body.
 */
package app.data.assembler;

import com.renvozo.library.datafinder.IPelviBexCallback;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.utils.SdkUtilsKt;
import analytics.core.protocol.config.BaseConstants;
import app.crypto.AesCipher2;
import app.crypto.RsaCrypto;
import app.log2.Logger2;
import network.HttpClient;
import network.OkHttpFactory;
import app.network.permission.PermissionChecker;
import app.misc.util.GsonHelper;
import app.misc.util.HexUtils;
import app.misc.util.RandomUtils;
import app.tracking.log.TrackLogger;

public final class PelviBexTask implements Callable {
    public final String sdkType;
    public final String queryJson;
    public final Boolean enabledOverride;
    public final IPelviBexCallback callback;

    public PelviBexTask(String sdkType, String queryJson, Boolean enabledOverride, IPelviBexCallback callback) {
        this.sdkType = sdkType;
        this.queryJson = queryJson;
        this.enabledOverride = enabledOverride;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        String sdkType = this.sdkType;
        String queryJson = this.queryJson;
        Boolean enabledOverride = this.enabledOverride;
        IPelviBexCallback callback = this.callback;
        DataFinderContext context = DataFinderContext.INSTANCE;
        // Nothing is sent unless DataFinderContext is initialized and PermissionChecker allows
        // network access.
        if (!context.isInitialized() || !PermissionChecker.checkNetwork(context, "DFPelviBex")) {
            return Boolean.FALSE;
        }
        String appKey = DataFinderContext.appKey;
        String rsaKey = DataFinderContext.rsaKey;
        // A new key and IV are made for each call and reused below to decrypt the reply, so they
        // must stay unchanged for the whole call.
        byte[] aesKeyBytes = HexUtils.hexToBytes(AesCipher2.generateRandomKey());
        byte[] aesIv = HexUtils.hexToBytes(RandomUtils.randomString(32));
        short etVersion = DataFinderContext.etVersion;
        HashMap params = new HashMap(8);
        params.put("sdk_type", sdkType);
        params.put("platform", "android");
        params.put("appKey", DataFinderContext.appKey);
        params.put("query", queryJson);
        String json = GsonHelper.toJson(params);
        boolean debug;
        // A non-null override picks the debug client and URL regardless of
        // DataFinderContext.debugMode.
        if (enabledOverride != null) {
            debug = enabledOverride;
        } else {
            debug = DataFinderContext.debugMode;
        }
        String requestLog = "req:" + json;
        if (3 >= TrackLogger.logLevel) {
            Logger2.d("[DataFinder]-", "DFPelviBex", requestLog);
        }

        byte[] packet;
        try {
            byte[] jsonBytes = json.getBytes(StandardCharsets.UTF_8);
            byte[] encrypted = AesCipher2.encryptCbc(aesKeyBytes, jsonBytes, aesIv);
            if (encrypted == null) {
                return Boolean.FALSE;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The 8 extra bytes hold the timestamp placed ahead of the ciphertext; the digest
            // covers both, and the same timestamp goes into the header.
            ByteBuffer digestBuffer = ByteBuffer.allocate(encrypted.length + 8);
            digestBuffer.putLong(currentTimeMillis);
            digestBuffer.put(encrypted);
            byte[] digest = SdkUtilsKt.digestMd5(digestBuffer.array());
            if (digest == null) {
                return Boolean.FALSE;
            }

            // Header: version, app key, timestamp, digest, IV and the RSA-encrypted AES key
            byte[] header = null;
            String headerError = null;
            byte[] rsaEncrypted = null;
            try {
                rsaEncrypted = RsaCrypto.encryptByPublicKey(rsaKey, aesKeyBytes);
            } catch (Throwable e) {
                headerError = "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage();
            }
            if (headerError == null) {
                // The 50 fixed bytes fit a 2-byte version, an 8-byte app key, an 8-byte timestamp
                // and 32 bytes for digest and IV; longer values overflow the buffer, which the
                // outer catch turns into FALSE.
                byte[] headerBytes = new byte[rsaEncrypted.length + 50];
                ByteBuffer headerBuffer = ByteBuffer.wrap(headerBytes);
                headerBuffer.putShort(etVersion);
                byte[] appKeyBytes = HexUtils.hexToBytes(appKey);
                // The app key must be hex that decodes to exactly 8 bytes, for example 16 hex
                // digits; any other length abandons the request.
                if (appKeyBytes.length == 8) {
                    headerBuffer.put(appKeyBytes);
                    headerBuffer.putLong(currentTimeMillis);
                    headerBuffer.put(digest);
                    headerBuffer.put(aesIv);
                    headerBuffer.put(rsaEncrypted);
                    header = headerBytes;
                } else {
                    headerError = "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length;
                }
            }
            if (headerError != null && 6 >= TrackLogger.logLevel) {
                Logger2.e("[DataFinder]-", "DFPelviBex", headerError);
            }
            if (header == null) {
                return Boolean.FALSE;
            }

            // Packet: type byte, total length, header length, header, encrypted body
            short headerLength = (short) header.length;
            // The total counts the 7-byte prefix (1 + 4 + 2); for example, a 306-byte header and a
            // 48-byte body give 361.
            int packetLength = headerLength + 7 + encrypted.length;
            byte[] prefix = new byte[7];
            ByteBuffer prefixBuffer = ByteBuffer.wrap(prefix);
            prefixBuffer.put((byte) 4);
            prefixBuffer.putInt(packetLength);
            prefixBuffer.putShort(headerLength);
            packet = new byte[packetLength];
            ByteBuffer packetBuffer = ByteBuffer.wrap(packet);
            packetBuffer.put(prefix);
            packetBuffer.put(header);
            packetBuffer.put(encrypted);
        } catch (Throwable e) {
            if (6 >= TrackLogger.logLevel) {
                String message = String.format("dct", e);
                Logger2.e("[DataFinder]-", "DFPelviBex", message);
            }
            return Boolean.FALSE;
        }

        HttpClient httpClient = OkHttpFactory.createHttpClient(debug);
        String url;
        if (debug) {
            url = BaseConstants.urls.pelviBexDebugUrl;
        } else {
            url = BaseConstants.urls.pelviBexUrl;
        }
        HttpClient.HttpResponse2 response = httpClient.post2(url, packet);
        String responseLog = "res:" + response;
        if (3 >= TrackLogger.logLevel) {
            Logger2.d("[DataFinder]-", "DFPelviBex", responseLog);
        }
        // A request that did not connect or reports any error type returns FALSE without calling
        // the callback.
        if (!response.connected || response.errorType != 0) {
            return Boolean.FALSE;
        }
        try {
            // Response: payload length, header length, status, signature, encrypted body
            ByteBuffer buffer = ByteBuffer.wrap(response.body);
            int payloadLength = buffer.getInt();
            short headerLength = buffer.getShort();
            short status = buffer.getShort();
            String statusLog = "s=" + (int) status + ", pl=" + payloadLength + ", hl=" + (int) headerLength;
            if (3 >= TrackLogger.logLevel) {
                Logger2.d("[DataFinder]-", "DFPelviBex", statusLog);
            }
            if (status == 1 || status == 2) {
                // The signature takes headerLength minus 2 bytes and the body takes payloadLength
                // minus headerLength minus 6; for example, payloadLength 400 and headerLength 258
                // give a 256-byte signature and a 136-byte body. Sizes that come out negative or
                // run past the reply throw, and the catch turns that into FALSE.
                byte[] sign = new byte[headerLength - 2];
                buffer.get(sign);
                byte[] body = new byte[payloadLength - headerLength - 6];
                buffer.get(body);
                String error;
                // The signature is checked against the ciphertext with the same RSA key string
                // used to wrap the AES key, before any decryption.
                if (!RsaCrypto.verifySignature(body, sign, rsaKey)) {
                    error = "ParseResponseData check body sign error.";
                } else {
                    byte[] decrypted;
                    try {
                        SecretKeySpec keySpec = new SecretKeySpec(aesKeyBytes, "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                        // Mode 2 is Cipher.DECRYPT_MODE; the key and IV are the ones generated for
                        // this request.
                        cipher.init(2, keySpec, new IvParameterSpec(aesIv));
                        decrypted = cipher.doFinal(body);
                    } catch (Throwable e) {
                        Logger2.error("AES", "", e);
                        decrypted = null;
                    }
                    if (decrypted != null) {
                        callback.onCallback(status, decrypted, response.code, response.errorType, response.connected);
                        return Boolean.TRUE;
                    }
                    error = "ParseResponseData decrypt body error.";
                }
                if (6 >= TrackLogger.logLevel) {
                    Logger2.e("[DataFinder]-", "DFPelviBex", error);
                }
                return Boolean.FALSE;
            }
            // Statuses other than 1 or 2 skip verification and still count as success.
            callback.onCallback(status, new byte[0], response.code, response.errorType, response.connected);
        } catch (Throwable e) {
            if (6 >= TrackLogger.logLevel) {
                String message = String.format("dct r-de", e);
                Logger2.e("[DataFinder]-", "DFPelviBex", message);
            }
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
