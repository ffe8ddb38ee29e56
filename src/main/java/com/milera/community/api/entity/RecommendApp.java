/*
 * Recommended third-party app entry: id, description, picture, link, name and package name.
 */
package com.milera.community.api.entity;

public class RecommendApp {

    /**
     * appid 1
     * description "腾讯公司于2011年1月推出一款基于即时通信网络的免费应用程序。"
     * name "微信"
     * packageName ""
     */

    public int appid;
    public String description;
    public String pic;
    public String url;
    public String name;
    public String packageName;
}
