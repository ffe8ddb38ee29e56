/*
 * Holds an index and a position, both starting at -1 until assigned.
 */
package app.player;

public class VideoMediaInfo {
    public int index = -1;
    public long position = -1;
}
