/*
 * Base class for uri-driven scripts that act on an activity and a web view, plus a Launcher helper
 * that opens a url. Launcher first lets UrlOpenHelper try the url as an interceptor, command or
 * script. Only if that fails and the url begins with "http" does it start WebViewH5Activity, with
 * the page options as intent extras. openWebViewDefault fills in unset arguments from a bit mask,
 * which lets short callers such as the two-argument openWebView rely on fixed defaults.
 */
package app.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.misc.util.AppUtils3;
import app.webview.base.ScriptBase;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;
import com.milera.community.web.WebViewH5Activity;

import kotlin.text.StringsKt;

import java.util.HashMap;

public abstract class ActivityLauncher extends ScriptBase {

  /**
   * Shared Launcher instance; the two-argument openWebView routes through it.
   */
  public static final Launcher Companion = new Launcher();

  public ActivityLauncher(Activity activity, CommonWebView webView, Uri uri) {
    super(activity, webView, uri);
  }

  /**
   * Defaults to false; subclasses may override it.
   */
  public boolean isInterceptable() {
    return false;
  }

  public static final class Launcher {
    public Launcher() {
    }

    public final boolean openWebView(Context context, String url, boolean showTitle, String title, boolean showTop,
                                    boolean removeShadow, boolean backButton, boolean shareButton,
                                    boolean needPublish, boolean needCache, HashMap<String, String> modularInfo) {
      LogUtils.dTag("MeituScript", "scheme=" + url);
      Activity activity = null;
      if (context != null) {
        Activity contextActivity = AppUtils3.getActivity(context);
        // An activity that is finishing or gone is treated like having no context, so the method
        // returns false.
        if (contextActivity != null && !AppUtils3.isActivityGone(contextActivity)) {
          activity = contextActivity;
        }
      }
      if (activity != null && UrlOpenHelper.tryOpenUrl(activity, url)) {
        return true;
      } else if (activity == null || !((url != null && StringsKt.startsWith(url, "http", false)) || (url != null && StringsKt.startsWith(url, "https", false)))) {
        return false;
      } else {
        Intent intent = new Intent(activity, WebViewH5Activity.class);
        intent.putExtra("extra_online_html_file", url);
        intent.putExtra("extra_is_need_show_title", showTitle);
        intent.putExtra("extra_key_title_text", title);
        intent.putExtra("tag_key_should_show_top_menu", showTop);
        intent.putExtra("extra_is_need_show_back_icon", backButton);
        intent.putExtra("tag_key_cancel_shadow_for_toolbar", removeShadow);
        intent.putExtra("extra_is_need_show_share_icon", shareButton);
        intent.putExtra("extra_need_publish_view", needPublish);
        intent.putExtra("extra_need_cache", needCache);
        // The modular info extra is added only when a map is given.
        if (modularInfo != null) {
          intent.putExtra("tag_key_sub_modular_info", modularInfo);
        }
        activity.startActivity(intent);
        return true;
      }
    }

    /** Opens url with the default page options (Kotlin callers: ActivityLauncher.Launcher.openWebView(context, url)). */
    public static boolean openWebView(Context context, String url) {
      // 0x1FE sets bits 0x2 through 0x100, so each option takes its default: title shown, no title
      // text, no top menu, shadow kept, back icon shown, no share icon, no publish view, cache on.
      // Bit 0x200 is clear, but modularInfo is passed as null anyway.
      return openWebViewDefault(Companion, context, url, false, null, false, false, false, false, false, false, null, 0x1FE);
    }

    // Arguments whose bit is set in mask take their default values
    public static boolean openWebViewDefault(Launcher launcher, Context context, String url, boolean showTitle, String title,
                                             boolean showTop, boolean removeShadow, boolean backButton, boolean shareButton,
                                             boolean needPublish, boolean needCache, HashMap modularInfo, int mask) {
      // Each mask bit replaces one argument in order: 0x2 showTitle=true, 0x4 title=null, 0x8
      // showTop=false, 0x10 removeShadow=false, 0x20 backButton=true, 0x40 shareButton=false, 0x80
      // needPublish=false, 0x100 needCache=true, 0x200 modularInfo=null. Bit 0x1 is not read.
      return launcher.openWebView(context, url, (mask & 2) != 0 ? true : showTitle, (mask & 4) != 0 ? null : title,
          (mask & 8) != 0 ? false : showTop, (mask & 0x10) != 0 ? false : removeShadow,
          (mask & 0x20) != 0 ? true : backButton, (mask & 0x40) != 0 ? false : shareButton,
          (mask & 0x80) != 0 ? false : needPublish, (mask & 0x100) != 0 ? true : needCache, (mask & 0x200) != 0 ? null : modularInfo);
    }
  }
}
