package com.renvozo.modularimframework.bean.delegates;

import java.io.Serializable;

public interface IIMGroupBean extends Serializable {
    long getId();

    void setId(long groupId);

    String getName();

    void setName(String name);

    String getNotice();

    void setNotice(String notice);

    int getStatus();

    void setStatus(int status);

    int getSyncUserHome();

    void setSyncUserHome(int syncUserHome);

    long getUid();

    void setUid(long uid);

    String getApplyAudit();

    void setApplyAudit(String applyAudit);

    String getAvatarUrl();

    void setAvatarUrl(String avatarUrl);

    /**
     * Dissolution has no setter here; it is only read, next to the numeric status.
     */
    boolean isDissolved();
}
