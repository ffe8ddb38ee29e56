package app.membership.data;

import d.l.b.i_2;

/**
 * The app id is a long here, and the purchase tokens are held as one string.
 */
public final class TransactionIdReqData {
    @c.l.c.z.b_2("app_id")
    private long appId;
    @c.l.c.z.b_2("purchase_tokens")
    private String purchaseTokens;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TransactionIdReqData) {
                TransactionIdReqData transactionIdReqData = (TransactionIdReqData) obj;
                if (this.appId == transactionIdReqData.appId && i_2.a(this.purchaseTokens, transactionIdReqData.purchaseTokens)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the two halves of the id together. appId 1 with null tokens gives 1
        // * 31 = 31.
        int hashCode = Long.hashCode(this.appId) * 31;
        String str = this.purchaseTokens;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("GetTransactionIdReqData(app_id=");
        sb.append(this.appId);
        sb.append(", purchase_tokens=");
        return c.e.a.a.a.W(sb, this.purchaseTokens, ")");
    }
}
