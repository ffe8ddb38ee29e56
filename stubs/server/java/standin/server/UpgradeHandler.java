// Part of the stand-in backend server (see StandInServer): the app-update check of the community
// API (CommunityApi.checkUpgrade) and the download of the APK it names.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** GET /v4.0.1/upgrade and GET /download/apk/{version}.apk. */
final class UpgradeHandler implements Handler {

    private final Store store;
    private final StandInServer server;

    UpgradeHandler(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/upgrade", request -> {
            Store.Release release = store.releaseAbove(request.query.get("curVersion"));
            if (release == null) {
                return Routes.Response.json(Envelope.ok(null));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("version", release.version);
            bean.put("upgradeDesc", release.description);
            // UpgradeVersion: 1 suggested, 2 mandatory (0, no upgrade, is answered with no data)
            bean.put("forceUpgrade", release.force ? 2 : 1);
            bean.put("downloadUrl", server.baseUrl() + "/download/apk/" + release.version + ".apk");
            bean.put("installPackageMd5", release.md5());
            return Routes.Response.json(Envelope.ok(bean));
        });
        routes.add("GET", "/download/apk/{file}", request -> {
            String file = request.pathParams.get("file");
            Store.Release release = store.release(file.endsWith(".apk") ? file.substring(0, file.length() - 4) : file);
            if (release == null) {
                return new Routes.Response(404, "text/plain", new byte[0]);
            }
            return new Routes.Response(200, "application/vnd.android.package-archive", release.apk);
        });
    }
}
