/*
 * Fills the view model with the next thirty days, today first, for a date wheel. Each item pairs a
 * short month-day label with a yyyy-MM-dd value. When the view model's timeParts is set, it picks
 * the index selected at first. Items are posted before the index.
 */
package app.publish.time

import com.milera.community.bean.WheelItemBean
import com.milera.community.ui.publish.vm.PublishTimeSelectViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * 加载后30天日期数据到 ViewModel
 * */
class Next30DaysLoader(private val viewModel: PublishTimeSelectViewModel) {

    fun load() {
        val dateItems = ArrayList<WheelItemBean>()
        val today = LocalDate.now()

        // Stays 0, meaning today, if timeParts is null or names no day in range; a timeParts day
        // after tomorrow gives 2.
        var defaultIndex = 0
        val totalDays = 30

        for (i in 0 until totalDays) {
            val date = today.plusDays(i.toLong())
            val label = date.format(DateTimeFormatter.ofPattern("MM月dd日"))

            // 匹配默认时间
            val timeParts = viewModel.timeParts
            if (timeParts != null) {
                val matchYear = date.year == timeParts["year"]
                val matchMonth = date.monthValue == timeParts["month"]
                val matchDay = date.dayOfMonth == timeParts["day"]
                if (matchYear && matchMonth && matchDay) {
                    defaultIndex = i
                }
            }

            val fullDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            dateItems.add(WheelItemBean(label, fullDate))
        }

        viewModel.itemsLiveData.postValue(dateItems)
        viewModel.intLiveData.postValue(defaultIndex)
    }
}
