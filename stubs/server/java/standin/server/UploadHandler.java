// Part of the stand-in backend server (see StandInServer): the upload service the Puff client
// (puff.impl.TokenStrategyTask, app.puff.upload.PuffFormUploader) talks to: upload policies with
// tokens, form uploads that store the bytes, and the stored files at their access URL.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * GET /upload/policy hands out tokens for a module and file suffix (each names the key the file
 * will get); POST /upload/puff takes a multipart form (file, key, token, crc32) and keeps the
 * bytes only for a token it handed out for that key and a matching checksum; GET
 * /upload/files/{key} serves them back.
 */
final class UploadHandler implements Handler {

    private final StandInServer server;
    /** token -> key it was issued for. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** key -> stored bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    UploadHandler(StandInServer server) {
        this.server = server;
    }

    synchronized void clear() {
        tokens.clear();
        files.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/upload/policy", this::policy);
        routes.add("POST", "/upload/puff", this::upload);
        routes.add("GET", "/upload/files/{key}", request -> {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(request.pathParams.get("key"));
            }
            if (bytes == null) {
                return new Routes.Response(404, "application/json", "{\"err_msg\":\"no such file\"}".getBytes(StandardCharsets.UTF_8));
            }
            return new Routes.Response(200, "application/octet-stream", bytes);
        });
    }

    private synchronized Routes.Response policy(Routes.Request request) {
        String app = request.query.getOrDefault("app", "");
        String suffix = request.query.getOrDefault("suffix", "");
        if (app.isEmpty()) {
            return error(400, "app is missing");
        }
        int count;
        try {
            count = Math.max(1, Math.min(10, Integer.parseInt(request.query.getOrDefault("count", "1"))));
        } catch (NumberFormatException e) {
            return error(400, "bad count");
        }
        String base = server.baseUrl();
        List<Object> policies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String key = app + "_" + UUID.randomUUID().toString().replace("-", "") + (suffix.isEmpty() ? "" : "." + suffix);
            long deadline = System.currentTimeMillis() / 1000 + 3600;
            String policy = "{\"scope\":\"" + app + ":" + key + "\",\"deadline\":" + deadline + ",\"fsizeLimit\":104857600}";
            String token = "standin:" + Integer.toHexString(key.hashCode()) + ":"
                    + Base64.getUrlEncoder().withoutPadding().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            tokens.put(token, key);
            Map<String, Object> qiniu = new LinkedHashMap<>();
            qiniu.put("key", key);
            qiniu.put("token", token);
            qiniu.put("url", base + "/upload/puff");
            qiniu.put("access_url", base + "/upload/files/" + key);
            qiniu.put("ttl", 3600);
            qiniu.put("chunk_size", 262144);
            qiniu.put("threshold_size", 524288);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("order", new String[]{"qiniu"});
            entry.put("qiniu", qiniu);
            policies.add(entry);
        }
        return Routes.Response.json(Envelope.GSON.toJson(policies));
    }

    private synchronized Routes.Response upload(Routes.Request request) {
        String contentType = request.headers.getOrDefault("content-type", "");
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return error(400, "not a multipart form");
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "");
        Map<String, byte[]> parts = parseMultipart(request.body, boundary);
        byte[] file = parts.get("file");
        String key = text(parts.get("key"));
        String token = text(parts.get("token"));
        if (file == null || token == null) {
            return error(400, "file or token missing");
        }
        String issuedFor = tokens.get(token);
        if (issuedFor == null || (key != null && !issuedFor.equals(key))) {
            return error(401, "bad token");
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        String sent = text(parts.get("crc32"));
        if (sent != null && !sent.equals("0") && !sent.equals(String.valueOf(crc.getValue()))) {
            return error(406, "crc32 mismatch");
        }
        files.put(issuedFor, file);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", issuedFor);
        answer.put("size", file.length);
        answer.put("crc32", crc.getValue());
        answer.put("url", server.baseUrl() + "/upload/files/" + issuedFor);
        // The app reads the stored file's address under "data" (publish, IM and voice uploads).
        answer.put("data", server.baseUrl() + "/upload/files/" + issuedFor);
        return Routes.Response.json(Envelope.GSON.toJson(answer));
    }

    private static Routes.Response error(int status, String message) {
        return new Routes.Response(status, "application/json",
                ("{\"err_msg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Field name -> content of each part of a multipart/form-data body. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int contentStart = headerEnd + 4;
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
