/*
 * Builds and starts a Glide load of a URL or resource into an ImageLoaderView. The caller sets
 * url, placeholderResId and scaleRatio first. into then picks a request manager for the context
 * and chooses the source. It combines the view's placeholder, error, scale-type and fade settings
 * with disk-cache rules before handing the request to Glide. The global loader's context supplies
 * the placeholder drawables and must be set first. toScaleType turns the view's integer scale
 * codes into ImageView scale types, and ImageLoadListener also uses it on failure.
 */
package app.imageloader.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.imageloader.ImageLoaderHolder;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.milera.common.R;
import com.milera.common.widget.image.ImageLoaderView;

public class ImageLoaderRequest {
	public String url;
	public Context context;
    /**
     * Used only when url is null and the value is positive.
     */
    public int placeholderResId;
    /**
     * Placeholder used when the view still has its default placeholder, while fallbackRes is the
     * error image when the view sets none.
     */
    public int placeholderRes;
    public ImageLoaderView imageView;
    public int fallbackRes;
    /**
     * Values strictly between 0 and 1 request a thumbnail at that fraction of the size, and the
     * default of 1 requests none.
     */
    public float scaleRatio;

    public ImageLoaderRequest(Context context){
        this.scaleRatio = 1f;
        this.context = context;
        this.fallbackRes = placeholderRes = R.drawable.shape_ic_placeholder;
    }

    public void into(ImageLoaderView imageView){
        this.imageView = imageView;
        DefaultImageLoaderApi imageLoader = ((DefaultImageLoaderApi) ImageLoaderHolder.loader);
        // Placeholder drawables below are loaded with this context, so loading before it is set
        // throws.
        if(imageLoader.context == null){
            throw new RuntimeException("没有初始化");
        }
        RequestManager requestManager = null;
        Context context = this.context;
            try{
                if(context == null) {
                    requestManager = null;
                }
                else {
                    // A null context, a finishing activity or an exception from Glide.with each
                    // leave the manager null, and the load is then skipped silently.
                    if(context instanceof Activity && ((Activity)context).isFinishing()){
                        requestManager = null;
                    }else {
                    	requestManager = com.bumptech.glide.Glide.with(this.context);
                    }
                }
            }catch (Exception ex){
                requestManager = null;
                ex.printStackTrace();
            }
            if(requestManager != null){
                RequestBuilder requestBuilder = null;
                if(this.url != null) {
                    // Remote URLs go through the optimizer with width and height 0, which only
                    // affect its cache key, and with gifs left unconverted, while local paths pass
                    // as they are.
                    String url = imageLoader.isLocalSource(this.url) ? this.url : ImageUrlOptimizer.getInstance().optimize(this.url, 0, 0, false);
                    requestBuilder = requestManager.asDrawable().load(url);
                }else if(this.placeholderResId > 0){
                    requestBuilder = requestManager.asDrawable().load(this.placeholderResId);
                }else {
                    requestBuilder = requestManager.asDrawable().load("");
                }
                // Integer.MIN_VALUE is Glide's original-size marker, so the image is decoded at
                // full size rather than at the view's size.
                requestBuilder = (RequestBuilder) requestBuilder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                if(this.scaleRatio > 0.0f && this.scaleRatio < 1.0f){
                    requestBuilder.thumbnail(this.scaleRatio);
                }
                if(requestBuilder != null){
                	ImageLoaderView targetView = this.imageView;
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> placeHolderImage;
                    // The view's own placeholder replaces placeholderRes unless it still equals
                    // the default placeholder color.
                    if(targetView.getPlaceholderImage() == ImageLoaderView.defaultPlaceholderColor) {
                        placeHolderImage = (com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions>)((com.bumptech.glide.request.BaseRequestOptions)new com.bumptech.glide.request.RequestOptions()).placeholder(ContextCompat.getDrawable(imageLoader.context, this.placeholderRes));
                    }
                    else {
                        placeHolderImage = (com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions>)((com.bumptech.glide.request.BaseRequestOptions)new com.bumptech.glide.request.RequestOptions()).placeholder(ContextCompat.getDrawable(imageLoader.context, targetView.getPlaceholderImage()));
                    }
                    
                    if (targetView.getPlaceholderScaleType() != 6) {
                        targetView.setScaleType(toScaleType(targetView.getPlaceholderScaleType()));
                    }

                    // Applied after the placeholder scale type, so when both are set the
                    // actual-image one wins, and value 6 skips either step.
                    if (targetView.getActualImageScaleType() != 6) {
                        targetView.setScaleType(toScaleType(targetView.getActualImageScaleType()));
                    }

                    if(targetView.getFailureImage() != -1){
                    	placeHolderImage = placeHolderImage.error(targetView.getFailureImage());
                    }
                    else{
                    	placeHolderImage = placeHolderImage.error(this.fallbackRes);
                    }
                    // Local sources never go into the disk cache, and a null url doesn't count as
                    // local, so resource loads keep the default strategy.
                    if(imageLoader.isLocalSource(this.url)){
                    	placeHolderImage = placeHolderImage.diskCacheStrategy(DiskCacheStrategy.NONE);
                    }

                    TransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                    // Without a positive fade duration the transition options stay empty.
                    if (targetView.getFadeDuration() > 0) {
                        transitionOptions.transition(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(targetView.getFadeDuration()).build());
                    }

                    requestBuilder.apply((com.bumptech.glide.request.BaseRequestOptions) placeHolderImage).listener(new ImageLoadListener(imageLoader, targetView, this)).transition(transitionOptions).into(targetView);
                }

            }

    }

    public static ImageView.ScaleType toScaleType(int viewScaleType) {
        // Mapping: -1 and 5 give CENTER_INSIDE, 0 FIT_XY, 1 FIT_START, 2 FIT_CENTER, 3 FIT_END, 6
        // CENTER_CROP, 7 MATRIX, and any other value, such as 4, gives CENTER.
        if (viewScaleType != -1) {
            if (viewScaleType != 0) {
                if (viewScaleType == 1) {
                    return ImageView.ScaleType.FIT_START;
                }
                if (viewScaleType == 2) {
                    return ImageView.ScaleType.FIT_CENTER;
                }
                if (viewScaleType == 3) {
                    return ImageView.ScaleType.FIT_END;
                }
                if (viewScaleType != 5) {
                    if (viewScaleType != 6) {
                        if (viewScaleType != 7) {
                            return ImageView.ScaleType.CENTER;
                        }
                        return ImageView.ScaleType.MATRIX;
                    }
                    return ImageView.ScaleType.CENTER_CROP;
                }
                return ImageView.ScaleType.CENTER_INSIDE;
            }
            return ImageView.ScaleType.FIT_XY;
        }
        return ImageView.ScaleType.CENTER_INSIDE;
    }

}
