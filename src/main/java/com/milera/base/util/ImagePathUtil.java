/*
 * Strips a trailing "@..." suffix from an image URL when the part before it still ends in a file
 * extension, so "p/a.jpg@200w" becomes "p/a.jpg"; otherwise the URL comes back unchanged.
 */
package com.milera.base.util;

import com.milera.androidxx.util.FilenameUtils;
import com.milera.base.lang.Objects;

public class ImagePathUtil {

    public static String getOriginalUrl(String url){
        if (!Objects.isEmpty(url)){
            int idx = url.lastIndexOf("@");
            if (idx > 0) {
                String origin = url.substring(0, idx);
                String base = FilenameUtils.getExtension(origin);
                if (!Objects.isEmpty(base)) {
                    return origin;
                }
            }
        }
        return url;
    }

}
