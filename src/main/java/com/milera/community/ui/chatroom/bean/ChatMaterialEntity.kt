/*
 * Pairs one material record with an integer object type code.
 */
package com.milera.community.ui.chatroom.bean

import androidx.annotation.Keep

@Keep
data class ChatMaterialEntity(
    val material: MaterialEntity,
    val objectType: Int,
)
