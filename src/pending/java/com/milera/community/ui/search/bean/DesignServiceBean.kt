package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import c.l.c.z.b

@Keep
data class DesignServiceBean(
    @b("audit_msg"          ) val auditMsg: String,
    @b("audit_status"       ) val auditStatus: Int,
    val category               : String,
    val details                : String,
    val from                   : Int,
    val id                     : Int,
    @b("mt_uid"             ) val mtUid: Int,
    val name                   : String,
    @b("order_accept_time"  ) val orderAcceptTime: Int,
    @b("page_url"           ) val pageUrl: String,
    val pic                    : List<Pic>,
    val price                  : Int,
    val status                 : Int,
    val user                   : User,
    @b("consult_count"      ) val consultCount: Int,
    @b("trade_tag_text"     ) val tradeTagText: String,
) {
    /**
     * Codes 1 to 3; no field here refers to them.
     */
    companion object {
        const val ORDER_STATUS_SOON = 1
        const val ORDER_STATUS_WEEKEND = 2
        const val ORDER_STATUS_MONTH = 3
    }
}
