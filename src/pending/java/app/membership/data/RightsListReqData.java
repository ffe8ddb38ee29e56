package app.membership.data;

import d.l.b.i_2;

/**
 * Paged request for rights. Nine fields are serialized, but equality and hash use only appId,
 * accountType and accountId.
 */
public final class RightsListReqData {
    @c.l.c.z.b_2("app_id")
    private long appId;
    @c.l.c.z.b_2("account_type")
    private int accountType;
    @c.l.c.z.b_2("account_id")
    private String accountId;
    @c.l.c.z.b_2("platform")
    private int platform;
    @c.l.c.z.b_2("type")
    private int type;
    @c.l.c.z.b_2("merchant")
    private String merchant;
    @c.l.c.z.b_2("category")
    private String category;
    @c.l.c.z.b_2("page")
    private int page;
    @c.l.c.z.b_2("count")
    private int count;

    /**
     * Every numeric field starts at -1 and every string at empty, so a field that is never set
     * still has a defined value.
     */
    public RightsListReqData() {
        this.accountId = "";
        this.accountType = -1;
        this.appId = -1L;
        this.category = "";
        this.count = -1;
        this.merchant = "";
        this.page = -1;
        this.platform = -1;
        this.type = -1;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getCategory() {
        return this.category;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RightsListReqData) {
                RightsListReqData rightsListReqData = (RightsListReqData) obj;
                // Platform, type, merchant, category, page and count are ignored here. Two
                // requests for different pages compare equal.
                if (this.appId == rightsListReqData.appId && this.accountType == rightsListReqData.accountType && i_2.a(this.accountId, rightsListReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getMerchant() {
        return this.merchant;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public int hashCode() {
        // With the default appId of -1, Long.hashCode gives 0, so the hash is built only from the
        // later terms.
        int hashCode = Long.hashCode(this.appId) * 31;
        int result = c.e.a.a.a.m(this.accountType, hashCode, 31);
        String str = this.accountId;
        return result + (str != null ? str.hashCode() : 0);
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("RightsListReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return c.e.a.a.a.W(sb, this.accountId, ")");
    }
}
