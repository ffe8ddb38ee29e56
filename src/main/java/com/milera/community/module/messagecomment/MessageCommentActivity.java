/*
 * Opens the comment-message screen by hosting a single message-comment fragment inside the shared
 * base activity.
 */
package com.milera.community.module.messagecomment;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MessageCommentActivity extends BaseActivity {

    /**
     * Builds an explicit intent with no extras, so callers need only a context.
     */
    public static Intent startIntent(Context context) {
        return new Intent(context, MessageCommentActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MessageCommentViewFragment.newInstance();
    }

}
