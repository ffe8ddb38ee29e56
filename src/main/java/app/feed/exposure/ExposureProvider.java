package app.feed.exposure;

import kotlin.collections.CollectionsKt;

import java.util.Map;

public abstract class ExposureProvider {

    /**
     * Default returns an empty map; subclasses override to supply their own exposure fields.
     */
    public Map<String, Object> assembleExposureMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }
}
