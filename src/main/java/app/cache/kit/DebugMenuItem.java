/*
 * Contract for a debug menu entry: a string-resource label and a drawable icon.
 */
package app.cache.kit;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface DebugMenuItem {

    @StringRes
    int getName();

    @DrawableRes
    int getIcon();
}
