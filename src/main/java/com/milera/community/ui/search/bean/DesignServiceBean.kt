/*
 * Holds one record parsed by Gson, mapping snake_case JSON keys onto camelCase properties and
 * nesting Pic and User objects.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DesignServiceBean(
    @SerializedName("audit_msg"          ) val auditMsg: String,
    @SerializedName("audit_status"       ) val auditStatus: Int,
    val category               : String,
    val details                : String,
    val from                   : Int,
    val id                     : Int,
    @SerializedName("mt_uid"             ) val mtUid: Int,
    val name                   : String,
    @SerializedName("order_accept_time"  ) val orderAcceptTime: Int,
    @SerializedName("page_url"           ) val pageUrl: String,
    val pic                    : List<Pic>,
    val price                  : Int,
    val status                 : Int,
    val user                   : User,
    @SerializedName("consult_count"      ) val consultCount: Int,
    @SerializedName("trade_tag_text"     ) val tradeTagText: String,
) {
    /**
     * The order-status codes 1, 2 and 3 are compile-time constants for callers to compare with
     * this record's integer fields.
     */
    companion object {
        const val ORDER_STATUS_SOON = 1
        const val ORDER_STATUS_WEEKEND = 2
        const val ORDER_STATUS_MONTH = 3
    }
}
