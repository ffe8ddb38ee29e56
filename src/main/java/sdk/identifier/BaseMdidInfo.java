/*
 * Snapshots three device identifier strings from the config's collector storage at construction
 * and renders them as text.
 */
package sdk.identifier;

import analytics.core.protocol.config.SdkConfig;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.outline.StringFormatter;

public class BaseMdidInfo {
    public String oaid;
    public String vaid;
    public String aaid;

    public BaseMdidInfo(SdkConfig builder) {
        // Values are read once, so later storage changes do not reach this object.
        StorageManager2 storage = builder.getCollectorSettings();
        this.oaid = storage.get(StorageKey.DEVICE_ID_OAID);
        this.vaid = storage.get(StorageKey.DEVICE_ID_VAID);
        this.aaid = storage.get(StorageKey.DEVICE_ID_AAID);
    }

    @Override
    public String toString() {
        // Each label carries an m prefix that the field names lack, and each value sits in single
        // quotes.
        StringBuilder sb = StringFormatter.newBuilder("BaseMdidInfo{mOaid='");
        StringFormatter.appendValueCharText(sb, this.oaid, '\'', ", mVaid='");
        StringFormatter.appendValueCharText(sb, this.vaid, '\'', ", mAaid='");
        return StringFormatter.appendValueCharsToString(sb, this.aaid, '\'', '}');
    }
}
