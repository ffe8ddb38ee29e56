/*
 * Contract for reporting a service's name and version as strings.
 */
package c.v.g.e.b.services;

public abstract interface NamedService {
  public abstract String getName();

  public abstract String getVersion();
}
