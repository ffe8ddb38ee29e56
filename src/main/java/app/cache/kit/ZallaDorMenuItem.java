/*
 * Debug menu entry with the launcher icon and the demand-form-dialog label; perform shows a
 * ZallaDorDialogFragment through the activity.
 */
package app.cache.kit;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;

public final class ZallaDorMenuItem extends BaseMenuItem {

    @Override
    public boolean perform(@NonNull Activity activity) {
        // Both newInstance arguments are empty strings.
        final ZallaDorDialogFragment zallaDorDialogFragment = ZallaDorDialogFragment
                .newInstance("", "");
        zallaDorDialogFragment.showIfActivity(activity);
        return true;
    }

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_demand_form_dialog;
    }
}
