/*
 * Integer codes identifying three third-party platforms.
 */
package com.milera.community.lang;

public interface ThirdPlatform {

    int SINA_WEIBO = 2;
    int QQ = 3;
    int WEIXIN = 6;

}
