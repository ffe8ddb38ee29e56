/*
 * Contract exposing a single boolean check, isAvailable, for implementers to answer.
 */
package c.v.g.e.b.services;

public abstract interface Availability {
  public abstract boolean isAvailable();
}
