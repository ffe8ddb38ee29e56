/*
 * Reads and writes push connection settings stored in the "mt_push.config" preferences through
 * CommonUtils, through one shared instance. Getters return the stored value or a default ("" or
 * false); setters return this so calls can be chained.
 */
package push.connection;

import android.content.Context;
import android.text.TextUtils;

import app.pay.CommonUtils;
import app.push2.PushUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PushConnectionConfig {

  /**
   * Static and not final, so it can be replaced at runtime.
   */
  public static PushConnectionConfig instance = new PushConnectionConfig();
  public ArrayList<String> ipAddresses = new ArrayList<>();

  public String getClientId(Context context) {
    String clientId = CommonUtils.getStringPref(context, "mt_push.config",
        "key_client_id_", "");
    return clientId;
  }

  /**
   * Loads the comma-separated address list from preferences only while the cached list is empty,
   * so "a,b" becomes ["a","b"] on the first call and later preference changes are not seen. The
   * cached list itself is returned, so a caller that changes it changes the cache.
   */
  public ArrayList<String> getIpAddressList(Context context) {
    if (ipAddresses == null) {
      ipAddresses = new ArrayList<>();
    }
    try {
      if (ipAddresses.size() == 0) {
        String addressStr = CommonUtils.getStringPref(context, "mt_push.config",
            "key_ip_address_list", "");
        if (!TextUtils.isEmpty(addressStr)) {
          String[] addressArray = addressStr.split(",");
          ipAddresses.addAll(Arrays.asList(addressArray));
        }
      }
    } catch (Exception e) {
      // A failed load is only logged; the list is returned as it stands.
      PushUtils.getLogger().e(e);
    }

    return ipAddresses;
  }

  public String getToken(Context context) {
    String token = CommonUtils.getStringPref(context, "mt_push.config",
        "key_token_", "");
    return token;
  }

  public boolean isDebug(Context context) {
    return CommonUtils.getBooleanPref(context, "mt_push.config",
        "key_debug", false);
  }

  public PushConnectionConfig setCurrentIpIndex(Context context, int index) {
    CommonUtils.putIntPref(context, "mt_push.config",
        "key_cur_ip_address_index_", index);
    return this;
  }

  public PushConnectionConfig setRequestTokenFlag(Context context, boolean flag) {
    CommonUtils.putBooleanPref(context, "mt_push.config",
        "key_request_token_flag_", flag);
    return this;
  }
}
