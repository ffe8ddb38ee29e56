/*
 * Glide callback that applies the view's failure scale type when a load fails. Both callbacks
 * return false, which leaves Glide to set the error drawable or the loaded image on the target
 * itself.
 */
package app.imageloader.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.milera.common.widget.image.ImageLoaderView;

public class ImageLoadListener implements RequestListener {
	
	public final ImageLoaderView imageView;
	public final ImageLoaderRequest request;

    public ImageLoadListener(DefaultImageLoaderApi imageLoaderApi, ImageLoaderView localImageView, ImageLoaderRequest localImageLoaderRequest) {
    	imageView = localImageView;
    	request = localImageLoaderRequest;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
    	// With value 6 the view keeps whatever scale type it already had.
    	if (imageView.getFailureScaleType() != 6) {
    		imageView.setScaleType(ImageLoaderRequest.toScaleType(imageView.getFailureScaleType()));
    	}
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable)resource;
        return false;
    }
}
