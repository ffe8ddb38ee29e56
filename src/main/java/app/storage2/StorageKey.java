/*
 * Typed key descriptor for StorageManager2.put and get. name is the stored JSON key, and
 * defaultValue is what get returns when the key is absent. type picks the typed access path.
 * isPrivate sends the key to the isolated storage instead of the main storage.
 */
package app.storage2;

public final class StorageKey<Type> {
    public static final StorageKey<String> GID = new StorageKey<>("GID", null, String.class);
    // the data finder's own stored gid record (Base64 JSON with "Id"), read by FakerGidProvider
    public static final StorageKey<String> GID2 = new StorageKey<>("GID2", null, String.class);
    /**
     * Unlike the other device ids, an absent OAID reads back as an empty string, not null.
     */
    public static final StorageKey<String> DEVICE_ID_OAID = new StorageKey<>("DEVICE_ID_OAID", "", String.class);

    public static final StorageKey<String> DEVICE_ID_VAID = new StorageKey<>("DEVICE_ID_VAID", null, String.class);

    public static final StorageKey<String> DEVICE_ID_AAID = new StorageKey<>("DEVICE_ID_AAID", null, String.class);

    public static final StorageKey<String> DEVICE_ID_ADVERTISINGID = new StorageKey<>("DEVICE_ID_ADVERTISINGID", null, String.class);

    /**
     * The stored name can differ from the constant; for example, ANDROID_ID is kept under
     * D_ANDROID_ID.
     */
    public static final StorageKey<String> ANDROID_ID = new StorageKey<>("D_ANDROID_ID", null, String.class);

    public static final StorageKey<String> GLOBAL_UUID = new StorageKey<>("D_G_UUID", null, String.class);

    public static final StorageKey<String> ADS_ENABLED = new StorageKey<>("O_ADS", null, String.class);

    public static final StorageKey<String> ANDROID_UPDATE_COUNT = new StorageKey<>("N_ANDROID_UPDATE_COUNT", null, String.class);


    public static final StorageKey<Long> LAST_TIME_GET_APPS = new StorageKey<>("LAST_TIME_GET_APPS", 0L, Long.class);

    public static final StorageKey<Long> LAST_TIME_LAUNCH_STARTED = new StorageKey<>("LAST_TIME_LAUNCH_STARTED", 0L, Long.class);


    /**
     * The private keys go to the isolated storage and are still written after StorageManager2 is
     * closed.
     */
    public static final StorageKey<String> SWITCHER = new StorageKey<>("SWITCHER", "", String.class, true);

    public static final StorageKey<String> CLOUD_CONTROL = new StorageKey<>("CLOUD_CONTROL", "", String.class, true);

    public static final StorageKey<String> EVENT_COUNT = new StorageKey<>("I_EVENT_COUNT_L", "", String.class, true);

    public boolean isPrivate;
    public Type defaultValue;
    public String name;
    /**
     * Only String, Integer, Long and Boolean are handled; put throws IllegalArgumentException for
     * any other type, and get returns null.
     */
    public Class<Type> type;

    /**
     * Keys built with this constructor are never private.
     */
    public StorageKey(String name, Type defaultValue, Class<Type> type) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
        this.isPrivate = false;
    }

    public StorageKey(String name, Type defaultValue, Class<Type> type, boolean isPrivate) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
        this.isPrivate = isPrivate;
    }
}
