/*
 * Builds the chosen publish time from the date, hour and minute wheels of the time selection
 * dialog, hands it to the dialog's onSelected callback, and then closes the dialog. Each wheel's
 * selected item supplies its extra value. If any wheel, selection or extra is null, or reading
 * them throws, the callback receives an empty string instead.
 */
package app.publish.setting;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.R;
import com.milera.community.bean.WheelItemBean;
import com.milera.community.ui.publish.view.PublishTimeSelectFragment;
import com.milera.community.widgets.WheelSelectView;

import app.outline.StringFormatter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TimeConfirmClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishTimeSelectFragment fragment;

    @Override
    public final void onClick(View view) {
        WheelItemBean dateItem;
        WheelItemBean hourItem;
        WheelItemBean minuteItem;
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // The callback is taken before the try block, so it runs whether or not reading the
            // wheels succeeds.
            Function1 callback = this.fragment.onSelected;
            String selectedTime = "";
            try {
                WheelSelectView dateWheel = this.fragment.dataView;
                Object minuteExtra = null;
                // The wheels are read in the order date, hour, minute, and a null at any step
                // means the later wheels are never read.
                Object dateExtra = (dateWheel == null || (dateItem = dateWheel.getSelectedData()) == null) ? null : dateItem.getExtra();
                if (dateExtra != null) {
                    WheelSelectView hourWheel = this.fragment.hourView;
                    Object hourExtra = (hourWheel == null || (hourItem = hourWheel.getSelectedData()) == null) ? null : hourItem.getExtra();
                    if (hourExtra != null) {
                        WheelSelectView minuteWheel = this.fragment.minuteView;
                        if (!(minuteWheel == null || (minuteItem = minuteWheel.getSelectedData()) == null)) {
                            minuteExtra = minuteItem.getExtra();
                        }
                        if (minuteExtra != null) {
                            // The extras are joined through their string forms. For example,
                            // extras "D", 9 and 5 give "D 9:5". No zero padding is added here, so
                            // any padding has to come from the extras themselves.
                            selectedTime = dateExtra + " " + hourExtra + ":" + minuteExtra;
                        }
                    }
                }
            } catch (Exception e) {
                // The error is logged under the tag PublishTimeSelectFragment, and the result is
                // reset, so the callback gets an empty string rather than a partial value.
                LogUtils.dTag("PublishTimeSelectFragment", Intrinsics.stringPlus("getSelectedTime error --> e: ", e));
                selectedTime = "";
            }
            // The callback is invoked before dismiss, which is the same order the cancel button
            // uses.
            callback.invoke(selectedTime);
            this.fragment.dismiss();
        }
    }

    public TimeConfirmClickListener(View view, int i, PublishTimeSelectFragment publishTimeSelectFragment) {
        this.targetView = view;
        this.fragment = publishTimeSelectFragment;
    }
}
