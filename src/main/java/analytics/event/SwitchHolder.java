/*
 * Contract for reading and setting switch states, along with app key, signature, channel and log
 * type.
 */
package analytics.event;

import androidx.annotation.RestrictTo;

import com.renvozo.library.analytics.base.content.Switcher;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SwitchHolder {

    String getAppKey();

    boolean isSwitchOn(Switcher key);

    String getAppSign();

    void setSwitches(boolean apply, Switcher... switchers);

    int getLogType();

    String getChannel();
}
