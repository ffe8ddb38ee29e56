/*
 * Holds one comment as received and converts it into a TrustedComment2, copying each field and
 * renaming the snake_case ones to camelCase.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedComment2;

@Keep
public class NetComment2 {

    public int id;

    public int auth_id;

    public String auth_name;

    public String auth_avatar;

    public String content;

    public String time_comment;

    public NetComment2 reply;

    public TrustedComment2 toTrustedComment2() {
        TrustedComment2 comment = new TrustedComment2();
        comment.id = id;
        comment.authId = auth_id;
        comment.authName = auth_name;
        comment.authAvatar = auth_avatar;
        comment.content = content;
        comment.timeComment = time_comment;
        // A nested reply is converted by this same method, so a chain of two replies yields two
        // nested TrustedComment2 objects. Without a reply, the field is left as TrustedComment2
        // sets it.
        if (reply != null) {
            comment.reply = reply.toTrustedComment2();
        }
        return comment;
    }
}
