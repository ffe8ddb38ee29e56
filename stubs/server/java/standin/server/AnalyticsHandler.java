// Part of the stand-in backend server (see StandInServer): the analytics upload of the data finder
// (app.data.assembler.SoloUploadThread posts each event to BaseConstants.config.uploadUrl) and
// the gid server (gid.request.GidManager posts the device's ids to BaseConstants.urls.gidUrl).
// The collector's RSA key pair is this stand-in's own: its public half is the app's teemo_rsa_key,
// and its APM_RSA_KEY (the APM collector, com.renvozo.library.optimus.apm, posts to ACValue's stat
// address).
package standin.server;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /analytics/upload (SoloUploadThread) and /analytics/case (CaseUploader's batches): decodes
 * the posted packet (app.data.assembler's RequestEncoder: type 1, lengths, header with the 8-byte app
 * key, time, MD5, IV and the RSA-encrypted AES key, then the AES-CBC encrypted batch of records),
 * keeps each record's event and answers "T", the uploader's success; a packet that does not decode
 * answers 400 "F". POST /analytics/events takes the analytics client's batches
 * (com.tracker.event.LaunchTrigger) in the same packet, its records (analytics.event.EventDataAssembler)
 * holding type and source before the time.
 * POST /analytics/gid: answers the gid of the posted device (by its g_uuid, else its Android id),
 * a new one for a device not seen before; a body without either id answers 400, and every request
 * 503 while the store marks the gid server out of service.
 * POST /analytics/ab: decodes the A/B request (abtesting.AbRequestFactory: type 5, length, app
 * key, key version, IV, then the AES-CBC encrypted JSON of the device's ids), puts the device (its
 * gid, else its Android id) in one group of each experiment the store holds, the same one on every
 * ask, and answers the group codes as binary JSON (abtesting.BinaryJsonReader's tags) encrypted
 * with the app's A/B key and the request's IV; a request that does not decode answers 400.
 * POST /analytics/gid/related-info: decodes the gid request (gid.request.CryptoRequest: type 4,
 * lengths, header with the 8-byte app key, time, MD5, IV and the RSA-encrypted AES key, then the
 * AES-CBC encrypted JSON of the device's ids and gid) and answers, state 1, when the gid was
 * first given and last asked for, AES-CBC encrypted with the request's key and IV and signed
 * (MD5withRSA) with the collector's key; a gid it never gave answers state 3 and no data, a
 * request that does not decode 400.
 * POST /apm/upload: decodes the APM packet (optimus.apm.dp.DataSecurity: little-endian system
 * block and header with the 8-byte app key, time, MD5 and the RSA-encrypted AES key, then the
 * gzipped, AES-ECB encrypted client info, report and file list), keeps the report and answers
 * code 0; a packet that does not decode, or whose MD5 with the app's password does not match,
 * answers 400 with code 1.
 */
final class AnalyticsHandler implements Handler {

    /** PKCS#8 private half of the collector's key; the app holds the public half (teemo_rsa_key). */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQC2QB7GP+R/OZ7EiLOwBeDVwVgM0lMeRXNmOYFdtQC5BX/kFkoRSMibp37BJWrKlEnDonawchjc52KQU+ix+y6rgt59e6Uu5hTGJ2AM8Q55G+++KBIWQS/RjmJWi1pZUhe//dxPMg0V4i5/Q4srcV6jIuIgQPyi5MJnvIaGfheeH9mLG0xTwJjbKRvkiD1V14duS31vIk2gEjfzIp/KEiO8g3dp9knCEctGLoKNbXCxSdJ/n22IZ8PtVZrzhnG7zRaoecZhr6OcMfU+gjYuaAnJ7RLx9x4Bj3EFMwHI5W1WOuJp0k3mdY+FGb2Dfh71ArXjsTNNlIReub2IDEGbuSR/AgMBAAECggEAQFhqJR+Yyoxq8EO9gUfKBl4xerFldDocELr74DxQKYL2EO8HrouOfFpKJ+JQjn6FfqNlGU3nVlMBWyis7u3an+ZgLFiTzPeh3QY45MjVDdBduDsIi7/vJKMLODgSKZgQ15HHD1UCBrhpJziPMcLgoWNnB/E54T84Hg0TR/fL2eEWs/xbQx86ucPuHUYRgXnl4rM/v2BnLbfEdAYcIyr7XJmAZ8JVSgfJBDaGz8Nm/kEIgpolbQNOdRhacEutW0GXgExy0QcPvHYmTI0ftHSvOnmk20jrGO78ETOXMLURahq2w2VCBdkdNBlvfoj4B2IEy2I+kKpjFc1UqNd1HXbGlQKBgQDsgrcilxXRX9i+2wdvrt9858RwwEeVOm+OWDTkkjwDlBjr1WJOUA9dmetqiQOJa18mlDy/sNnaJMJWXVJzddNgMcc3L4qdZTrffms55lXREqSEOsLRH6g3U8m1JJpIdG+6BLgRqU1T3ASB7COJAMpokTn7mVn6T6BvoGK5H3DoZQKBgQDFRMQM42mkiWV8ToXP6KOkcbQ2bOa9ktN9ombLmFKWb0U12XyCgiJY1CWKx2k28R+TZovMI3R+k4VWlJNP1LoSI73ZRLMyZdUuvFnf25M8D5zfAaqOouTXUpZRuOh4Wdy3r8nbjRM46KSbkIiOIMMmohBYypVovPvyaSyGC/mBEwKBgCGIdwbEfSdue4Cz9V30YWOISOXjnUKfQmngP7+YrEGlodLuMj4AQ+11gVddjc7SFm+V3Pcg0AKJ67PrD2GndwzQgfplFzYxwCMn/XP8IHbAOes1maGk52jQzGyOgAF94MlzGdYHNxuIumrhXDh0kD47OQlfOM6ws4KgLt8ogg2xAoGAagaDuMmhxiVyvlUV5qELEx9p1LbDbbC0qxnWVicQfHphoIe8PAjlnQipBOYYzsbaSccb7CRCQKXZTKeeZZHYUFeVemlKRxQkeHITfBXwFJ/vmIy0tuUmSfTBhjrz93uU/cUloTM52aRwlIwiWQGS4fjJAHAhzaGFaMzOeV2GRLECgYAlEdr8uV6iHole4TzCJazgjM9Mw2bM+EDf3FKAxA6itAaJSzFucH8Dy+5PxCOzQ901OXIa+zYIe18e/x3PpcXAtbfhyZXaYiYlAnF7oienz+Yr+ofe1BR1a8reciWSLQc8a1hMmASIQiYApvAH2d3GlyUPDokwvxO2TM5khGnHqg==";

    /** The A/B key this server gave each app key; the app holds it as teemo_ab_aes_key. */
    private static final Map<String, String> AB_KEYS = Map.of("4D494C4552410001", "6D696C6572612D61622D6B6579303031");

    /** The password this server gave each APM app key; the app holds it as APM_PASSWORD. */
    private static final Map<String, String> APM_PASSWORDS = Map.of("4D494C4552410002", "milera apm password");

    private final Store store;

    AnalyticsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/analytics/upload", collector(false));
        routes.add("POST", "/analytics/case", collector(false));
        routes.add("POST", "/analytics/events", collector(true));
        routes.add("POST", "/apm/upload", request -> {
            Map<String, Object> report;
            try {
                report = decodeApm(request.body);
            } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
                report = null;
            }
            if (report == null) {
                return new Routes.Response(400, "application/json", "{\"code\":1,\"extCode\":1}".getBytes(StandardCharsets.UTF_8));
            }
            synchronized (store) {
                store.apmReports.add(report);
            }
            return Routes.Response.json("{\"code\":0,\"extCode\":0,\"traceId\":\"" + store.nextId() + "\"}");
        });
        routes.add("POST", "/analytics/gid/related-info", request -> binary(request, this::relatedInfoAnswer));
        routes.add("POST", "/analytics/ab", request -> binary(request, this::abAnswer));
        routes.add("POST", "/analytics/gid", request -> {
            if (store.gidOutOfService) {
                return new Routes.Response(503, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
            JSONObject device;
            try {
                device = new JSONObject(request.bodyText());
            } catch (JSONException e) {
                return new Routes.Response(400, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
            String key = device.optString("guuId", "");
            if (key.isEmpty()) {
                key = device.optString("androidId", "");
            }
            if (key.isEmpty()) {
                return new Routes.Response(400, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
            String gid;
            synchronized (store) {
                gid = store.gids.get(key);
                if (gid == null) {
                    gid = String.valueOf(100000000L + store.nextId());
                    store.gids.put(key, gid);
                    store.gidTimes.put(gid, new long[]{System.currentTimeMillis(), 0L});
                }
                store.gidTimes.get(gid)[1] = System.currentTimeMillis();
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("gid", gid);
                answer.put("status", 1);
            } catch (JSONException ignore) {
            }
            return Routes.Response.json(answer.toString());
        });
    }

    /** The collector of upload packets; {@code clientBatch}: the analytics client's records (LaunchTrigger). */
    private Routes.Endpoint collector(boolean clientBatch) {
        return request -> {
            java.util.List<Map<String, Object>> events;
            try {
                events = decode(request.body, clientBatch);
            } catch (GeneralSecurityException | RuntimeException e) {
                events = null;
            }
            if (events == null) {
                return new Routes.Response(400, "text/plain", "F".getBytes(StandardCharsets.UTF_8));
            }
            events.forEach(store::addAnalyticsEvent);
            return new Routes.Response(200, "text/plain", "T".getBytes(StandardCharsets.UTF_8));
        };
    }

    /** How an encrypted binary request is answered: its answer, or null when the body is not one. */
    private interface BinaryAnswer {
        byte[] answer(byte[] body) throws GeneralSecurityException, JSONException;
    }

    /** The answer's bytes, or 400 when the request is not one the answerer reads. */
    private static Routes.Response binary(Routes.Request request, BinaryAnswer answerer) {
        byte[] answer;
        try {
            answer = answerer.answer(request.body);
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            return new Routes.Response(400, "application/octet-stream", new byte[0]);
        }
        return new Routes.Response(200, "application/octet-stream", answer);
    }

    /** The encrypted binary JSON of the asking device's groups, or null when the request is not one. */
    private byte[] abAnswer(byte[] body) throws GeneralSecurityException, JSONException {
        ByteBuffer packet = ByteBuffer.wrap(body);
        if (body.length < 46 || packet.get() != 5 || packet.getInt() != body.length) {
            return null;
        }
        byte[] appKey = new byte[8];
        packet.get(appKey);
        packet.get(); // key version
        byte[] iv = new byte[16];
        packet.get(iv);
        String aesKey = AB_KEYS.get(hex(appKey));
        if (aesKey == null) {
            return null;
        }
        SecretKeySpec key = new SecretKeySpec(unhex(aesKey), "AES");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        JSONObject ids = new JSONObject(new String(aes.doFinal(body, packet.position(), packet.remaining()), StandardCharsets.UTF_8));
        String device = ids.optString("gid", "");
        if (device.isEmpty()) {
            device = ids.optString("imei", "");
        }
        if (device.isEmpty()) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write('{');
        writeKey(out, "ab_codes");
        out.write('[');
        synchronized (store) {
            java.util.List<Integer> groups = store.abGroups.computeIfAbsent(device, d -> new java.util.ArrayList<>());
            for (int i = 0; i < store.abExperiments.size(); i++) {
                int[] codes = store.abExperiments.get(i);
                if (groups.size() == i) {
                    groups.add(codes[Math.floorMod((device + i).hashCode(), codes.length)]);
                }
                out.write('{');
                writeKey(out, "ab_code");
                out.write(4);
                out.writeBytes(ByteBuffer.allocate(4).putInt(groups.get(i)).array());
                out.write('}');
            }
        }
        out.write(']');
        out.write('}');
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return aes.doFinal(out.toByteArray());
    }

    /** A key of a binary JSON object: tag 11, a one-byte length, the UTF-8 bytes. */
    private static void writeKey(java.io.ByteArrayOutputStream out, String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        out.write(11);
        out.write(bytes.length);
        out.writeBytes(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The events of an upload packet, each record of its batch, or null when the packet is not one. */
    static java.util.List<Map<String, Object>> decode(byte[] body, boolean clientBatch) throws GeneralSecurityException {
        if (body == null || body.length < 57) {
            return null;
        }
        ByteBuffer packet = ByteBuffer.wrap(body);
        if (packet.get() != 1 || packet.getInt() != body.length) {
            return null;
        }
        int headerLength = packet.getShort();
        packet.getShort(); // protocol version
        byte[] appKey = new byte[8];
        packet.get(appKey);
        long time = packet.getLong();
        byte[] digest = new byte[16];
        packet.get(digest);
        byte[] iv = new byte[16];
        packet.get(iv);
        byte[] wrappedKey = new byte[headerLength - 50];
        packet.get(wrappedKey);
        byte[] encrypted = Arrays.copyOfRange(body, packet.position(), body.length);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(ByteBuffer.allocate(8).putLong(time).array());
        if (!Arrays.equals(digest, md5.digest(encrypted))) {
            return null;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(wrappedKey);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        // the batch: record count, then each record's length and the record (DataAssembler.encodeRecord)
        ByteBuffer batch = ByteBuffer.wrap(aes.doFinal(encrypted));
        try {
            java.util.List<Map<String, Object>> events = new java.util.ArrayList<>();
            for (int count = batch.getShort(); count > 0; count--) {
                int length = batch.getInt();
                ByteBuffer record = (ByteBuffer) batch.slice().limit(length);
                batch.position(batch.position() + length);
                Map<String, Object> event = new LinkedHashMap<>();
                StringBuilder hex = new StringBuilder();
                for (byte b : appKey) {
                    hex.append(String.format("%02X", b));
                }
                event.put("app_key", hex.toString());
                event.put("event_id", readString(record));
                if (clientBatch) {
                    // the analytics client's record (EventDataAssembler): type, source, then time
                    event.put("event_type", readVarint(record));
                    event.put("event_source", readVarint(record));
                }
                event.put("time", readVarint(record));
                if (!clientBatch) {
                    event.put("event_type", readVarint(record));
                    event.put("event_source", readVarint(record));
                }
                Map<String, String> params = new LinkedHashMap<>();
                if (readVarint(record) == 1) {
                    for (long i = readVarint(record); i > 0; i--) {
                        params.put(readString(record), readString(record));
                    }
                }
                event.put("params", params);
                events.add(event);
            }
            return events.isEmpty() ? null : events;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The signed, encrypted answer to a gid related-info request, or null when it is not one. */
    private byte[] relatedInfoAnswer(byte[] body) throws GeneralSecurityException, JSONException {
        ByteBuffer packet = ByteBuffer.wrap(body);
        if (body.length < 57 || packet.get() != 4 || packet.getInt() != body.length) {
            return null;
        }
        int headerLength = packet.getShort();
        packet.getShort(); // protocol version
        packet.position(packet.position() + 8); // app key
        long time = packet.getLong();
        byte[] digest = new byte[16];
        packet.get(digest);
        byte[] iv = new byte[16];
        packet.get(iv);
        byte[] wrappedKey = new byte[headerLength - 50];
        packet.get(wrappedKey);
        byte[] encrypted = Arrays.copyOfRange(body, packet.position(), body.length);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(ByteBuffer.allocate(8).putLong(time).array());
        if (!Arrays.equals(digest, md5.digest(encrypted))) {
            return null;
        }
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        SecretKeySpec key = new SecretKeySpec(rsa.doFinal(wrappedKey), "AES");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        String gid = new JSONObject(new String(aes.doFinal(encrypted), StandardCharsets.UTF_8)).optString("gid", "");
        long[] times;
        synchronized (store) {
            long[] kept = store.gidTimes.get(gid);
            times = kept == null ? null : kept.clone();
        }
        if (times == null) {
            return ByteBuffer.allocate(8).putInt(8).putShort((short) 2).putShort((short) 3).array();
        }
        JSONObject info = new JSONObject();
        info.put("firstTime", times[0]);
        info.put("lastTime", times[1]);
        info.put("requestTime", System.currentTimeMillis());
        info.put("state", 1);
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] data = aes.doFinal(info.toString().getBytes(StandardCharsets.UTF_8));
        java.security.Signature signer = java.security.Signature.getInstance("MD5withRSA");
        signer.initSign(privateKey);
        signer.update(data);
        byte[] sign = signer.sign();
        int length = 8 + sign.length + data.length;
        return ByteBuffer.allocate(length).putInt(length).putShort((short) (2 + sign.length)).putShort((short) 1)
                .put(sign).put(data).array();
    }

    /** The report of an APM packet, or null when the packet is not one. */
    static Map<String, Object> decodeApm(byte[] body) throws GeneralSecurityException, java.io.IOException {
        if (body == null || body.length < 53) {
            return null;
        }
        ByteBuffer packet = ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (packet.get() != 1 || packet.get() != 1 || packet.getInt() != body.length) {
            return null;
        }
        int headerLength = packet.getShort();
        int clientLength = packet.getInt();
        packet.position(packet.position() + 6); // key version, flags
        int fileListLength = packet.getShort() & 0xffff;
        packet.get();
        byte[] appKey = new byte[8];
        packet.get(appKey);
        long time = packet.getLong();
        byte[] digest = new byte[16];
        packet.get(digest);
        byte[] wrappedKey = new byte[headerLength - packet.position()];
        packet.get(wrappedKey);
        String password = APM_PASSWORDS.get(hex(appKey));
        int reportLength = body.length - headerLength - clientLength - fileListLength;
        if (password == null || reportLength < 0) {
            return null;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(ByteBuffer.allocate(8).putLong(time).array());
        md5.update(body, headerLength, body.length - headerLength);
        md5.update(password.getBytes(StandardCharsets.UTF_8));
        if (!Arrays.equals(digest, md5.digest())) {
            return null;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        SecretKeySpec aesKey = new SecretKeySpec(rsa.doFinal(wrappedKey), "AES");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("app_key", hex(appKey));
        report.put("time", time);
        String client = section(aesKey, body, headerLength, clientLength);
        try {
            report.put("log_type", new JSONObject(client).optString("logType"));
        } catch (JSONException e) {
            return null;
        }
        report.put("client", client);
        report.put("data", section(aesKey, body, headerLength + clientLength, reportLength));
        if (fileListLength > 0) {
            // the files uploaded before the report (their upload results, with their addresses)
            report.put("files", section(aesKey, body, body.length - fileListLength, fileListLength));
        }
        return report;
    }

    /** One section of an APM packet: AES-ECB decrypted, then gunzipped, as text. */
    private static String section(SecretKeySpec key, byte[] body, int offset, int length)
            throws GeneralSecurityException, java.io.IOException {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key);
        byte[] zipped = aes.doFinal(body, offset, length);
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A zigzag varint, as the app's StreamCodedWriter writes it. */
    private static long readVarint(ByteBuffer in) {
        long raw = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            raw |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return (raw >>> 1) ^ -(raw & 1);
    }

    private static String readString(ByteBuffer in) {
        byte[] bytes = new byte[(int) readVarint(in)];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
