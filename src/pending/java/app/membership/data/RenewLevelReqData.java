package app.membership.data;

import d.l.b.i_2;

/**
 * All three ids are strings, including the app id. No constructor is declared, so each starts
 * null.
 */
public final class RenewLevelReqData {
    @c.l.c.z.b_2("app_id")
    private String appId;
    @c.l.c.z.b_2("google_order_Id")
    private String googleOrderId;
    @c.l.c.z.b_2("product_id")
    private String productId;

    public final String getAppId() {
        return this.appId;
    }

    public final String getGoogleOrderId() {
        return this.googleOrderId;
    }

    public final String getProductId() {
        return this.productId;
    }

    @Override
    public boolean equals(Object obj) {
        // All three fields are compared, matching the three folded into hashCode.
        if (this != obj) {
            if (obj instanceof RenewLevelReqData) {
                RenewLevelReqData renewLevelReqData = (RenewLevelReqData) obj;
                if (i_2.a(this.appId, renewLevelReqData.appId) && i_2.a(this.googleOrderId, renewLevelReqData.googleOrderId) && i_2.a(this.productId, renewLevelReqData.productId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The fields are folded in order: app id, order id, product id. Each earlier value is
        // multiplied by 31 again at every later step, and a null field adds 0. Reordering the
        // steps changes every hash.
        String str = this.appId;
        int productHash = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.googleOrderId;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.productId;
        if (str3 != null) {
            productHash = str3.hashCode();
        }
        return hashCode2 + productHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("RenewLevelReqData(app_id=");
        sb.append(this.appId);
        sb.append(", google_order_Id=");
        sb.append(this.googleOrderId);
        sb.append(", product_id=");
        return c.e.a.a.a.W(sb, this.productId, ")");
    }
}
