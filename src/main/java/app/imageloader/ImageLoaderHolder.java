/*
 * Process-wide slot for the image loader, which ImageLoaderRequest reads and casts.
 */
package app.imageloader;

import app.imageloader.core.ImageLoaderApi;

public class ImageLoaderHolder {
	public static ImageLoaderApi loader;
}
