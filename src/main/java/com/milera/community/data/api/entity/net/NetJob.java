package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedJob;

/**
 * One open position of a user's online job list.
 */
public class NetJob {
    public int id;
    public String name;
    public String money;
    public String schoolLevel;
    public String jobLevel;
    public String time;
    public String linkUrl;

    public TrustedJob toTrustedJob() {
        TrustedJob job = new TrustedJob();
        job.name = name;
        job.money = money;
        job.schoolLevel = schoolLevel;
        job.jobLevel = jobLevel;
        job.time = time;
        job.linkUrl = linkUrl;
        return job;
    }
}
