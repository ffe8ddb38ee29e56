/*
 * A value type whose equals counts the same reference, or any other H5CommentBean, as equal,
 * because each field check compares null with null. Its toString returns one fixed text whatever
 * the instance holds.
 */
package app.comment.ui.model;

import kotlin.jvm.internal.Intrinsics;

public final class H5CommentBean {
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof H5CommentBean)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public String toString() {
        return "H5CommentBean(author=null, bottom=0, content=null, createTimeStr=null, id=null, isMyLike=false, likeCount=0, recommend=0, replyCount=0)";
    }
}
