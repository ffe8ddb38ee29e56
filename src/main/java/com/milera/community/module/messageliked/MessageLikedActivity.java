package com.milera.community.module.messageliked;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * Messages of likes on the member's works and articles (the push's type 8), one row per like.
 */
public class MessageLikedActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MessageLikedActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        DynamicFragment fragment = MessageLikedViewFragment.newInstance();
        return fragment;
    }
}
