/*
 * Holds a priority, a LinkedList and a Comparator together without sorting anything; the list is
 * kept by reference, and a null list or comparator is rejected.
 */
package c.v.g.e.b.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.LinkedList;

public final class OrderedQueue<E> {
  public final int priority;

  public final LinkedList<E> queue;

  public final Comparator<E> comparator;

  public OrderedQueue(int priority, LinkedList<E> list, Comparator<E> comparator) {
    Intrinsics.checkNotNullParameter(list, "list");
    Intrinsics.checkNotNullParameter(comparator, "comparator");
    this.priority = priority;
    this.queue = list;
    this.comparator = comparator;
  }
}
