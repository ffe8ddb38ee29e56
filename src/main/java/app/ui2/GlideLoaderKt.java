/*
 * Builds and runs Glide image requests through a GlideOptions holder. Each from method creates the
 * holder with weak references to the ImageView and its context, plus one source. placeholder and
 * error set fields on that same holder and return it for chaining. load then picks the source,
 * applies the optional settings and starts the request. Because the context, view and callbacks
 * are held weakly, load does nothing once the context or view has been collected, or when the
 * context fails ViewUtils.isContextValid.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.base.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milera.common.ext.GlideOptions;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.lang.ref.WeakReference;

public final class GlideLoaderKt {

  /**
   * The File is stored even if the path does not exist, because load checks existence only when
   * the request runs.
   */
  public static final GlideOptions fromFile(ImageView imageView, String path){
    GlideOptions glideOptions = new GlideOptions();
    glideOptions.setContextWeak(new WeakReference<>(imageView.getContext()));
    glideOptions.setImageViewWeak(new WeakReference<>(imageView));

    glideOptions.setFile(new File(path));
    return glideOptions;
  }
  public static final GlideOptions fromRes(ImageView imageView, int res){
    GlideOptions glideOptions = new GlideOptions();
    glideOptions.setContextWeak(new WeakReference<>(imageView.getContext()));
    glideOptions.setImageViewWeak(new WeakReference<>(imageView));
    glideOptions.setRes(res);
    return glideOptions;
  }

  public static final GlideOptions fromUrl(ImageView imageView, String url){
    GlideOptions glideOptions = new GlideOptions();
    glideOptions.setContextWeak(new WeakReference<>(imageView.getContext()));
    glideOptions.setImageViewWeak(new WeakReference<>(imageView));
    glideOptions.setUrl(url);
    return glideOptions;
  }

  public static final GlideOptions placeholder(GlideOptions glideOptions, int placeholder){
    glideOptions.setPlaceholder(placeholder);
    return glideOptions;
  }

  public static final GlideOptions error(GlideOptions glideOptions, int err){
    glideOptions.setError(err);
    return glideOptions;
  }

  public static final void load(GlideOptions glideOptions){
    Context context = null;

    WeakReference contextWeak = glideOptions.getContextWeak();
    if (contextWeak != null) {
      context = (Context)contextWeak.get();
    }
    // Each early return skips the request silently and leaves the ImageView's current image
    // unchanged.
    if (context == null) {
      return;
    } else if (!ViewUtils.isContextValid(context)) {
      return;
    } else {
      WeakReference imageViewWeak = glideOptions.getImageViewWeak();
      ImageView imgV = imageViewWeak != null ? (ImageView)imageViewWeak.get() : null;
      if (imgV == null) {
        return;
      } else {
        // 依次取已存在的文件、http地址、资源id,都没有时为空串
        Object loadT;
        // Precedence: an existing file comes first. Next is a non-empty url that passes the
        // StringsKt.startsWith check with "http". Then res, unless it is -1. Otherwise "".
        if (glideOptions.getFile() != null && glideOptions.getFile().exists()) {
          loadT = glideOptions.getFile();
        } else {
          if (glideOptions.getUrl().length() > 0 && StringsKt.startsWith(glideOptions.getUrl(), "http", false)) {
            loadT = glideOptions.getUrl();
          } else {
            // Example: a file that does not exist, a url not starting with http and res 7 together
            // load resource 7.
            loadT = glideOptions.getRes() != -1 ? glideOptions.getRes() : "";
          }
        }

        RequestBuilder<Drawable> builder = Glide
                .with(context)
                .asDrawable()
                .load(loadT)
                .placeholder(glideOptions.getPlaceholder())
                .error(glideOptions.getError());
        // FIT_XY maps to Glide's centerInside transform, and scale types other than FIT_XY and
        // CENTER_CROP add no transform.
        if (glideOptions.getScaleType() == ImageView.ScaleType.FIT_XY) {
          builder = builder.centerInside();
        }
        // 居中剪切,填充ImageView,多余部分舍去
        if (glideOptions.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
          builder = builder.centerCrop();
        }
        // override applies only when both sizes are positive; a zero or negative value in either
        // one leaves Glide's own target sizing in place.
        if (glideOptions.getWidth() > 0 && glideOptions.getHeight() > 0) {
          builder = builder.override(glideOptions.getWidth(), glideOptions.getHeight());
        }
        // -1 means no thumbnail, and any other value is passed to thumbnail as a size multiplier.
        if (!(glideOptions.getThumbnail() == -1.0F)) {
          builder = builder.thumbnail(glideOptions.getThumbnail());
        }
        if (glideOptions.getTimeoutMs() > 0) {
          // HttpGlideUrlLoader.TIMEOUT affects only sources fetched over HTTP through Glide's URL
          // loader.
          builder = builder.set(HttpGlideUrlLoader.TIMEOUT, glideOptions.getTimeoutMs());
        }
        Priority priority = glideOptions.getPriority();
        if (priority != null) {
          builder = builder.priority(priority);
        }
        if (!glideOptions.getEnableCache()) {
          // Turning off caching skips both the memory cache and the disk cache for this request.
          builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        WeakReference loadedRef = glideOptions.getLoadedImageActionWeak();
        // The callbacks are read from their weak references once, here, and after that the
        // listener below holds them strongly.
        final Function0 loaded = loadedRef != null ? (Function0) loadedRef.get() : null;
        WeakReference failedRef = glideOptions.getLoadFailedImageActionWeak();
        final Function1 failed = failedRef != null ? (Function1) failedRef.get() : null;
        // The listener is attached when either a loaded or a failed callback exists.
        if (loaded != null || failed != null) {
          RequestBuilder<Drawable> completedCallback = builder;
          builder = completedCallback.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@androidx.annotation.Nullable GlideException glideException, @androidx.annotation.Nullable Object model, @androidx.annotation.Nullable Target<Drawable> target, boolean isFirstResource) {
              Function1 func = failed;
              if (func != null) {
                func.invoke(glideException);
              }
              // Returning false lets Glide go on to show the error drawable on the target.
              return false;
            }

            @Override
            public boolean onResourceReady(@androidx.annotation.Nullable Drawable resource, @androidx.annotation.Nullable Object model, @androidx.annotation.Nullable Target<Drawable> target, @androidx.annotation.Nullable DataSource dataSource, boolean isFirstResource) {
              if (loaded != null) {
                loaded.invoke();
              }
              // Returning false lets Glide set the loaded drawable on the ImageView as usual.
              return false;
            }
          });
        }
        // into starts the request and binds it to the ImageView, replacing any earlier request on
        // that view.
        builder.into(imgV);
      }
    }
  }
}
