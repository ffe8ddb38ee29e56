/*
 * Empty interface; AlbumLauncher keeps one implementation in a static field.
 */
package album.fetch.cursor;

public interface CallbackFactory  {
}
