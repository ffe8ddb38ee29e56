// Stand-in for MMKV (com.tencent:mmkv), whose storage is native code that does not load on the JVM
// under Robolectric: the members the app calls, each MMKV id kept in an Android SharedPreferences
// file of the same name.
package com.tencent.mmkv;

/** Told when another process changed a multi-process store. */
public interface MMKVContentChangeNotification {
    void onContentChangedByOuterProcess(String mmapID);
}
