package c.v.g.e.b.util;

import d.l.b.Intrinsics;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Bundles a list, its ordering and a priority. The given list itself is stored, not a copy.
 */
public final class OrderedQueue<E> {
  public final int priority;

  public final LinkedList<E> queue;

  public final Comparator<E> comparator;

  public OrderedQueue(int priority, LinkedList<E> list, Comparator<E> comparator) {
    Intrinsics.f(list, "list");
    Intrinsics.f(comparator, "comparator");
    this.priority = priority;
    this.queue = list;
    this.comparator = comparator;
  }
}
