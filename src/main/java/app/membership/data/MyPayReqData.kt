/*
 * Holds a pay request that Gson serializes under the listed keys. Two requests that differ in
 * client id, product infos, transfer id or settlement source still count as equal and hash alike.
 * toString still prints every field, with nested ProductInfo items shown through their own
 * toString.
 */
package app.membership.data

import com.google.gson.annotations.SerializedName

data class MyPayReqData(@field:SerializedName(value = "appId") val appId: Long
                        , @field:SerializedName(value = "productIds") val productIds: Array<String>?
                        ,@field:SerializedName(value = "bizClientId") val clientId: String?
                        , @field:SerializedName(value = "product_infos") val productInfos: List<ProductInfo>?
                        , @field:SerializedName(value = "transferId") val transferId: String?
                        , @field:SerializedName(value = "settlementSource") val settlementSource: Int) {

    // Only the app id and the product ids take part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MyPayReqData
        if (appId != other.appId) return false
        if (!productIds.contentEquals(other.productIds)) return false
        return true
    }

    override fun hashCode(): Int {
        // Long.hashCode of a small value is the value itself, so appId 5 with null productIds
        // gives 5 * 31 + 0 = 155.
        return appId.hashCode() * 31 + productIds.contentHashCode()
    }

    override fun toString(): String {
        return "MYPayReqData(appId=" + appId + ", productIds=" + productIds.contentToString() +
                ", bizClientId=" + clientId + ", product_infos=" + productInfos +
                ", transferId=" + transferId + ", settlementSource=" + settlementSource + ")"
    }

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor. A missing
     * field then keeps "" or 0.
     */
    data class ProductInfo(@field:SerializedName(value = "product_id") val productId: String = ""
                           , @field:SerializedName(value = "quantity") val quantity: Int = 0) {

        override fun toString(): String {
            return "ProductInfos(product_id=" + productId + ", quantity=" + quantity + ")"
        }
    }
}
