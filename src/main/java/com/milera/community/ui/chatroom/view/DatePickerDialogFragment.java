/*
 * Shows a dialog holding a DatePickerView with cancel, commit and reset buttons. initView reads an
 * optional current_date argument, wires each button to its click listener and the picker to a
 * DatePickerResultHandler, then queues a DatePickerUpdater with the range ends and the date to
 * select. The click listeners read onDateSelected and mResultDate from this fragment and report
 * through onDateSelected before dismissing. Views are found through a per-fragment cache that
 * onDestroyView empties.
 */
package com.milera.community.ui.chatroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import app.chat.listener.DatePickerResultHandler;
import app.ui.datepicker.DatePickerUpdater;

import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;
import com.milera.community.widgets.datepicker.DatePickerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class DatePickerDialogFragment extends DragCloseDialogFragment {
    /**
     * A callback set by the caller that takes a code and a string: the confirm listener passes 2
     * and the reset listener 1, and while it is null no result is reported.
     */
    public Function2<? super Integer, ? super String, Unit> onDateSelected;
    /**
     * ConfirmClickListener reads this text and sends it as the code 2 result.
     */
    public StringBuilder mResultDate = new StringBuilder();
    public String currentDate = "";

    @Override
    public void initView(View view) {
        super.initView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getString without a default gives null when the key is absent, and the fallback
            // below handles that.
            this.currentDate = arguments.getString("current_date");
        }
        AppCompatTextView cancelView = (AppCompatTextView) getCachedView(R.id.mTvCancel);
        cancelView.setOnClickListener(new CancelClickListener(cancelView, 1000, this));
        AppCompatTextView commitView = (AppCompatTextView) getCachedView(R.id.mTvCommit);
        commitView.setOnClickListener(new ConfirmClickListener(commitView, 1000, this));
        TextView resetView = (TextView) getCachedView(R.id.mTvReset);
        resetView.setOnClickListener(new ResetClickListener(resetView, 1000, this));
        ((DatePickerView) getCachedView(R.id.mDatePicker)).setListener(new DatePickerResultHandler(this));
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1, and the month is not zero-padded, so a
        // MONTH value of 8 gives the year followed by -9.
        String currentMonth = (calendar.get(Calendar.YEAR) + "-") + (calendar.get(Calendar.MONTH) + 1);
        String selectedDate = this.currentDate;
        // A missing or empty argument falls back to the current month, so selectedDate is never
        // null or empty past this point.
        if (selectedDate == null || selectedDate.length() == 0) {
            selectedDate = currentMonth;
        } else {
            selectedDate = this.currentDate;
        }
        DatePickerView datePickerView = (DatePickerView) getCachedView(R.id.mDatePicker);
        Objects.requireNonNull(selectedDate);
        // post defers the update to the view's message queue, so it runs after initView returns
        // rather than during setup.
        datePickerView.post(new DatePickerUpdater("2006-01", currentMonth, selectedDate, datePickerView));
    }

    @Override
    public CommonVM createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public String getDialogTag() {
        return "DatePickerDialogFragment";
    }

    @Override
    public float getHeightRatio() {
        return 0.75f;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_date_picker_dialog;
    }

    /**
     * Keyed by view id and holding only non-null lookups; cleared in onDestroyView so views from a
     * destroyed hierarchy are not returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Finds a view in the fragment's root and caches it by id
    public View getCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View rootView = getView();
            // With no root view yet, or no view with this id, the result is null and is not
            // cached, so a later call tries the lookup again.
            if (rootView != null) {
                view = rootView.findViewById(id);
            } else {
                view = null;
            }
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }
}
