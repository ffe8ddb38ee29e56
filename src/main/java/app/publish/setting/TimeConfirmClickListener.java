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

/**
 * Builds the chosen time from the date, hour and minute wheels, passes it to onSelected, then
 * closes the picker.
 */
public final class TimeConfirmClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishTimeSelectFragment fragment;

    @Override
    public final void onClick(View view) {
        WheelItemBean selectedData;
        WheelItemBean selectedData2;
        WheelItemBean selectedData3;
        View view2 = this.targetView;
        int i = R.id.common_tag_id_view_clicked_current_time;
        Object tag = view2.getTag(i);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, i, view, "it");
            Function1 callback = this.fragment.onSelected;
            // The result stays empty if any wheel is missing, has no selection, or holds an item
            // with a null extra.
            String str = "";
            try {
                WheelSelectView wheelSelectView = this.fragment.dataView;
                Object obj = null;
                Object extra = (wheelSelectView == null || (selectedData = wheelSelectView.getSelectedData()) == null) ? null : selectedData.getExtra();
                if (extra != null) {
                    WheelSelectView wheelSelectView2 = this.fragment.hourView;
                    Object extra2 = (wheelSelectView2 == null || (selectedData2 = wheelSelectView2.getSelectedData()) == null) ? null : selectedData2.getExtra();
                    if (extra2 != null) {
                        WheelSelectView wheelSelectView3 = this.fragment.minuteView;
                        if (!(wheelSelectView3 == null || (selectedData3 = wheelSelectView3.getSelectedData()) == null)) {
                            obj = selectedData3.getExtra();
                        }
                        if (obj != null) {
                            // The format is "date hour:minute" built from each extra's string
                            // form, with no padding added. For example, extras D, 9 and 5 give "D
                            // 9:5".
                            str = extra + " " + extra2 + ":" + obj;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.dTag("PublishTimeSelectFragment", Intrinsics.stringPlus("getSelectedTime error --> e: ", e));
                str = "";
            }
            // The callback always runs before dismissal, even when the result is empty.
            callback.invoke(str);
            this.fragment.dismiss();
        }
    }

    public TimeConfirmClickListener(View view, int i, PublishTimeSelectFragment publishTimeSelectFragment) {
        this.targetView = view;
        this.fragment = publishTimeSelectFragment;
    }
}
