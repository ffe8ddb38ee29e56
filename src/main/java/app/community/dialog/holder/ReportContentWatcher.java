/*
 * Watches the text box of a report entry that needs typed detail. After each edit it tells the
 * callback whether the trimmed text is non-empty. It also stores that trimmed text on the entry
 * when the entry is a ChildrenBean.
 */
package app.community.dialog.holder;

import android.text.Editable;
import android.text.TextWatcher;

import com.milera.community.bean.CardReport;
import com.milera.community.bean.ChildrenBean;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ReportContentWatcher implements TextWatcher {

    public final Function1 callback;
    public final CardReport report;

    public ReportContentWatcher(Function1 callback,
                                CardReport report) {
        this.callback = callback;
        this.report = report;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = null;
        boolean empty = true;
        // Whitespace is trimmed first, so "   " counts as empty and the callback gets false, while
        // " ab " gives true and stores "ab".
        if (s != null && (text = StringsKt.trim(s).toString()) != null) {
            if (text.length() != 0) {
                empty = false;
            }
        }

        Function1 resultCallback = callback;
        resultCallback.invoke(!empty);
        CardReport cardReport = report;
        // For other CardReport types only the callback is notified. A null Editable leaves text
        // null, and null is what gets stored.
        if (cardReport instanceof ChildrenBean) {
            ChildrenBean childCard = (ChildrenBean) report;
            childCard.setReportContent(text);
        }
    }

    /**
     * Only the final text matters, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
