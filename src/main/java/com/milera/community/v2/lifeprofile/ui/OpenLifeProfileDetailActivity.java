/*
 * Callback an adapter implements so that row taps can open the detail screen.
 */
package com.milera.community.v2.lifeprofile.ui;

public interface OpenLifeProfileDetailActivity {

    boolean openLifeProfileDetailActivity(int position, LifeProfileListItemHelper.LifeListItem lifeListItem);

}
