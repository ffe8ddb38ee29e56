/*
 * Plain data for one job card: title, company logo and name, pay, experience, school and a link
 * url.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedJobCard {
    public String name;
    public String companyLogo;
    public String companyName;
    public String money;
    public String experience;
    public String school;
    public String url;
}
