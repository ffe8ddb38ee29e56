/*
 * Builds query strings from parameter maps and appends them to URLs, and rewrites a URL's host or
 * port by text replacement. appendParams relies on paramToString, which URL-encodes each key and
 * value as UTF-8.
 */
package com.milera.base.util;

import com.milera.base.lang.Objects;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class URLUtil {

    public static String appendParams(String url, Map<String, Object> requestParams){
        //拼装URL
        if ( requestParams != null && requestParams.size() > 0 ){
            String query = paramToString(requestParams);
            // Picks the joiner: with no "?" it adds "?query", and with a trailing "?" it adds the
            // query directly. Otherwise it inserts "&", unless the URL already ends with one.
            int idx = url.indexOf('?');
            if (idx == -1){
                //not found
                url += "?" + query;
            } else if (idx == (url.length() - 1)) {
                //at last index
                url += query;
            } else {
                if (url.endsWith("&")){
                    url += query;
                } else {
                    url += ("&" + query);
                }
            }
        }
        return url;
    }

    public static String paramToString(Map<String,Object> requestParams) {
        String result = null;
        if(requestParams != null && !requestParams.isEmpty()) {
            //普通的 key-value 键值对参数
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, Object> param : requestParams.entrySet()) {
                sb.append("&" + encodeParam(param.getKey()) + "=" + encodeParam(param.getValue()));
            }
            // Each pair was prefixed with "&", so dropping the first character leaves a string
            // such as "a=1&b=x+y", with pairs in map iteration order; a null or empty map yields
            // null.
            result = sb.toString().substring(1);
        }
        return result;
    }

    private static String encodeParam(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    public static String replaceHostWith(String url, String host){
        return replaceHostAndPort(url, host, -1);
    }

    public static String replaceHostAndPort(String url, String host, int port){
        String newUrl = url;
        try {
            newUrl = url;
            URL u = new URL(url);
            String strHost = u.getHost();
            int iPort = u.getPort();
            //port
            if (port != -1) {
                if (iPort == -1) {
                    //not port
                    newUrl = newUrl.replaceFirst(strHost, strHost + ":" + port);
                } else {
                    newUrl = newUrl.replaceFirst(":" + iPort, (":" + port));
                }
            }
            //host
            if (!Objects.isEmpty(host)) {
                newUrl = newUrl.replaceFirst(strHost, host);
            }
        } catch (Exception e){
            // fall back to the unchanged url
            e.printStackTrace();
            // A malformed URL or any other failure returns the input unchanged.
            newUrl = url;
        }
        return newUrl;
    }

}
