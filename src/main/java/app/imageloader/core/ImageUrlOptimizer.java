/*
 * Rewrites image URLs so that two hard-coded image hosts serve a webp variant, caching each result
 * by URL and requested size. optimize first reads a size from an i= parameter and returns URLs
 * with either side at 10000 or more unchanged. The shared instance is created lazily under a class
 * lock, and the volatile field lets other threads see it fully built.
 */
package app.imageloader.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片URL优化
 */
public class ImageUrlOptimizer {


    public static volatile ImageUrlOptimizer instance;

    /**
     * Keyed by the url followed by width and height, so a url with 0 and 0 becomes the url plus
     * 00; entries are never removed.
     */
    public Map<String,String> urlCache;

    public ImageUrlOptimizer(){
        urlCache = new HashMap<String,String>();
    }

    public static ImageUrlOptimizer getInstance(){
        if(instance == null){
            synchronized (ImageUrlOptimizer.class){
                if(instance == null){
                    instance = new ImageUrlOptimizer();
                }
            }
        }
        return instance;
    }
    /**
     * @param autoWrap 为false时gif图片保持原地址不转换
     */
    public String optimize(String url, int width, int height, boolean autoWrap){
    	  if (TextUtils.isEmpty(url)){
              return "";
          }
          else {
          	int[] imageSize = new int[2];
              try {
                  // The text after the first i= starts with the count of width digits and ends
                  // with the count of height digits, so 3640x4803 gives width 640 and height 480.
                  // Any parse failure leaves the remaining sizes at 0, and the URL then goes on to
                  // rewriting.
                  String sizeSpec = url.substring(url.indexOf("i=") + 2);
                  String widthLengthStr = sizeSpec.substring(0, 1);
                  int widthLength = Integer.parseInt(widthLengthStr);
                  String heightLengthStr = sizeSpec.substring(sizeSpec.length() - 1, sizeSpec.length());
                  int heightLength = Integer.parseInt(heightLengthStr);
                  String widthDigits = sizeSpec.substring(1, widthLength + 1);
                  imageSize[0] = Integer.parseInt(widthDigits);
                  String heightDigits = sizeSpec.substring(sizeSpec.length() - 1 - heightLength, sizeSpec.length() - 1);
                  imageSize[1] = Integer.parseInt(heightDigits);
              } catch (Exception e) { }
              if (imageSize[1] >= 10000 || imageSize[0] >= 10000) {
                  return url;
              }
              else {
                  String combineKey = url + width + height;
                  if(this.urlCache.containsKey(combineKey)){
                    return  this.urlCache.get(combineKey);
                  }
                  else {
                  	if (!TextUtils.isEmpty(url)) {
                          Uri uri = Uri.parse(url);
                          String host = uri.getHost();
                          // URLs on other hosts are cached unchanged.
                          if ("img.douyucdn.cn".equals(host) || "img1.ybserver.com".equals(host)) {
                              String uriPath = uri.getPath();
                              // Matches a dot-free stem, an optional .WxH size, a 3 or 4 letter
                              // extension and an optional .webp or .m.webp suffix, so /a/b.jpg
                              // becomes /a/b.jpg.m.webp.
                              String pattern = "[^.]+(?:\\.(\\d+x\\d+))?(\\.[a-zA-Z]{3,4}){1}((?:\\.m)?\\.webp)?";
                              Matcher matcher = Pattern.compile(pattern).matcher(uriPath);
                              StringBuilder stringBuilder = new StringBuilder(uriPath);
                              boolean rewriteUrl = true;
                              if ((matcher.matches())) {
                                  if (!autoWrap && !TextUtils.isEmpty(matcher.group(2)) && matcher.group(2).equalsIgnoreCase(".gif")) {
                                      rewriteUrl = false;
                                  }

                                  if (rewriteUrl && TextUtils.isEmpty(matcher.group(3))) {
                                      stringBuilder.append(".m.webp");
                                  }
                              }

                              // A path that doesn't match is kept as it is, but the URL is still
                              // rebuilt from scheme, authority, path and query, dropping any
                              // fragment and keeping only the first value of a repeated query key.
                              if (rewriteUrl) {
                                  Uri.Builder uriBuilder = new Uri.Builder();
                                  uriBuilder.scheme(uri.getScheme());
                                  uriBuilder.encodedAuthority(uri.getAuthority());
                                  uriBuilder.path(stringBuilder.toString());
                                  Iterator iterator = uri.getQueryParameterNames().iterator();
                                  while (iterator.hasNext()) {
                                  	String key = (String) iterator.next();
                                      uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
                                  }
                                  url = uriBuilder.toString();
                              }
                          }
                      }

                      this.urlCache.put(combineKey, url);
                  }

            }
          }
        return url;
    }
}
