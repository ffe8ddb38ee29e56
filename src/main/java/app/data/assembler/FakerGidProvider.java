/*
 * Loads a stored id back into memory when run. It reads the GID2 entry from the shared storage,
 * Base64-decodes it, parses the UTF-8 text as a JSON object and copies its "Id" value into the
 * static GidReceiver.gid. The write happens while holding the owner instance's lock.
 */
package app.data.assembler;

import android.text.TextUtils;
import android.util.Base64;

import app.log2.Logger2;
import app.misc.util.JsonWrapper;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.tracking.log.TrackLogger;
import app.utils.SdkUtilsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FakerGidProvider implements Runnable {

    public final GidReceiver owner;

    public FakerGidProvider(GidReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GidReceiver obj = owner;
        Intrinsics.checkNotNullParameter(obj, "this$0");
        StorageManager2 bag = DataFinderContext.config;
        String bundleDataStr = bag == null ? null : bag.get(StorageKey.GID2);
        // When the storage is null or the entry is empty, gid is left unchanged.
        if (!TextUtils.isEmpty(bundleDataStr)) {
            try {
                byte[] raw = Base64.decode(bundleDataStr, 0);
                Intrinsics.checkNotNullExpressionValue(raw, "decode(storedGid, Base64.DEFAULT)");
                JsonWrapper wpr = (JsonWrapper) SdkUtilsKt.parseJsonObject(new String(raw, Charsets.UTF_8));
                // An absent "Id" key yields null, which still overwrites any earlier gid.
                String id = wpr.getString("Id", null);
                synchronized (obj) {
                    GidReceiver.gid = id;
                }
            } catch (Exception e) {
                String x = Intrinsics.stringPlus("error", e);
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", "FakerGidProvider", x);
            }
        }
    }

}
