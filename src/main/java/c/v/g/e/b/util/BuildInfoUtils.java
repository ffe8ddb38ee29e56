/*
 * Returns a cached projectName/number/build-number string read from EvaConfig, or an empty string
 * when it cannot be built.
 */
package c.v.g.e.b.util;

import android.content.Context;

import androidx.annotation.RestrictTo;

import app.build.BuildInfo;
import app.build.EvaConfig;
import c.v.g.e.b.logging.Logger2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BuildInfoUtils {
  public static String buildInfo;

  public static String getBuildInfo(Context context) {
    if (buildInfo != null) {
      return buildInfo;
    }

    if (context == null) {
      return "";
    }

    try {
      BuildInfo bi = EvaConfig.getBuildInfo(context);
      if (bi != null) {
        // E.g. demo and 12 give demo/number/12; a null BuildInfo keeps the cache null, so later
        // calls try again.
        buildInfo = bi.projectName + "/" + "number" + "/" + bi.number;
      }
    } catch (Throwable t) {
      Logger2.log(4, "BuildInfoUtils", t, "get bi failute!");
      // Caching the empty string means a failure is never retried, since only null marks the value
      // as not yet computed.
      buildInfo = "";
    }

    if (buildInfo == null) {
      return "";
    }

    return buildInfo;
  }
}
