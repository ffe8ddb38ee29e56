// Part of the stand-in backend server (see StandInServer): the upload service the Puff client
// (puff.impl.TokenStrategyTask, app.puff.upload.PuffFormUploader) talks to: upload policies with
// tokens, form uploads that store the bytes, and the stored files at their access URL; and the
// S3-style object store (path-style multipart uploads) the policy may send clients to instead.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
public final class UploadHandler implements Handler {

    private final StandInServer server;
    /** token -> key it was issued for. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** key -> stored bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The publish screen's dictionaries, as the operators set them up: industries, copyright licences, upload activities. */
    private final List<Map<String, Object>> industries = new ArrayList<>();
    private final List<Map<String, Object>> copyrights = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    /** The upload servers a policy names, in the order clients try them ("qiniu", "hw-s3", "oss"). */
    private List<String> order = Arrays.asList("qiniu");
    /** S3 access key -> [session token, object key] the policy issued them for. */
    private final Map<String, String[]> s3Credentials = new LinkedHashMap<>();
    /** S3 upload id -> [object key, access key], and its parts (part number -> bytes). */
    private final Map<String, String[]> s3Uploads = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> s3Parts = new LinkedHashMap<>();
    static final String S3_BUCKET = "standin-works";
    /** Set while the S3 store is out of service: every call to it answers 503. */
    private boolean s3Down;

    UploadHandler(StandInServer server) {
        this.server = server;
    }

    /** Tokens already issued stay valid, as an upload service's do: clients keep a batch of them. */
    synchronized void clear() {
        files.clear();
        industries.clear();
        copyrights.clear();
        activities.clear();
        order = Arrays.asList("qiniu");
        s3Down = false;
        s3Uploads.clear();
        s3Parts.clear();
    }

    /** The operators choose the upload servers the policy hands out, in the order clients try them. */
    public synchronized void offer(String... servers) {
        order = Arrays.asList(servers);
    }

    /** The S3 store goes out of service (every call answers 503 ServiceUnavailable) or comes back. */
    public synchronized void s3OutOfService(boolean down) {
        s3Down = down;
    }

    /** A file the upload service already holds (as an earlier upload left it); returns its access URL. */
    public synchronized String addFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return server.baseUrl() + "/upload/files/" + key;
    }

    /** The operators add an industry a work can be filed under; returns its id. */
    public synchronized int addIndustry(String name, String nameEn) {
        Map<String, Object> industry = new LinkedHashMap<>();
        int id = server.store().nextId();
        industry.put("id", id);
        industry.put("name", name);
        industry.put("nameEn", nameEn);
        industry.put("orderNo", industries.size() + 1);
        industry.put("statusId", 1);
        industries.add(industry);
        return id;
    }

    /** The operators add a copyright licence a work can be published under; returns its id. */
    public synchronized int addCopyright(String name) {
        Map<String, Object> copyright = new LinkedHashMap<>();
        int id = server.store().nextId();
        copyright.put("id", id);
        copyright.put("name", name);
        copyrights.add(copyright);
        return id;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/upload/policy", this::policy);
        routes.add("POST", "/upload/puff", this::upload);
        routes.add("POST", "/s3/{bucket}/{key}", this::s3Post);
        routes.add("PUT", "/s3/{bucket}/{key}", this::s3UploadPart);
        routes.add("GET", "/v4.0.1/dic/category", request -> Routes.Response.json(listOf(publishCategories())));
        routes.add("GET", "/v4.0.1/dic/industry", request -> Routes.Response.json(listOf(snapshot(industries))));
        routes.add("GET", "/v4.0.1/dic/copyright", request -> Routes.Response.json(listOf(snapshot(copyrights))));
        routes.add("GET", "/v4.0.1/upload/get-activity", request -> Routes.Response.json(listOf(snapshot(activities))));
        routes.add("POST", "/v4.0.1/product/upload", this::publish);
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
            entry.put("order", order.toArray(new String[0]));
            for (String name : order) {
                entry.put(name, name.equals("qiniu") ? qiniu : s3Server(key));
            }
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

    /** An S3-style server entry of a policy: temporary credentials for one key, the bucket, path-style access. */
    private Map<String, Object> s3Server(String key) {
        String accessKey = "AKSTANDIN" + UUID.randomUUID().toString().replace("-", "").substring(0, 11).toUpperCase();
        String sessionToken = UUID.randomUUID().toString();
        s3Credentials.put(accessKey, new String[]{sessionToken, key});
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("access_key", accessKey);
        credentials.put("secret_key", UUID.randomUUID().toString().replace("-", ""));
        credentials.put("session_token", sessionToken);
        Map<String, Object> s3 = new LinkedHashMap<>();
        s3.put("key", key);
        s3.put("credentials", credentials);
        s3.put("bucket", S3_BUCKET);
        s3.put("region", "us-east-1");
        s3.put("url", server.baseUrl() + "/s3");
        s3.put("use_virtual_host", false);
        s3.put("access_url", server.baseUrl() + "/upload/files/" + key);
        s3.put("data", server.baseUrl() + "/upload/files/" + key);
        s3.put("ttl", 3600);
        s3.put("thread_num", 2);
        return s3;
    }

    private static final Pattern S3_ACCESS_KEY = Pattern.compile("Credential=([^/]+)/");

    /** The access key of a signed S3 request, when the policy issued it for this object key with this session token. */
    private String s3Caller(Routes.Request request, String key) {
        Matcher m = S3_ACCESS_KEY.matcher(request.headers.getOrDefault("authorization", ""));
        String[] issued = m.find() ? s3Credentials.get(m.group(1)) : null;
        if (issued == null || !issued[0].equals(request.headers.get("x-amz-security-token")) || !issued[1].equals(key)) {
            return null;
        }
        return m.group(1);
    }

    /** POST ?uploads starts a multipart upload; POST ?uploadId= completes it from the parts listed. */
    private synchronized Routes.Response s3Post(Routes.Request request) {
        String key = request.pathParams.get("key");
        String accessKey = s3Caller(request, key);
        if (s3Down) {
            return s3Error(503, "ServiceUnavailable", "Please reduce your request rate.");
        }
        if (!S3_BUCKET.equals(request.pathParams.get("bucket"))) {
            return s3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        if (accessKey == null) {
            return s3Error(403, "InvalidAccessKeyId", "The access key is not one issued for this key");
        }
        if (request.query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            s3Uploads.put(uploadId, new String[]{key, accessKey});
            s3Parts.put(uploadId, new TreeMap<>());
            return xml("<InitiateMultipartUploadResult><Bucket>" + S3_BUCKET + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        }
        String uploadId = request.query.get("uploadId");
        String[] upload = uploadId == null ? null : s3Uploads.get(uploadId);
        if (upload == null || !upload[0].equals(key)) {
            return s3Error(404, "NoSuchUpload", "The specified upload does not exist");
        }
        TreeMap<Integer, byte[]> parts = s3Parts.get(uploadId);
        Matcher part = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>(?:&quot;|\")?([0-9a-f]+)(?:&quot;|\")?</ETag>")
                .matcher(request.bodyText());
        java.io.ByteArrayOutputStream object = new java.io.ByteArrayOutputStream();
        int listed = 0;
        while (part.find()) {
            int number = Integer.parseInt(part.group(1));
            String eTag = part.group(2);
            byte[] bytes = parts.get(number);
            if (bytes == null || !md5(bytes).equals(eTag)) {
                return s3Error(400, "InvalidPart", "Part " + number + " was not uploaded or its ETag differs");
            }
            object.write(bytes, 0, bytes.length);
            listed++;
        }
        if (listed != parts.size()) {
            return s3Error(400, "InvalidPart", "The parts listed are not the parts uploaded");
        }
        s3Uploads.remove(uploadId);
        s3Parts.remove(uploadId);
        byte[] bytes = object.toByteArray();
        files.put(key, bytes);
        return xml("<CompleteMultipartUploadResult><Location>" + server.baseUrl() + "/upload/files/" + key
                + "</Location><Bucket>" + S3_BUCKET + "</Bucket><Key>" + key + "</Key><ETag>&quot;" + md5(bytes)
                + "-" + listed + "&quot;</ETag></CompleteMultipartUploadResult>");
    }

    /** PUT ?partNumber=&uploadId= keeps one part of a multipart upload; its ETag is the part's MD5. */
    private synchronized Routes.Response s3UploadPart(Routes.Request request) {
        String key = request.pathParams.get("key");
        String uploadId = request.query.getOrDefault("uploadId", "");
        String[] upload = s3Uploads.get(uploadId);
        if (s3Down) {
            return s3Error(503, "ServiceUnavailable", "Please reduce your request rate.");
        }
        if (upload == null || !upload[0].equals(key)) {
            return s3Error(404, "NoSuchUpload", "The specified upload does not exist");
        }
        if (!upload[1].equals(s3Caller(request, key))) {
            return s3Error(403, "InvalidAccessKeyId", "The access key is not the one that started the upload");
        }
        int number;
        try {
            number = Integer.parseInt(request.query.getOrDefault("partNumber", ""));
        } catch (NumberFormatException e) {
            return s3Error(400, "InvalidArgument", "bad partNumber");
        }
        s3Parts.get(uploadId).put(number, request.body);
        Routes.Response response = new Routes.Response(200, "application/xml", new byte[0]);
        response.headers.put("ETag", "\"" + md5(request.body) + "\"");
        return response;
    }

    private static Routes.Response xml(String body) {
        return new Routes.Response(200, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Routes.Response s3Error(int status, String code, String message) {
        return new Routes.Response(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                + code + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<Map<String, Object>> snapshot(List<Map<String, Object>> list) {
        return new ArrayList<>(list);
    }

    private static String listOf(List<?> list) {
        return Envelope.list(list, false, list.size());
    }

    /** The discovery categories (HomeHandler) as the publish picker's tree: id, name, children. */
    private List<Map<String, Object>> publishCategories() {
        List<Map<String, Object>> roots = new ArrayList<>();
        for (Object o : server.home().categoryTree(null, false)) {
            Map<?, ?> root = (Map<?, ?>) o;
            List<Map<String, Object>> children = new ArrayList<>();
            for (Object sub : (List<?>) root.get("subCateList")) {
                children.add(category((Map<?, ?>) sub, new ArrayList<>()));
            }
            roots.add(category(root, children));
        }
        return roots;
    }

    private static Map<String, Object> category(Map<?, ?> c, List<Map<String, Object>> children) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", c.get("id"));
        out.put("name", c.get("name"));
        out.put("children", children);
        return out;
    }

    /**
     * POST product/upload (PublishUploadEntity as JSON): the signed-in user's work with the
     * pictures and videos the upload service holds, filed under its category and subcategory.
     */
    private Routes.Response publish(Routes.Request request) {
        Accounts.Session session = server.accounts().session(request.headers.get("authorization"));
        if (session == null) {
            return Routes.Response.json(Envelope.failure("10003", "not signed in"));
        }
        com.google.gson.JsonObject body;
        try {
            body = com.google.gson.JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Routes.Response.json(Envelope.failure("40001", "bad body"));
        }
        String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString().trim() : "";
        if (title.isEmpty()) {
            return Routes.Response.json(Envelope.failure("40002", "title is missing"));
        }
        List<String> media = new ArrayList<>();
        if (body.has("appImageVideoList") && body.get("appImageVideoList").isJsonArray()) {
            for (com.google.gson.JsonElement e : body.getAsJsonArray("appImageVideoList")) {
                String url = e.getAsJsonObject().has("url") ? e.getAsJsonObject().get("url").getAsString() : "";
                String prefix = server.baseUrl() + "/upload/files/";
                synchronized (this) {
                    if (!url.startsWith(prefix) || !files.containsKey(url.substring(prefix.length()))) {
                        return Routes.Response.json(Envelope.failure("40003", "unknown file " + url));
                    }
                }
                media.add(url);
            }
        }
        if (media.isEmpty()) {
            return Routes.Response.json(Envelope.failure("40004", "no pictures"));
        }
        // the cover the app uploaded and sent under "url" (its address on this server), else the first picture
        String cover = body.has("url") && !body.get("url").isJsonNull() ? body.get("url").getAsString() : "";
        String prefix = server.baseUrl() + "/upload/files/";
        synchronized (this) {
            if (!cover.startsWith(prefix) || !files.containsKey(cover.substring(prefix.length()))) {
                cover = media.get(0);
            }
        }
        int id = server.store().addWork(session.uid, title, cover, false);
        synchronized (server.store()) {
            Map<String, Object> work = server.store().works.get(id);
            work.put("description", body.has("description") ? body.get("description").getAsString() : "");
            work.put("media", media);
            work.put("industry", body.has("industry") ? body.get("industry").getAsInt() : -1);
            work.put("copyright", body.has("copyright") ? body.get("copyright").getAsInt() : -1);
            work.put("viewed", body.has("viewed") ? body.get("viewed").getAsInt() : 0);
            work.put("publishTime", body.has("publishTime") && !body.get("publishTime").isJsonNull() ? body.get("publishTime").getAsString() : null);
            List<String> tags = new ArrayList<>();
            if (body.has("productTags") && body.get("productTags").isJsonArray()) {
                for (com.google.gson.JsonElement t : body.getAsJsonArray("productTags")) {
                    tags.add(t.isJsonObject() && t.getAsJsonObject().has("name") ? t.getAsJsonObject().get("name").getAsString() : t.toString());
                }
            }
            work.put("tags", tags);
        }
        if (body.has("cate") && body.has("subcate")) {
            server.home().categorize(id, body.get("cate").getAsInt(), body.get("subcate").getAsInt());
        }
        return Routes.Response.json(Envelope.ok(id));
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
