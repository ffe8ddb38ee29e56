// Part of the stand-in backend server (see StandInServer): user info of the community API
// (CommunityApi.fetchUserInfo).
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** GET /v4.0.1/u/info/{id}: the stored user with counts taken from follows and works. */
final class UserHandler implements Handler {

    private final Store store;

    UserHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/u/info/{id}", request -> {
            int id;
            try {
                id = Integer.parseInt(request.pathParams.get("id").replaceFirst("^Z", ""));
            } catch (NumberFormatException e) {
                return Routes.Response.json(Envelope.failure("10001", "bad uid"));
            }
            synchronized (store) {
                Map<String, Object> user = store.users.get(id);
                if (user == null) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                Map<String, Object> info = new LinkedHashMap<>(user);
                int fans = 0;
                for (List<Integer> followees : store.follows.values()) {
                    if (followees.contains(id)) {
                        fans++;
                    }
                }
                List<Integer> following = store.follows.get(id);
                int creations = 0;
                for (Map<String, Object> work : store.works.values()) {
                    if (Integer.valueOf(id).equals(work.get("creatorId"))) {
                        creations++;
                    }
                }
                info.put("fansCount", fans);
                info.put("fansCountStr", String.valueOf(fans));
                info.put("followingCount", following == null ? 0 : following.size());
                info.put("followingCountStr", String.valueOf(following == null ? 0 : following.size()));
                info.put("creationCount", creations);
                // the profile page reads these lists and texts without null checks: absent ones are empty
                for (String list : new String[]{"industryList", "linksEntityList", "memberAvatarFrames",
                        "memberDevicesList", "memberHonors", "workExperienceList"}) {
                    info.putIfAbsent(list, new java.util.ArrayList<>());
                }
                for (String text : new String[]{"ageStr", "avatar", "avatarPath", "bgImgUrl", "birthday", "city",
                        "constellation", "description", "edu", "homeCity", "pageUrl", "pointCountStr",
                        "popularityCountStr", "profession", "qq", "recommendCountStr", "region", "signature",
                        "silenceTimeStr", "tags", "teenagerPass", "wechat", "zcoolAge"}) {
                    info.putIfAbsent(text, "");
                }
                return Routes.Response.json(Envelope.ok(info));
            }
        });
    }
}
