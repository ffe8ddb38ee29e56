/*
 * Keeps the control-config state in static fields: callbackState supplies the Application and
 * listener, configBean holds the parsed settings, and cachedConfig holds the last raw config.
 * applyConfig does nothing until callbackState with an application is set. Once it is set,
 * applyConfig writes a non-empty config to the mtac_cc_config file in the app's files directory,
 * caches it and reparses configBean. getVersion reads that file back, and getName returns the
 * cached string.
 */
package pelvibex;

import android.app.Application;
import android.text.TextUtils;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.services.NamedService;
import app.misc.util.AppUtils3;

import app.outline.StringFormatter;

import com.renvozo.library.appcia.control.MTControlBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 云控感知
 */
public final class PelviBexManager implements NamedService {

  public static final PelviBexManager INSTANCE = new PelviBexManager();

  public static ControlState callbackState;

  public static ControlBeanHolder configBean = new ControlBeanHolder();

  public static final class ControlState {
    public ControlConfigListener listener;
    public Application application;

  }

  public static String cachedConfig = "";

  @Override
  public String getVersion() {
    Application application = null;
    if (callbackState != null) {
      application = callbackState.application;
    }

    if (application == null) {
      return "";
    }
    return AppUtils3.readMappedString(new File(application.getFilesDir(), "mtac_cc_config"));
  }

  @Override
  public String getName() {
    return cachedConfig;
  }

  public static final void applyConfig(PelviBexManager instance, String config) {
    Application application = null;
    if (callbackState != null) {
      application = callbackState.application;
    }

    if (application == null) {
      return;
    }

    Logger2.debug("MTPelviBex", "fetchControlConfig: " + config);

    String key = "mtac_cc_config";
    File file = new File(application.getFilesDir(), key);
    // An empty config is not written to the file, but it is still cached and parsed below.
    if (TextUtils.isEmpty(config)) {
      Logger2.w("FCU", StringFormatter.concat("input param is error value=", config));
    } else {
      try {
        AppUtils3.writeMappedBytes(file, config.getBytes(StandardCharsets.UTF_8), 4096);
      } catch (Throwable e) {
        // A write failure is logged and does not stop the config from being cached and parsed.
        Logger2.log(6, "FCU", e, "getBytes error!");
      }
    }

    cachedConfig = config;

    String content = MTControlBean.ConfigParser.INSTANCE.parseResponse(config);
    configBean.parseConfig(content);
  }
}
