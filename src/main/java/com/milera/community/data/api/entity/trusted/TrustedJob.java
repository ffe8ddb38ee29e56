/*
 * Plain data for one job listing: title, pay, education and level requirements, time text and a
 * link.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedJob {

    public String name;
    public String money;
    public String schoolLevel;
    public String jobLevel;
    public String time;
    public String linkUrl;
}
