// Part of the stand-in backend server (see StandInServer): the oldest generation's API
// (com.milera.community.api.ZCoolApiClient, form posts under /client/v1.0/, answered as
// {statusCode,statusDesc,...}), from the works, comments and pictures the server holds.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A work's detail with its pictures, its views and its likes. */
final class OldestHandler implements Handler {

    /** The status a work that is not (or no longer) there answers with. */
    static final int NO_SUCH_WORK = 2100;

    private final StandInServer server;
    private final Store store;

    OldestHandler(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    @Override
    public void register(Routes routes) {
        // A work's fields (productObj) and its pictures (productImageArray): those the upload
        // service holds, each with its size, in the work's order (its cover when it has no others).
        routes.add("POST", "/client/v1.0/toworks_show.do", request -> {
            Map<String, String> form = Routes.parse(request.bodyText());
            synchronized (store) {
                Map<String, Object> work = store.works.get(number(form.get("id")));
                if (work == null) {
                    return answer(NO_SUCH_WORK, "no such work", new LinkedHashMap<>());
                }
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("id", work.get("id"));
                product.put("title", work.get("title"));
                product.put("description", work.getOrDefault("description", ""));
                Map<String, Object> creator = store.users.get(work.get("creatorId"));
                product.put("memName", creator == null ? "" : creator.get("username"));
                product.put("difTimeStr", ago((Long) work.get("createTime")));
                product.put("swfUrl", "");
                product.put("videoUrl", "");
                product.put("commentCount", comments(work.get("id")));
                product.put("recommendCount", count(work.get("recommendCount")));
                product.put("viewCount", count(work.get("viewCount")));
                product.put("classify", "");
                product.put("shareUrl", ContentHandler.workPage(store, work.get("id")));
                product.put("allowImgSave", 0);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("productObj", product);
                fields.put("productImageArray", pictures(work));
                return answer(0, "", fields);
            }
        });

        // One view of a work counted.
        routes.add("POST", "/client/v1.0/showCount.do", request -> bump(Routes.parse(request.bodyText()), "viewCount"));
        // One like of a work counted.
        routes.add("POST", "/client/v1.0/recommend.do", request -> bump(Routes.parse(request.bodyText()), "recommendCount"));
    }

    private Routes.Response bump(Map<String, String> form, String counter) {
        synchronized (store) {
            Map<String, Object> work = store.works.get(number(form.get("objectId")));
            if (work == null) {
                return answer(NO_SUCH_WORK, "no such work", new LinkedHashMap<>());
            }
            work.put(counter, count(work.get(counter)) + 1);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put(counter, work.get(counter));
            return answer(0, "", fields);
        }
    }

    private List<Map<String, Object>> pictures(Map<String, Object> work) {
        @SuppressWarnings("unchecked")
        List<String> media = (List<String>) work.get("media");
        List<String> paths = new ArrayList<>();
        if (media != null) {
            paths.addAll(media);
        } else if (work.get("cover") != null) {
            paths.add(String.valueOf(work.get("cover")));
        }
        String prefix = server.baseUrl() + "/upload/files/";
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String path : paths) {
            byte[] bytes = path.startsWith(prefix) ? server.uploadedFile(path.substring(prefix.length())) : null;
            long[] size = bytes == null ? null : PictureHash.of(bytes);
            if (size == null) {
                continue;
            }
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("path", path);
            picture.put("description", "");
            picture.put("width", (int) size[1]);
            picture.put("height", (int) size[2]);
            pictures.add(picture);
        }
        return pictures;
    }

    private int comments(Object workId) {
        int n = 0;
        for (Map<String, Object> c : store.comments.values()) {
            if (workId.equals(c.get("objectId"))) {
                n++;
            }
        }
        return n;
    }

    /** How long ago a time was, as the oldest lists say it. */
    static String ago(Long time) {
        long minutes = (System.currentTimeMillis() - (time == null ? System.currentTimeMillis() : time)) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        return minutes < 24 * 60 ? minutes / 60 + "小时前" : minutes / (24 * 60) + "天前";
    }

    private static Routes.Response answer(int status, String desc, Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("statusCode", status);
        body.put("statusDesc", desc);
        body.put("curTime", System.currentTimeMillis());
        body.putAll(fields);
        return Routes.Response.json(Envelope.GSON.toJson(body));
    }

    private static int count(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
