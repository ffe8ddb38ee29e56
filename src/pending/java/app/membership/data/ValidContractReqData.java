package app.membership.data;

import d.l.b.i_2;

/**
 * Four fields are serialized, but platform takes no part in equality or hash.
 */
public final class ValidContractReqData {
    @c.l.c.z.b_2("platform")
    private int platform;
    @c.l.c.z.b_2("app_id")
    private long appId;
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

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractReqData) {
                ValidContractReqData validContractReqData = (ValidContractReqData) obj;
                // Only appId, accountType and accountId are compared. Requests that differ only in
                // platform compare equal.
                if (this.appId == validContractReqData.appId && this.accountType == validContractReqData.accountType && i_2.a(this.accountId, validContractReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash mixes the same three fields as equals, starting from the folded appId, so both
        // methods must change together.
        int hashCode = Long.hashCode(this.appId) * 31;
        int result = c.e.a.a.a.m(this.accountType, hashCode, 31);
        String str = this.accountId;
        return result + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("GetValidContractReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return c.e.a.a.a.W(sb, this.accountId, ")");
    }
}
