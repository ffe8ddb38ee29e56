// Part of the stand-in backend server (see StandInServer): the older generation's "life" moments
// (com.milera.community.v2.api, client/v4.0/*Moment*), answered in the request-pool envelope
// {statusCode,statusDesc,data} from the moments and comments clients posted before.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Life moments: publish, the followed list, a member's list, one moment, comments, messages. */
public final class LifeHandler implements Handler {

    private final Store store;
    private final UploadHandler upload;
    /** Uploaded moment pictures: their image id and the URL the upload service serves them at. */
    final Map<Integer, String> pictures = new LinkedHashMap<>();
    /** Moments by id, oldest first; each holds the fields of the app's LifeItem. */
    final Map<Integer, Map<String, Object>> moments = new LinkedHashMap<>();
    /** Messages (likes, comments) for a member's moments, oldest first. */
    final List<Map<String, Object>> messages = new ArrayList<>();

    LifeHandler(Store store, UploadHandler upload) {
        this.store = store;
        this.upload = upload;
    }

    synchronized void clear() {
        moments.clear();
        messages.clear();
        pictures.clear();
    }

    private static int intParam(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsInt() : 0;
    }

    /** One page of a list in the PageWrapper form the app reads (number, size, content, ...). */
    private static Map<String, Object> page(List<?> items, JsonObject params) {
        JsonObject p = params.has("page") ? params.getAsJsonObject("page") : new JsonObject();
        int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 10;
        int no = p.has("pageNo") ? Math.max(1, p.get("pageNo").getAsInt()) : 1;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", items.subList(Math.min(items.size(), (no - 1) * size), Math.min(items.size(), no * size)));
        data.put("totalElements", items.size());
        data.put("totalPages", (items.size() + size - 1) / size);
        data.put("number", no);
        data.put("size", size);
        return data;
    }

    /** A member's moments, newest first, as the server holds them. */
    public synchronized List<Map<String, Object>> momentsOf(int creator) {
        return newestFirst(creator);
    }

    private List<Map<String, Object>> newestFirst(int creator) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> moment : moments.values()) {
            if (creator <= 0 || (int) moment.get("creator") == creator) {
                list.add(0, moment);
            }
        }
        return list;
    }

    @Override
    public void register(Routes routes) {
        // A moment's picture (UploadLifePicApi, multipart "qqfile"): kept by the upload service;
        // the answer is the Pic the app reads, its image id naming the picture in uploadMoment.do.
        routes.add("POST", "/upload/imgReceiver", request -> {
            byte[] bytes = MultipartFile.first(request);
            Map<String, Object> pic = new LinkedHashMap<>();
            if (bytes == null || bytes.length == 0) {
                pic.put("error", "no file");
                return Routes.Response.json(Envelope.GSON.toJson(pic));
            }
            int id = store.nextId();
            String url = upload.addFile("moment-" + id + ".jpg", bytes);
            synchronized (this) {
                pictures.put(id, url);
            }
            pic.put("imageid", id);
            pic.put("size", bytes.length);
            pic.put("name", "moment-" + id + ".jpg");
            pic.put("success", "true");
            pic.put("imageUrl", url);
            return Routes.Response.json(Envelope.GSON.toJson(pic));
        });

        // A member publishes a moment (UploadLifeApi): its text and the ids of uploaded pictures.
        routes.add("POST", "/client/v4.0/uploadMoment.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = intParam(params, "uid");
            synchronized (store) {
                Map<String, Object> user = store.users.get(uid);
                if (user == null) {
                    return Routes.Response.json(LegacyHandler.status(1, "need login", null));
                }
                return Routes.Response.json(LegacyHandler.status(0, "", post(uid, params.has("desc") ? params.get("desc").getAsString() : "", params.get("imageid"))));
            }
        });

        // The moments a member sees (LifeListApi): everyone's, newest first.
        routes.add("POST", "/client/v4.0/getMomentDynamic.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (this) {
                return Routes.Response.json(LegacyHandler.status(0, "", page(newestFirst(0), params)));
            }
        });

        // One member's moments (LifeProfileListApi, "mid").
        routes.add("POST", "/client/v4.0/getMemberMoments.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (this) {
                return Routes.Response.json(LegacyHandler.status(0, "", page(newestFirst(intParam(params, "mid")), params)));
            }
        });

        // One moment with its comments (LifeDetailApi).
        routes.add("POST", "/client/v4.0/toMomentShow.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (this) {
                Map<String, Object> moment = moments.get(intParam(params, "momentId"));
                return Routes.Response.json(moment == null
                        ? LegacyHandler.status(1, "no such moment", null) : LegacyHandler.status(0, "", moment));
            }
        });

        // A member's moment is deleted by its creator (LifeItemDelApi).
        routes.add("POST", "/client/v4.0/delMoment.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (this) {
                Map<String, Object> moment = moments.get(intParam(params, "momentId"));
                if (moment == null || (int) moment.get("creator") != intParam(params, "uid")) {
                    return Routes.Response.json(LegacyHandler.status(1, "not yours", null));
                }
                moments.remove(moment.get("momentId"));
                return Routes.Response.json(LegacyHandler.status(0, "", null));
            }
        });

        // Whether others posted moments since (LifeNewDynamicApi): the newest other member's face.
        routes.add("POST", "/client/v4.0/getMomentsNewDynamic.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = intParam(params, "uid");
            synchronized (this) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hasDynamic", false);
                for (Map<String, Object> moment : newestFirst(0)) {
                    if ((int) moment.get("creator") != uid) {
                        data.put("hasDynamic", true);
                        data.put("face", moment.get("face"));
                        break;
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", data));
            }
        });

        // Count of the member's messages (LifeNewMessageApi).
        routes.add("POST", "/client/v4.0/getNewMomentsMsg.do", request -> {
            int uid = intParam(LegacyHandler.keyParams(request), "uid");
            synchronized (this) {
                int total = messagesOf(uid).size();
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hasNew", total > 0);
                data.put("total", total);
                return Routes.Response.json(LegacyHandler.status(0, "", data));
            }
        });

        // The member's messages, newest first (LifeMessageListApi, LifeUnreadMessageListApi).
        Routes.Endpoint messageList = request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (this) {
                List<Map<String, Object>> list = messagesOf(intParam(params, "uid"));
                java.util.Collections.reverse(list);
                return Routes.Response.json(LegacyHandler.status(0, "", page(list, params)));
            }
        };
        routes.add("POST", "/client/v4.0/getMomentsMsgList.do", messageList);
        routes.add("POST", "/client/v4.0/getMomentsNewMsgList.do", messageList);

        // A comment on a moment (LifeCommentApi, type 20); the moment's creator gets a message.
        routes.add("POST", "/client/v2.1/comment.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            Map<String, Object> comment = comment(intParam(params, "uid"), intParam(params, "id"),
                    params.has("content") ? params.get("content").getAsString() : "");
            return Routes.Response.json(comment == null
                    ? LegacyHandler.status(1, "no such moment", null) : LegacyHandler.status(0, "", comment));
        });
    }

    /** Stores a member's new moment; returns the UploadLifeResult fields. Tests seed moments here. */
    public Map<String, Object> post(int uid, String desc, JsonElement ids) {
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            synchronized (this) {
                int id = store.nextId();
                List<Map<String, Object>> images = new ArrayList<>();
                if (ids instanceof JsonArray) {
                    for (JsonElement imageId : (JsonArray) ids) {
                        String url = pictures.get(imageId.getAsInt());
                        if (url != null) {
                            Map<String, Object> image = new LinkedHashMap<>();
                            image.put("thumb", url);
                            image.put("pic", url);
                            images.add(image);
                        }
                    }
                }
                Map<String, Object> moment = new LinkedHashMap<>();
                moment.put("momentId", id);
                moment.put("creator", uid);
                moment.put("creatorName", user.get("username"));
                moment.put("face", user.get("avatar"));
                moment.put("desc", desc);
                moment.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                moment.put("imgeList", images);
                moment.put("imageTotal", images.size());
                moment.put("comments", new ArrayList<Map<String, Object>>());
                moment.put("commentTotal", 0);
                moment.put("zanTotal", 0);
                moment.put("url", store.webBase + "/moment/" + id);
                moments.put(id, moment);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("momentId", id);
                result.put("name", user.get("username"));
                result.put("desc", desc);
                result.put("url", moment.get("url"));
                result.put("cover", images.isEmpty() ? null : images.get(0).get("thumb"));
                return result;
            }
        }
    }

    /** A member deletes their own comment on a moment. False when they hold no such comment. */
    public synchronized boolean deleteComment(int uid, int momentId, int commentId) {
        Map<String, Object> moment = moments.get(momentId);
        if (moment == null) {
            return false;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> comments = (List<Map<String, Object>>) moment.get("comments");
        boolean removed = comments.removeIf(comment -> ((Number) comment.get("commentId")).intValue() == commentId
                && ((Number) comment.get("mid")).intValue() == uid);
        moment.put("commentTotal", comments.size());
        return removed;
    }

    /** A member comments on a moment; its creator gets a message. Null when either is unknown. */
    public Map<String, Object> comment(int uid, int momentId, String content) {
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            synchronized (this) {
                Map<String, Object> moment = moments.get(momentId);
                if (user == null || moment == null) {
                    return null;
                }
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("commentId", store.nextId());
                comment.put("objectId", moment.get("momentId"));
                comment.put("mid", uid);
                comment.put("creatorName", user.get("username"));
                comment.put("face", user.get("avatar"));
                comment.put("content", content);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> comments = (List<Map<String, Object>>) moment.get("comments");
                comments.add(comment);
                moment.put("commentTotal", comments.size());
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("msgId", String.valueOf(store.nextId()));
                message.put("msgType", 3);
                message.put("to", moment.get("creator"));
                message.put("mid", uid);
                message.put("name", user.get("username"));
                message.put("face", user.get("avatar"));
                message.put("origContent", comment.get("content"));
                message.put("momentId", moment.get("momentId"));
                message.put("commentId", comment.get("commentId"));
                message.put("timestamp", System.currentTimeMillis());
                messages.add(message);
                return comment;
            }
        }
    }

    private List<Map<String, Object>> messagesOf(int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : messages) {
            if ((int) message.get("to") == uid) {
                list.add(message);
            }
        }
        return list;
    }
}
