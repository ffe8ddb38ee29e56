/*
 * Collects the screen and context values for one analytics event and flattens them into a map
 * keyed by parameter name. Callers set the public fields and then call toMap for each element.
 * Most unset fields are left out, while channel, first_page, platform_type and account_sdk_version
 * appear in every map.
 */
package app.analytics;

import account.AccountConfig;

import com.milera.account.analytics.ElementType;
import com.milera.account.analytics.ScreenName;

import java.util.HashMap;

public final class AnalyticsParams {

    public ScreenName screenName;
    public String carrierName;
    public Boolean isAgree;
    public String firstPage;
    public String prePage;
    public String scenesEnter;

    public final HashMap<String, Object> toMap(ElementType elementType) {
        HashMap<String, Object> map = new HashMap<>();
        if (elementType != null) {
            map.put("element_type", elementType.getValue());
        }
        ScreenName screenName = this.screenName;
        if (screenName != null) {
            map.put("screen_name", screenName.getValue());
        }

        // Always written, even when AccountConfig.lastToken is null, because HashMap stores a null
        // value.
        map.put("channel", AccountConfig.lastToken);

        String carrierName = this.carrierName;
        // An empty carrier name is dropped, unlike prePage and scenesEnter, which are added even
        // when empty.
        if (carrierName != null && carrierName.length() != 0) {
            map.put("carrier_name", carrierName);
        }

        if (isAgree != null) {
            map.put("is_agree", isAgree ? "1" : "0");
        }
        String firstPage = this.firstPage;
        // A missing or empty firstPage yields "1", and any non-empty value yields "0".
        if (firstPage == null || firstPage.length() == 0) {
            map.put("first_page", "1");
        } else {
            map.put("first_page", "0");
        }

        if (prePage != null) {
            map.put("pre_page", prePage);
        }

        if (scenesEnter != null) {
            map.put("scenes_enter", scenesEnter);
        }

        map.put("platform_type", "app");
        map.put("account_sdk_version", "1.0.0");
        return map;
    }
}
