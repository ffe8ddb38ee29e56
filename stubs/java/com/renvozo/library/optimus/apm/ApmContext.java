// Stands in for the vendor APM SDK's ApmContext (see Apm.java beside it): the report fields the IM
// statistics reporter sets. Remove once the tree's ApmContext compiles.
package com.renvozo.library.optimus.apm;

public class ApmContext {
    private String gid;
    private int appVersion;
    private String deviceModel;
    private String accessToken;
    private boolean test;
    private String uid;

    public void setGid(String gid) { this.gid = gid; }

    public void setAppVersion(int appVersion) { this.appVersion = appVersion; }

    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public void setTest(boolean test) { this.test = test; }

    public void setUid(String uid) { this.uid = uid; }
}
