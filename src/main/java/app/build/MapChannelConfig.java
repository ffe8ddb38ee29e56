/*
 * Wraps a channel config map and takes its channel entry out once, at construction.
 */
package app.build;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Channel with map.
 */
public class MapChannelConfig extends ChannelBase {
  public final String channel;
  public final Map<String, Object> configMap;

  public MapChannelConfig(@NonNull final Map<String, Object> configMap) {
    this.configMap = configMap;
    // A missing channel entry gives null; a value that is not a String throws ClassCastException
    // here.
    channel = (String) configMap.get("channel");
  }
}
