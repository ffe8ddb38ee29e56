/*
 * Hosts the profile-completion screen: the activity supplies a bare FrameLayout as content and
 * PerfectInfoViewFragment as its fragment, and carries the user id and two tokens as intent
 * extras.
 */
package com.milera.community.module.session.perfectinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class PerfectInfoActivity extends BaseActivity {

  /**
   * The extra keys must match the ones PerfectInfoViewFragment.onCreate reads, and that method
   * reads only extra.userId and extra.text1. CLEAR_TOP removes any activities above an existing
   * instance of this activity in the task.
   */
  public static Intent startIntent(Context context, int userId, String appToken, String sessionToken) {
    Intent intent = new Intent(context, PerfectInfoActivity.class);
    intent.putExtra("extra.userId", userId);
    intent.putExtra("extra.text1", appToken);
    intent.putExtra("extra.text2", sessionToken);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override
  protected View createDefaultContentView() {
    FrameLayout contentView = new FrameLayout(this);
    contentView.setId(R.id.okandroid_content);
    return contentView;
  }

  @Override
  protected DynamicFragment createDynamicFragment() {
    return PerfectInfoViewFragment.newInstance();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState means the base activity restores no saved state,
    // including saved fragments, when it is recreated.
    super.onCreate(null);
  }

}
