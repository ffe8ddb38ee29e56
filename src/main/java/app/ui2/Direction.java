/*
 * Four directions, whose declaration order fixes each ordinal, from DOWN 0 to RIGHT 3.
 */
package app.ui2;

public enum Direction {
  DOWN(),
  UP(),
  LEFT(),
  RIGHT();
}
