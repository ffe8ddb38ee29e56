/*
 * Captures a scene's type, parameters, trace mode and tag. On run, it records the process's
 * current total PSS as a SceneParams entry in one of SceneRegistry's three maps, chosen by trace
 * mode.
 */
package memory.monitor;

import android.os.Debug;

import c.v.g.e.b.logging.Logger2;

import c.v.g.e.b.util.MemoryUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class BeginTraceTask implements Runnable {

    public final int $sceneType;
    public final Map $tagParams;
    public final int $traceMode;
    public final String $tag;

    public BeginTraceTask(int sceneType, Map tagParams, int traceMode, String tag) {
        this.$sceneType = sceneType;
        this.$tagParams = tagParams;
        this.$traceMode = traceMode;
        this.$tag = tag;
    }

    @Override
    public final void run() {
        HashMap<String, SceneParams> hashMap;
        int sceneType = this.$sceneType;
        Map map = this.$tagParams;
        int traceMode = this.$traceMode;
        String tag = this.$tag;
        Intrinsics.checkNotNullParameter(map, "$tagParams");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        MemoryUtils memoryUtils = MemoryUtils.INSTANCE;
        // Debug.getPss() reports kilobytes, so multiplying by 1024 gives bytes: 51200 becomes
        // 52428800. A non-positive result logs a warning and records nothing.
        long totalPss = Debug.getPss() * 1024L;
        if (totalPss <= 0) {
            Logger2.warn("MtMemory", Intrinsics.stringPlus("beginTrace fail, totalPss:", Long.valueOf(totalPss)));
            return;
        }
        SceneParams.Builder builder = new SceneParams.Builder(sceneType, totalPss);
        builder.params = map;
        SceneParams sceneParams = new SceneParams(builder);
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(sceneParams, "sceneParamsBean");
        // Same mapping as SceneRegistry.endScene: modes 1 and 2 have their own maps and any other
        // value goes to the default map. put replaces an earlier entry for the same tag.
        if (traceMode == 1) {
            hashMap = SceneRegistry.endScene;
        } else if (traceMode != 2) {
            hashMap = SceneRegistry.defaultScenes;
        } else {
            hashMap = SceneRegistry.typeTwoScenes;
        }
        hashMap.put(tag, sceneParams);
    }
}
