/*
 * Validates a picture chosen for publishing and helps read file extensions. validatePicture checks
 * the picture against dimension, size, aspect and format limits in a fixed order. It shows one
 * toast for the first limit that fails and returns true; a picture that passes every check returns
 * false.
 */
package app.community.util;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.album.config.model.Picture;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PictureUtils {

    /**
     * Takes the text after the last dot. "a.b.webp" gives "webp", while "photo." or a path with no
     * dot gives "". The dot is searched in the whole path, so a dot in a directory name counts.
     */
    public static final String getFileExtension(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition == -1 || dotPosition == path.length() - 1) {
            return "";
        }
        String substring = path.substring(dotPosition + 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
        return substring;
    }

    public static final boolean validatePicture(Picture picture, int maxMb) {
        if (picture == null) {
            return true;
        }
        int res;
        // A width or height above 30000 is checked first and wins over every later rule.
        if (picture.getWidth() <= 30000 && picture.getHeight() <= 30000) {
            if (picture.getWidth() > 16384) {
                res = R.string.text_publish_picture_max_height_tips;
            } else if (picture.getSize() > maxMb * 1024 * 1024) {
                res = R.string.text_publish_picture_max_size_tips;
            } else if (picture.getWidth() > 2000 && picture.getHeight() / picture.getWidth() > 8) {
                res = R.string.text_publish_picture_too_large;
            } else {
                // The comparison is case-sensitive, so only a lowercase "webp" extension is
                // rejected.
                if (!Intrinsics.areEqual(getFileExtension(picture.getPath()), "webp")) {
                    return false;
                }
                res = R.string.text_publish_picture_not_allow_wepb;
            }
        } else {
            res = R.string.text_publish_picture_max_width_tips;
        }
        ToastUtil.showToast(ViewUtils.getString(res));
        return true;
    }
}
