package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedActive;

/**
 * One event/special of the active lists (main, event, special, online, offline).
 */
public class NetActive {
    public int id;
    public String cover;
    public String coverThumb;
    public String title;
    public String timeStart;
    public String timeEnd;
    public String statusName;
    public boolean lightFlag;
    public String linkUrl;
    public String typeName;

    public TrustedActive toTrustedActive() {
        TrustedActive active = new TrustedActive();
        active.id = id;
        active.cover = cover;
        active.coverThumb = coverThumb != null ? coverThumb : cover;
        active.title = title;
        active.timeStart = timeStart;
        active.timeEnd = timeEnd;
        active.statusName = statusName;
        active.lightFlag = lightFlag;
        active.linkUrl = linkUrl;
        active.typeName = typeName;
        return active;
    }
}
