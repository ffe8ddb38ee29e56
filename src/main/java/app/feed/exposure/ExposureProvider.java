package app.feed.exposure;

import kotlin.collections.CollectionsKt;

import java.util.Map;

public abstract class ExposureProvider {

    /**
     * Default returns l_2.m(); subclasses override to supply their own exposure fields.
     */
    public Map<String, Object> assembleExposureMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }
}
