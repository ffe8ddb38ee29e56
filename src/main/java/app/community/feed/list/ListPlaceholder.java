/*
 * Final class with no members; it holds no state and does nothing.
 */
package app.community.feed.list;

public final class ListPlaceholder {
}
