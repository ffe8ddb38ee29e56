package lib.common.core.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image URL or file path into an ImageView with Glide, through a small option holder. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** What to load where. */
    public static final class Options {
        final ImageView target;
        final String url;
        int placeholder;

        Options(ImageView target, String url) {
            this.target = target;
            this.url = url;
        }
    }

    public static Options optionsFor(ImageView target, String url) {
        return new Options(target, url);
    }

    /** The drawable or colour resource shown until the image arrives. */
    public static void setPlaceholder(Options options, int placeholderRes) {
        options.placeholder = placeholderRes;
    }

    public static void load(Options options) {
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request =
                Glide.with(options.target).load(options.url);
        if (options.placeholder != 0) {
            request = request.placeholder(options.placeholder);
        }
        request.into(options.target);
    }
}
