/*
 * Holds one order's data as immutable values: prices, buyer and seller ids, status text, button
 * settings and jump schemes, plus integer constants that name order stages.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep

@Keep
data class OrderBean(val btnDisplay: Int,
		val btnText: String,
		val commentScheme: String,
		val coverPic: String,
		val demandId: Int,
		val demandText: String,
		val goodsDetail: String,
		val goodsId: Int,
		val id: String,
		val isSeller:Int,
		val jumpText: String,
		val jumpUrl: String,
		val mtUid: Int,
		val name: String,
		val price: Int,
		val priceId: Int,
		val realPrice: Int,
		val saleNum: Int,
		val productType: String,
		val scheme: String,
		val sellerMtUid: Int,
		val sellerZUid: Int,
		val status: Int,
		val btnStatus: Int,
		val statusText: String,
		val totalPrice: Int,
		val type: Int,
		val updateTime: Long,
		val zuid: Int,
		val ext: String) {
  /**
   * Stage values run 0 to 4 in order, then jump to 400.
   */
  companion object {
	public const val TYPE_SUBMIT_EMPTY = 0
	//给出报价
	public const val TYPE_SUBMIT_SETTING_PRICE = 1
	//去支付
	public const val TYPE_SUBMIT_PAY = 2
	//订单执行中
	public const val TYPE_SUBMIT_ORDER = 3
	//待确认
	public const val TYPE_CONFIRM_ORDER = 4
	/**
	 * Because of the gap after 4, a check such as "value greater than 4" also matches 400.
	 */
	public const val TYPE_COMPLETE_ORDER = 400
  }
}
