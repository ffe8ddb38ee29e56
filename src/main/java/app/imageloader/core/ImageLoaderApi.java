/*
 * Marker type for the global loader, which into casts to DefaultImageLoaderApi.
 */
package app.imageloader.core;

public interface ImageLoaderApi {
}
