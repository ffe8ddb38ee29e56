/*
 * Holds a school record from the network. The conversion keeps only its id and name and drops the
 * creator, time, status, region and type fields.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedSchool;

public class NetSchool {
    public int id;
    public int creator;
    public long createTime;
    public int statusId;
    public String name;
    public int province;
    public int city;
    public int type;

    public TrustedSchool toTrustedSchool() {
        TrustedSchool trustedSchool = new TrustedSchool();
        trustedSchool.id = id;
        trustedSchool.name = name;
        return trustedSchool;
    }
}
