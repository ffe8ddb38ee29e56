/*
 * Finds shared objects by name in a static map. getService returns null for an unknown name and
 * casts without checking, so a wrong T fails only where the caller uses the result.
 */
package c.v.g.e.b.services;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ServiceRegistry {
  public static final ServiceRegistry INSTANCE = null;

  public static final HashMap<String, Object> services = new HashMap(5);

  public static final <T> T getService(String serviceName) {
    Intrinsics.checkNotNullParameter(serviceName, "serviceName");
    return (T) services.get(serviceName);
  }
}
