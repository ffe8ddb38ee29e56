// Stand-in for MMKV (com.tencent:mmkv), whose storage is native code that does not load on the JVM
// under Robolectric: the members the app calls, each MMKV id kept in an Android SharedPreferences
// file of the same name.
package com.tencent.mmkv;

/** Receives MMKV's log lines and decides how damaged files are recovered. */
public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
