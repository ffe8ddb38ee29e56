/*
 * Writes the first two values of a picker result into the fragment's date buffer as
 * "first-second", and ignores any further values.
 */
package app.chat.listener

import com.milera.community.ui.chatroom.view.DatePickerDialogFragment

class DatePickerResultHandler(val fragment: DatePickerDialogFragment) : Function1<IntArray, Unit> {
    override fun invoke(result: IntArray) {
        for (it in result.indices) {
            when (it) {
                0 -> {
                    // The buffer is only cleared at index 0, so [3, 7] leaves "3-7", [3] leaves
                    // "3-" and an empty array leaves the buffer as it was.
                    fragment.mResultDate.setLength(0)
                    fragment.mResultDate.append(result[it]).append("-")
                }
                1 -> {
                    fragment.mResultDate.append(result[it])
                }
                else -> {
                }
            }
        }
    }

}
