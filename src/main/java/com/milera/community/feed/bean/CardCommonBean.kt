/*
 * Feed card bean that picks a numeric card type from the feed type passed to mapToCardType and its
 * own objectType. Feed types 12, 13 and 16 are resolved first. Every other feed type goes through
 * the private fallback mapping, so objectType alone decides the card.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep
import app.feed.card.CardTypeMapper

@Keep
data class CardCommonBean(
    val objectType: Int,
    val content: Content,
    val folder: Folder,
    val member: Member
) : CardTypeMapper() {

    /**
     * Fallback mapping from objectType alone: for example, objectType 8 gives 3001, and any
     * unlisted value gives 3000.
     */
    private fun mapCommonCardType(): Int {
        return when (objectType) {
            28, 29 ->
                3002
            3, 8 ->
                3001
            1 ->
                3003
            else ->
                3000
        }
    }

    // Feed types 12, 13 and 16 only get their own card for certain object types, otherwise the default card
    override fun mapToCardType(type: Int): Int {
        // The feed type is checked before objectType, so type 16 with objectType 3 gives 3000, not
        // the 3001 the fallback would give.
        return when (type) {
            12 ->
                when (objectType) {
                    3, 8 ->
                        30011
                    else ->
                        3000
                }
            13 ->
                when (objectType) {
                    3, 8 ->
                        30012
                    else ->
                        3000
                }
            16 ->
                when (objectType) {
                    28, 29 ->
                        30021
                    else -> 3000
                }
            else ->
                mapCommonCardType()
        }
    }
}
