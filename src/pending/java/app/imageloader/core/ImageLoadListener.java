package app.imageloader.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import c.f.a.o.f_2;
import c.f.a.o.k.i_2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.milera.common.widget.image.ImageLoaderView;

/**
 * Attached to every request that ImageLoaderRequest.into() builds; both methods return false.
 */
public class ImageLoadListener implements f_2 {
	
	public final ImageLoaderView imageView;
	public final ImageLoaderRequest request;

    public ImageLoadListener(DefaultImageLoaderApi imageLoaderApi, ImageLoaderView localImageView, ImageLoaderRequest localImageLoaderRequest) {
    	imageView = localImageView;
    	request = localImageLoaderRequest;
    }

    @Override
    public boolean g(@Nullable GlideException e, Object model, i_2 target, boolean isFirstResource) {
    	// A failure scale type of 6 leaves the view's current scale type in place.
    	if (imageView.getFailureScaleType() != 6) {
    		imageView.setScaleType(ImageLoaderRequest.toScaleType(imageView.getFailureScaleType()));
    	}
        return false;
    }

    @Override
    public boolean i(Object resource, Object model, i_2 target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable)resource;
        return false;
    }
}
