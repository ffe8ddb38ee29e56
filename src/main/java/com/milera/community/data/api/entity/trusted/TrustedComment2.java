/*
 * A comment with flat author fields; reply points to another comment of the same type, so replies
 * nest.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings({"unused", "RedundantSuppression"})
public class TrustedComment2 {

    public int id;
    public int authId;
    public String authName;
    public String authAvatar;
    public String content;
    public String timeComment;
    public TrustedComment2 reply;
}
