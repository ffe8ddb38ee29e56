/*
 * Holds an ordered LinkedList of strings, with KEY_TOMBSTONE_ERROR supplying the key "tomb_err".
 * The setter rejects null, so the list is never null. The companion class holds no members.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

@Keep
public final class MtTombstoneErrorBean {
    public static final TombstoneErrorCompanion Companion = new TombstoneErrorCompanion(null);

    public static final String KEY_TOMBSTONE_ERROR = "tomb_err";
    private LinkedList<String> list = new LinkedList<>();

    public final LinkedList<String> getList() { return list; }

    public final void setList(LinkedList<String> list) { Intrinsics.checkNotNullParameter(list, "<set-?>"); this.list = list; }

    public static final class TombstoneErrorCompanion {
        public TombstoneErrorCompanion(DefaultConstructorMarker marker) {}
    }
}
