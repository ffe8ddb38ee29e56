/*
 * Holds the request payload for a material lookup, which Gson serializes under the biz-prefixed
 * and materialIds keys. Equality and hashing are written by hand so that materialIds is compared
 * by content. Every field takes part in both, which keeps them consistent: equal objects always
 * get equal hash codes.
 */
package app.membership.data

import com.google.gson.annotations.SerializedName

data class MaterialReqData(@field:SerializedName(value = "bizVersionName") val versionName: String?
                           , @field:SerializedName(value = "bizPreviewMode") val previewMode: Int
                           , @field:SerializedName(value = "bizComponentVersion") val componentVersion: String?
                           , @field:SerializedName(value = "bizClientOs") val clientOs: String?
                           , @field:SerializedName(value = "bizClientModel") val clientModel: String?
                           , @field:SerializedName(value = "materialIds") val materialIds: Array<String>?
                           , @field:SerializedName(value = "bizClientId") val clientId: String?
) {

    // Material ids are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MaterialReqData
        // contentEquals accepts nulls, so two null id arrays count as equal, while a null array
        // and an empty one do not.
        if (!materialIds.contentEquals(other.materialIds)) return false
        if (clientId != other.clientId) return false
        if (versionName != other.versionName) return false
        if (previewMode != other.previewMode) return false
        if (componentVersion != other.componentVersion) return false
        if (clientOs != other.clientOs) return false
        if (clientModel != other.clientModel) return false
        return true
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, and each nullable String adds 0 when null. With null ids and
        // all-null strings, the hash reduces to previewMode.
        var result = materialIds.contentHashCode()
        result = 31 * result + clientId.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + previewMode
        result = 31 * result + componentVersion.hashCode()
        result = 31 * result + clientOs.hashCode()
        result = 31 * result + clientModel.hashCode()
        return result
    }

    // Only the material ids and the client id are printed.
    override fun toString(): String {
        return "MDMaterialReqData(materialIds=" + materialIds.contentToString() + ", bizClientId=" + clientId + ")"
    }
}
