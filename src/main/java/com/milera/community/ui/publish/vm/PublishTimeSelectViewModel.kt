/*
 * Builds the item lists and the indexes to preselect for a date, hour and minute wheel picker.
 * handleBundle must run first: it turns the incoming "yyyy-MM-dd HH:mm" time, or two hours from
 * now when none parses, into timeParts. fetchData and fetchHoursOrMinutes then build their items
 * and match them against timeParts. Each list and its index go out from a viewModelScope coroutine
 * to a pair of LiveData fields.
 */
package com.milera.community.ui.publish.vm

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.util.ViewUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.WheelItemBean
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

class PublishTimeSelectViewModel : CommonVM() {

    /**
     * Date wheel items; intLiveData carries the index to preselect in them.
     */
    val itemsLiveData by lazy { MutableLiveData<List<WheelItemBean?>>() }
    val intLiveData by lazy { MutableLiveData<Int>() }
    /**
     * Hour wheel items, "00" to "23", with hourLiveData carrying the preselected index; the minute
     * pair below works the same for "00" to "59".
     */
    val hoursLiveData by lazy { MutableLiveData<List<WheelItemBean?>>() }
    val hourLiveData by lazy { MutableLiveData<Int>() }
    val minutesLiveData by lazy { MutableLiveData<List<WheelItemBean?>>() }
    val minuteLiveData by lazy { MutableLiveData<Int>() }

    /**
     * Holds the time to preselect, split by field. It stays null if handleBundle gets no bundle,
     * and then no item matches, so every index stays 0.
     */
    var timeParts: Map<String, Int>? = null
    override fun handleBundle(bundle: Bundle?) {
        if (bundle != null) {
            var selectTimeStr = bundle.getString("INTENT_KEY_SELECTED_TIME") ?: ""
            val selectedDateTime: LocalDateTime = try {
                var parseDateTime: LocalDateTime? = null
                // An empty string or the text_non_setting string skips parsing, and so does a
                // string the inner catch rejects; either way parseDateTime stays null.
                if (!TextUtils.isEmpty(selectTimeStr) && selectTimeStr != ViewUtils.getString(R.string.text_non_setting)) {
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                    try {
                        parseDateTime = LocalDateTime.parse(selectTimeStr, formatter)
                    } catch (_: Exception) {

                    }
                }
                // Without a valid selected time, default to two hours from now
                parseDateTime ?: LocalDateTime.now().plusHours(2L)
            } catch (_: Exception) {
                // Any exception that escapes the block above yields the current time, without the
                // two-hour offset.
                LocalDateTime.now()
            }
            val year = selectedDateTime.year
            val month = selectedDateTime.monthValue
            val day =selectedDateTime.dayOfMonth
            val hour = selectedDateTime.hour
            val minute = selectedDateTime.minute
            // Whole-number fields let each wheel compare its items by number, so an input ending
            // in 09:05 gives hour 9 and minute 5.
            timeParts = mapOf(
                Pair("year", year),
                Pair("month", month),
                Pair("day", day),
                Pair("hour", hour),
                Pair("minute", minute)
            )
        }
    }

    /**
     * Fills the date wheel with the days a work can be scheduled on, today first, and selects the
     * day of the bundle's time (index 0 when none matches). Each item's extra is "yyyy-MM-dd", the
     * date part of the "yyyy-MM-dd HH:mm" the picker hands back.
     */
    fun fetchData() {
        viewModelScope.launch {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val today = LocalDateTime.now().toLocalDate()
            var selectedIndex = 0
            val list = ArrayList<WheelItemBean>()
            for (i in 0 until SCHEDULE_DAYS) {
                val date = today.plusDays(i.toLong())
                // A time that falls outside the SCHEDULE_DAYS days from today matches nothing, so
                // the wheel opens on today.
                if (date.year == timeParts?.get("year") && date.monthValue == timeParts?.get("month")
                    && date.dayOfMonth == timeParts?.get("day")) {
                    selectedIndex = i
                }
                val str = date.format(formatter)
                list.add(WheelItemBean(str, str))
            }
            itemsLiveData.postValue(list)
            intLiveData.postValue(selectedIndex)
        }
    }

    fun fetchHoursOrMinutes(maxInt: Int) {
        // Only 23 (hours) and 59 (minutes) are handled; any other value posts nothing.
        if (maxInt == 23 || maxInt == 59) {
            val isHour = maxInt == 23
            viewModelScope.launch {
                var selectedIndex = 0
                val list = ArrayList<WheelItemBean>()
                for (i in 0..maxInt) {
                    // Item i holds the number i, so a match makes the index equal the stored hour
                    // or minute; with no timeParts the index stays 0.
                    val cur = if (isHour) timeParts?.get("hour") else timeParts?.get("minute")
                    if (i == cur) {
                        selectedIndex = i
                    }
                    // Pads single digits with a zero, so 5 becomes "05" and matches the HH:mm
                    // form.
                    val str = if (i < 10) "0$i" else "$i"
                    list.add(WheelItemBean(str, str))
                }
                if (isHour) {
                    hoursLiveData.postValue(list)
                    hourLiveData.postValue(selectedIndex)
                }else {
                    minutesLiveData.postValue(list)
                    minuteLiveData.postValue(selectedIndex)
                }
            }
        }
    }

    companion object {
        /** Days offered on the date wheel, today included. */
        const val SCHEDULE_DAYS = 30
    }
}
