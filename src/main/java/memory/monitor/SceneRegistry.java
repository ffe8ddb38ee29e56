/*
 * Keeps scenes in progress in three static maps keyed by tag, one for mode 1, one for mode 2 and
 * one for any other mode. beginScene measures and stores the scene asynchronously through
 * BeginTraceTask, while endScene removes on the caller's thread.
 */
package memory.monitor;

import app.concurrent.TaskExecutor;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class SceneRegistry {

    public static final SceneRegistry INSTANCE = new SceneRegistry();

    public static final HashMap<String, SceneParams> endScene = new HashMap<>(2);
    public static final HashMap<String, SceneParams> typeTwoScenes = new HashMap<>(2);
    public static final HashMap<String, SceneParams> defaultScenes = new HashMap<>(4);


    public final void beginScene(int traceMode, String tag, int sceneType, Map<String, String> map) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Copies the caller's map, or uses an empty map for null, so later changes by the caller
        // do not reach the queued task.
        HashMap hashMap = map == null ? new HashMap(0) : new HashMap(map);
        TaskExecutor.executeSafely(new BeginTraceTask(sceneType, hashMap, traceMode, tag));
    }

    public final void endScene(int traceMode, String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        HashMap<String, SceneParams> hashMap = null;
        if (traceMode == 1) {
            hashMap = endScene;
        } else if (traceMode != 2) {
            hashMap = defaultScenes;
        } else {
            hashMap = typeTwoScenes;
        }
        // The entry is added later on the executor, so an endScene that runs before that task
        // finishes finds nothing to remove.
        if (hashMap.containsKey(tag)) {
            hashMap.remove(tag);
        }
    }
}
