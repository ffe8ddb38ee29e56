package app.membership.data;

import d.l.b.i_2;

/**
 * Six fields are serialized, but equality and hash use only appId, vipGroup, accountType and
 * accountId.
 */
public final class ValidContractByGroupReqData {
    @c.l.c.z.b_2("platform")
    private int platform;
    @c.l.c.z.b_2("google_id")
    private String googleId;
    @c.l.c.z.b_2("app_id")
    private long appId;
    @c.l.c.z.b_2("vip_group")
    private String vipGroup;
    @c.l.c.z.b_2("account_type")
    private int accountType;
    @c.l.c.z.b_2("account_id")
    private String accountId;

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getGoogleId() {
        return this.googleId;
    }

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractByGroupReqData) {
                ValidContractByGroupReqData validContractByGroupReqData = (ValidContractByGroupReqData) obj;
                // Platform and googleId are left out of this comparison. Two requests that differ
                // only in those two fields compare equal.
                if (this.appId == validContractByGroupReqData.appId && i_2.a(this.vipGroup, validContractByGroupReqData.vipGroup) && this.accountType == validContractByGroupReqData.accountType && i_2.a(this.accountId, validContractByGroupReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getVipGroup() {
        return this.vipGroup;
    }

    @Override
    public int hashCode() {
        // The hash uses the same four fields as equals, in order appId, vipGroup, accountType,
        // accountId. Platform and googleId must stay out of it unless they are also added to
        // equals.
        int hashCode = Long.hashCode(this.appId) * 31;
        String str = this.vipGroup;
        int accountHash = 0;
        int result = c.e.a.a.a.m(this.accountType, (hashCode + (str != null ? str.hashCode() : 0)) * 31, 31);
        String str2 = this.accountId;
        if (str2 != null) {
            accountHash = str2.hashCode();
        }
        return result + accountHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("GetValidContractByGroupReqData(app_id=");
        sb.append(this.appId);
        sb.append(", vip_group=");
        sb.append(this.vipGroup);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return c.e.a.a.a.W(sb, this.accountId, ")");
    }
}
