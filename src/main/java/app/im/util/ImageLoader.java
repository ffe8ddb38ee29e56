/*
 * Loads a circle-cropped image into an ImageView with Glide, using a placeholder drawable when the
 * URL is empty and as the error image.
 */
package app.im.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.im.imui.R;

public final class ImageLoader {

    public static void loadImage(ImageView imageView, String url, int width, int placeholder, int mask) {
        // Each set bit in mask replaces one argument: 2 drops the url, 4 sets width to -1 and 8
        // uses the default header icon; e.g. mask 10 applies the first and last.
        if ((mask & 2) != 0) {
            url = null;
        }

        if ((mask & 4) != 0) {
            width = -1;
        }

        if ((mask & 8) != 0) {
            placeholder = R.drawable.icon_default_header;
        }

        // A null view makes the call do nothing.
        if (imageView != null) {

            // A laid-out view's own width overrides the passed width.
            if (imageView.getWidth() > 0) {
                width = imageView.getWidth();
            }

            com.bumptech.glide.RequestBuilder requestBuilder;
            if (TextUtils.isEmpty(url)) {
                com.bumptech.glide.request.BaseRequestOptions options = com.bumptech.glide.Glide.with(imageView).load(placeholder);
                requestBuilder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) options.circleCrop()).placeholder(placeholder);
            } else {
                com.bumptech.glide.request.BaseRequestOptions options = com.bumptech.glide.Glide.with(imageView).asDrawable().load(url);
                requestBuilder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) options.circleCrop()).error(placeholder);

                // The size override is square, width by width; a width of zero or less leaves
                // Glide's own sizing.
                if (width > 0) {
                    requestBuilder.override(width, width);
                }
            }

            requestBuilder.into(imageView);
        }

    }
}
