package analytics.event;

import analytics.params.ParamEvent;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * The analytics client as AnalyticsFacade and the initializers call it: records events, holds the
 * gid and user id, and switches reporting on or off.
 */
public interface EventAgent extends SwitchHolder {

    void trackEvent(ParamEvent event);

    String getGid();

    int getGidStatus();

    void setUserId(String userId);

    void switchOn(boolean enabled, Switcher... switchers);

    void setBaseMode(boolean baseMode);
}
