/*
 * Empty CallbackFactory implementation, the starting value of AlbumLauncher.callbackFactory.
 */
package album.fetch.cursor;

public class DefaultCallbackFactory implements CallbackFactory  {
}
