/*
 * Builds the player control bar by inflating its layout resource straight into this
 * ConstraintLayout; attachToRoot is true, so the inflated views become direct children here.
 */
package com.milera.community.widgets.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milera.community.R;

import java.util.LinkedHashMap;

public final class MtPlayerControlView extends ConstraintLayout {
    public MtPlayerControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new LinkedHashMap();
        LayoutInflater.from(context).inflate(R.layout.view_mt_player_control, this, true);
    }
}
