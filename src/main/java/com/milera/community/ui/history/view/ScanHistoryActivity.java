/*
 * An activity that hosts one feed fragment in its container plus a back button. initViews creates
 * the fragment once with a type argument of 101, adds it if it is not yet attached or shows it
 * otherwise, and wires the return icon to BackClickListener. Views are looked up through a
 * per-activity cache.
 */
package com.milera.community.ui.history.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.ui.history.vm.ScanHistoryViewModel;
import com.milera.community.ui.mivito.view.MiviToFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ScanHistoryActivity extends CommonBaseActivity {
    public MiviToFragment feedFragment;
    public Map<Integer, View> viewCache36 = new LinkedHashMap<>();

    /**
     * Contexts other than an Activity need FLAG_ACTIVITY_NEW_TASK, because they have no task to
     * launch into.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, ScanHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_history;
    }

    @Override
    public void initViews() {
        // Reusing the field keeps a second initViews call from building another fragment.
        if (this.feedFragment == null) {
            MiviToFragment miviToFragment = new MiviToFragment();
            Bundle args = new Bundle();
            args.putInt("type", 101);
            miviToFragment.setArguments(args);
            this.feedFragment = miviToFragment;
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        Fragment fragment = this.feedFragment;
        if (fragment != null) {
            // Adding an already added fragment again would throw, so an attached one is only
            // shown.
            if (!fragment.isAdded()) {
                transaction.add(
                    R.id.mFlHis,
                    this.feedFragment,
                    MiviToFragment.class.getSimpleName()
                );
            } else {
                transaction.show(this.feedFragment);
            }
            // Unlike commit, this does not throw if the activity state has already been saved, but
            // the change can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

        ImageView mIvReturn = (ImageView) findViewCached(R.id.mIvReturn);
        mIvReturn.setOnClickListener(new BackClickListener(mIvReturn, 1000, this));
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(ScanHistoryViewModel.class);
    }

    /**
     * Found views are stored in viewCache36; ids with no matching view return null and are looked
     * up again on the next call.
     */
    @Override
    public View findViewCached(int item) {
        Map<Integer, View> viewCache = this.viewCache36;
        View mView = viewCache.get(item);
        if (mView == null) {
            View childView = this.findViewById(item);
            if (childView != null) {
                viewCache.put(item, childView);
                mView = childView;
            }
        }
        return mView;
    }
}
