/*
 * Caches process-wide build info and channel config. getBuildInfo is synchronized and reads four
 * string resources once, with an empty-string default for each. getChannelConfig reads the channel
 * map from the installed package file until a read yields a non-null map, using double-checked
 * locking on lock. It then wraps that map in a MapChannelConfig that is kept for later calls.
 */
package app.build;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;

import app.misc.util.AppUtils3;

import com.renvozo.library.eva.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Provide access of Eva configs.
 */
public final class EvaConfig {
  public static final Object lock = new Object();
  public static BuildInfo buildInfo;
  public static ChannelSource channelConfig;
  /**
   * volatile so that the unlocked first check sees a fully published map.
   */
  public static volatile Map<String, Object> channelData;

  /**
   * Get build info.
   *
   * @param context Context
   * @return BuildInfo
   */
  @NonNull
  public static synchronized BuildInfo getBuildInfo(@NonNull final Context context) {
    if (buildInfo == null) {
      final Resources resources = context.getResources();

      final String timestamp = AppUtils3.getStringOrDefault(resources, R.string.eva_build_timestamp, "");
      final String number = AppUtils3.getStringOrDefault(resources, R.string.eva_build_number, "");
      final String type = AppUtils3.getStringOrDefault(resources, R.string.eva_build_type, "");
      final String projectName = AppUtils3.getStringOrDefault(resources, R.string.eva_project_name, "");

      buildInfo = new BuildInfo(timestamp, number, type, projectName);
    }
    return buildInfo;
  }

  /**
   * Get channel config.
   *
   * @param context Context
   * @return ChannelSource
   */
  @NonNull
  public static ChannelSource getChannelConfig(@NonNull final Context context) {
    if (channelConfig == null) {
      if (channelData == null) {
        synchronized (lock) {
          if (channelData == null) {
            try {
              // The reader gets the installed package path and the eva_is_verify boolean resource;
              // any exception is logged and leaves channelData null.
              channelData = AppUtils3.readChannelConfig(
                  context,
                  new File(context.getPackageResourcePath()),
                  context.getResources().getBoolean(R.bool.eva_is_verify)
              );
            } catch (final Exception e) {
              Log.e("Eva", "getChannelConfig failed.", e);
            }
          }
        }
      }
      // A local copy keeps the null check and the wrapped map the same even if channelData changes
      // between them.
      final Map<String, Object> data = channelData;
      if (data == null) {
        // This empty config is not stored, so a later call retries the read.
        return new MapChannelConfig(Collections.<String, Object>emptyMap());
      }
      channelConfig = new MapChannelConfig(data);
    }
    return channelConfig;
  }
}
