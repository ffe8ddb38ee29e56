// Part of the stand-in backend server (see StandInServer): dispatches requests to the endpoints
// the area handlers registered.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Method + path pattern ({name} matches one segment) to endpoint. */
public final class Routes implements HttpHandler {

    /** One call as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> pathParams;
        public final byte[] body;
        /** Request headers, names in lower case (first value of each). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> query, Map<String, String> pathParams, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.pathParams = pathParams;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What an endpoint answers. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        /** Headers sent beside the content type. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    private static final class Entry {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Endpoint endpoint;

        Entry(String method, Pattern pattern, List<String> names, Endpoint endpoint) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.endpoint = endpoint;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    /** Every call received, "METHOD path?query", in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public void add(String method, String pathPattern, Endpoint endpoint) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pathPattern);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        entries.add(new Entry(method, Pattern.compile(regex.toString()), names, endpoint));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        log.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Response response = null;
        try {
            for (Entry entry : entries) {
                Matcher m = entry.pattern.matcher(path);
                if (!entry.method.equals(method) || !m.matches()) {
                    continue;
                }
                Map<String, String> pathParams = new LinkedHashMap<>();
                for (int i = 0; i < entry.names.size(); i++) {
                    pathParams.put(entry.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                Request request = new Request(method, path, parse(rawQuery), pathParams, body);
                exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
                response = entry.endpoint.handle(request);
                break;
            }
            if (response == null) {
                response = new Response(404, "application/json; charset=utf-8",
                        Envelope.failure("404", "no such endpoint: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            response = new Response(500, "application/json; charset=utf-8",
                    Envelope.failure("500", String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
