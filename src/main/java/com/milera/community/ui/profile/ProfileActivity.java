/*
 * Hosts a MineFragment in mFlContent for the user given by the launch extras. start packs the ids
 * into m_uid and z_uid. initViews reads them back, reuses a MineFragment already registered under
 * its class-name tag or creates a new one, and then adds or shows it in one transaction. finish
 * and onBackPressed drop the fragment reference. findViewCached memoizes findViewById by id.
 */
package com.milera.community.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.mine.listener.NoOpFloatAction;

import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;
import com.milera.community.ui.mine.view.MineFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProfileActivity extends CommonBaseActivity {
    /**
     * These keys match the literal extra names written in start.
     */
    private static final String     PARAM_M_UID = "m_uid";
    private static final String   PARAM_Z_UID = "z_uid";
    public       MineFragment    mineFragment;
    public       int           uid;
    public       String          zUid;
        public Map<Integer, View> viewCache;

    /**
     * zUid starts as "" and is replaced in initViews.
     */
    public ProfileActivity() {
        Map<Integer, View> linkedHashMap = new LinkedHashMap<>();
        this.viewCache = linkedHashMap;
        this.zUid = "";
    }

    /**
     * mid goes into the z_uid extra and uid into m_uid. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
     */
    public static final void start(Context context, String mid, int uid) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mid, "mid");
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("m_uid", uid);
        intent.putExtra("z_uid", mid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        this.mineFragment = null;
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void initViews() {
        // Defaults to 0 when the m_uid extra is absent.
        this.uid = getIntent().getIntExtra(PARAM_M_UID, 0);
        // String.valueOf turns a missing z_uid extra into the four-character string "null", not
        // Java null.
        this.zUid = String.valueOf(getIntent().getStringExtra(PARAM_Z_UID));
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "supportFragmentManager.beginTransaction()");
        if (this.mineFragment == null) {
            // The tag is the same simple class name used when adding at 440. If the
            // FragmentManager already holds that fragment, for example after the activity is
            // recreated, it is reused instead of a second one being added.
            this.mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
        }
        if (this.mineFragment == null) {
            this.mineFragment = MineFragment.Companion.newInstance(this.zUid, this.uid, 1001, NoOpFloatAction.INSTANCE);
        }
        Fragment fragment = this.mineFragment;
        Intrinsics.checkNotNull(fragment);
        // An instance that is already added only needs showing. Adding it again would put it into
        // the container twice.
        if (!fragment.isAdded()) {
            MineFragment fragmentToAdd = this.mineFragment;
            Intrinsics.checkNotNull(fragmentToAdd);
            beginTransaction.add((int) R.id.mFlContent, (Fragment) fragmentToAdd, MineFragment.class.getSimpleName());
        } else {
            MineFragment fragmentToShow = this.mineFragment;
            Intrinsics.checkNotNull(fragmentToShow);
            beginTransaction.show(fragmentToShow);
        }
        // The transaction commits even if the activity state has already been saved. The change
        // may then be missing if that saved state is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public CommonVM createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    @Override
    public View findViewCached(int i) {
        View view = this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById == null) {
            return null;
        }
        Map<Integer, View> map = this.viewCache;
        map.put(i, findViewById);
        return findViewById;
    }

    @Override
    public void onBackPressed() {
        // The reference is cleared before the back press is handled, as in finish.
        this.mineFragment = null;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
    }
}
