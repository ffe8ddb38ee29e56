/*
 * Applies start, end and current date strings to a DatePickerView. Each string must split on a
 * dash into exactly two parts and parse with the picker's dateFormat. If the end is not before the
 * start, the current date is clamped into the range and the part lists are stored on the picker.
 * Then every RecyclerView child is refreshed and the two selected numbers go out through
 * onDateChanged. Any failure escapes unchanged through rethrow.
 */
package app.ui.datepicker;

import android.view.View;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.widgets.datepicker.DatePickerView;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class DatePickerUpdater implements Runnable {

    public final String dateStart;
    public final String dateEnd;
    public final String datePosition;
    public final DatePickerView picker;

    public DatePickerUpdater(String dateStart, String dateEnd, String datePosition, DatePickerView picker) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.datePosition = datePosition;
        this.picker = picker;
    }

    @Override
    public final void run() {
        try {
            List<String> startParts = StringsKt.split(this.dateStart, new String[]{"-"}, false, 0);
            // A string with no dash, or with more than one, gives a part count other than two, and
            // the run ends without changing the picker.
            if (startParts.size() == 2) {
                List<String> endParts = StringsKt.split(this.dateEnd, new String[]{"-"}, false, 0);
                if (endParts.size() == 2) {
                    List<String> positionParts = StringsKt.split(this.datePosition, new String[]{"-"}, false, 0);
                    if (positionParts.size() == 2) {
                        Date start = this.picker.dateFormat.parse(this.dateStart);
                        // A null parse result fails here; text the format cannot read throws from
                        // parse and is rethrown by the catch.
                        Intrinsics.checkNotNull(start);
                        long startTime = start.getTime();
                        Date end = this.picker.dateFormat.parse(this.dateEnd);
                        Intrinsics.checkNotNull(end);
                        long endTime = end.getTime();
                        Date position = this.picker.dateFormat.parse(this.datePosition);
                        Intrinsics.checkNotNull(position);
                        long positionTime = position.getTime();
                        // An end earlier than the start leaves the picker untouched. With start
                        // time 100, end 200 and position 250, the end parts are chosen; with
                        // position 50, the start parts are chosen.
                        if (endTime >= startTime) {
                            // Keep the selected date inside the start..end range.
                            List<String> selected = positionTime > endTime ? endParts : positionTime < startTime ? startParts : positionParts;
                            this.picker.endDate = endParts;
                            this.picker.startDate = startParts;
                            this.picker.currentDate = selected;
                            // Only RecyclerView children are treated as wheels; other children are
                            // skipped.
                            Sequence<View> wheels = SequencesKt.filter(ViewGroupKt.getChildren(this.picker),
                                    (Function1<View, Boolean>) child -> child instanceof RecyclerView);
                            Iterator<View> iterator = wheels.iterator();
                            while (iterator.hasNext()) {
                                this.picker.refreshWheel((RecyclerView) iterator.next());
                            }
                            // Each part must be an integer string, or parseInt throws;
                            // selectedValues needs at least two slots.
                            this.picker.selectedValues[0] = Integer.parseInt(this.picker.currentDate.get(0));
                            this.picker.selectedValues[1] = Integer.parseInt(this.picker.currentDate.get(1));
                            Function1 callback = this.picker.onDateChanged;
                            if (callback != null) {
                                // The callback receives the picker's own array, not a copy.
                                callback.invoke(this.picker.selectedValues);
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; its RuntimeException return type only lets this throw
            // statement compile.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows checked exceptions (such as those from date parsing) without wrapping them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so no ClassCastException occurs and a checked
        // exception passes through as it is.
        throw (T) thrown;
    }
}
