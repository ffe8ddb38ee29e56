package app.membership.data

import com.google.gson.annotations.SerializedName

data class PayReqData(@field:SerializedName(value = "appId") val appId:Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PayReqData
        // Equality rests on appId alone, its only field, matching hashCode.
        return appId == other.appId
    }

    // Product ids and client id are never set here, so they count as null.
    override fun hashCode(): Int {
        return appId.hashCode() * 31
    }

    override fun toString(): String {
        return "MDPayReqData(appId=" + appId + ", productIds=null, bizClientId=null)"
    }
}
