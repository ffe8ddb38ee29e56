@file:JvmName("DatabaseUtilsKt")

package app.db

import android.content.Context
import app.eventdb.EventStore
import sdk.identifier.EventInfo

/** Stores the event in the event table; its row id, or -1 when it was not stored. */
fun storeEvent(context: Context, event: EventInfo): Long = EventStore.insertEvent(context, event)
