package com.milera.thirdplatform.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * The share sheet of one's own profile: the share targets only, nothing to report.
 */
public class ZcoolShare3 extends ZcoolShare {

    public static Builder createBuilder3(Activity activity, FragmentManager fragmentManager) {
        return new Builder(activity, fragmentManager, new ZcoolShare3());
    }

    @Override
    protected void addItems() {
        addShareItems();
    }
}
