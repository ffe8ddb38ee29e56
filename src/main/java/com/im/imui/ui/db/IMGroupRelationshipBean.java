/*
 * A serializable group record behind IIMGroupBean. Gson maps JSON into it by field name, except
 * avatarUrl, which is read from avatar_url. String fields start empty rather than null, but none
 * of the setters reject null. isDissolved compares status with the DissolvedGroup type, so the
 * default status of 1 decides the result for a record whose status was never set.
 */
package com.im.imui.ui.db;

import com.google.gson.annotations.SerializedName;

import com.renvozo.modularimframework.IMGroupStatusTypeEnum;
import com.renvozo.modularimframework.bean.delegates.IIMGroupBean;

import java.io.Serializable;

public final class IMGroupRelationshipBean implements IIMGroupBean, Serializable {
    private long id;
    private String name = "";
    /**
     * The JSON key differs from the field name, so removing this annotation would leave the avatar
     * empty after parsing.
     */
    @SerializedName("avatar_url")
    private String avatarUrl = "";
    /**
     * Used whenever no status arrives or is set. isDissolved reads this value through getStatus.
     */
    private int status = 1;
    private String notice = "";
    private long uid;
    @Override
    public String getApplyAudit() {
        return applyAudit;
    }

    @Override
    public void setApplyAudit(String applyAudit) {
        this.applyAudit = applyAudit;
    }

    /**
     * Like the other strings, this starts empty, but setApplyAudit accepts null.
     */
    private String applyAudit = "";
    private int syncUserHome;

    @Override
    public boolean isDissolved(){
       // Going through getStatus means an override of the getter would also change this result.
       return getStatus()== IMGroupStatusTypeEnum.DissolvedGroup.getType();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getNotice() {
        return notice;
    }

    @Override
    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getSyncUserHome() {
        return syncUserHome;
    }

    @Override
    public void setSyncUserHome(int syncUserHome) {
        this.syncUserHome = syncUserHome;
    }
}
