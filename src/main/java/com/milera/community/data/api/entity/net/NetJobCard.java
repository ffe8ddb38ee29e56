/*
 * Holds one job listing and converts it to TrustedJobCard under new names: postName to name,
 * corplogo and corpname to companyLogo and companyName, diploma to school, salary to money and
 * postUrl to url. experience keeps its name.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedJobCard;

import java.util.List;

public class NetJobCard {

    public String corplogo;

    public String corpname;

    public String publishTime;

    public String publishTimeStyle;

    public String postName;

    // 招聘岗位链接
    public String postUrl;

    // 工作经验
    public String experience;

    // 学历
    public String diploma;

    public String salary;

    public String tag;

    public int companyUid;

    public String companyStage;

    public List<String> companyTags;

    /**
     * publishTime, publishTimeStyle, tag, companyUid, companyStage and companyTags are not carried
     * into TrustedJobCard.
     */
    public TrustedJobCard toTrustedJobCard() {
        TrustedJobCard jobCard = new TrustedJobCard();
        jobCard.name = postName;
        jobCard.companyLogo = corplogo;
        jobCard.companyName = corpname;
        jobCard.experience = experience;
        jobCard.school = diploma;
        jobCard.money = salary;
        jobCard.url = postUrl;
        return jobCard;
    }
}
