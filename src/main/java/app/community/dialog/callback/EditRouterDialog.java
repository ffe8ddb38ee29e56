/*
 * Dialog with two text fields that either opens a route or sets a custom parameter. The second
 * field holds a numeric type and the first holds the value. On confirm, type 1 parses the first
 * field as a Uri and passes it with the dialog's context to RouterController. Type 2 parses it as
 * a long and stores it in SecretTokenManager.customParam, and any other number just closes the
 * dialog. Cancel and confirm ignore taps within one second of the last tap time kept in a view
 * tag, and a watcher cuts non-blank text in the first field to 500 characters.
 */
package app.community.dialog.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.ToastUtil;
import app.router.RouterController;
import app.community.util.SecretTokenManager;
import app.dialog.BaseDialog;

import com.milera.community.R;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.outline.StringFormatter;

public final class EditRouterDialog extends BaseDialog {
    @Override // app.dialog.BaseDialog
    public int getLayoutRes() {
        return R.layout.dialog_edit_router;
    }

    public EditRouterDialog(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // app.dialog.BaseDialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // app.dialog.BaseDialog
    public void onContentViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(view, "view");
        final View cancelView = (AppCompatTextView) view.findViewById(R.id.mTvCancel);
        final View confirmView = (AppCompatTextView) view.findViewById(R.id.mTvConfirm);
        final EditText nameText = (EditText) view.findViewById(R.id.mEtName);
        final EditText typeText = (EditText) view.findViewById(R.id.mEtType);
        Intrinsics.checkNotNullExpressionValue(cancelView, "mTvCancel");
        cancelView.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                int clickTimeTagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                Object tag = cancelView.getTag(clickTimeTagId);
                // Ignore repeated clicks within one second
                if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                    return;
                }
                // The check above expects this tag to hold the last tap time as a Long in
                // milliseconds; a tag of any other type never blocks a tap.
                StringFormatter.recordClickTime(cancelView, clickTimeTagId, view, "it");
                EditRouterDialog.this.dismiss();
            }
        });
        Intrinsics.checkNotNullExpressionValue(confirmView, "mTvConfirm");
        confirmView.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                int clickTimeTagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                Object tag = confirmView.getTag(clickTimeTagId);
                // Ignore repeated clicks within one second
                if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                    return;
                }
                StringFormatter.recordClickTime(confirmView, clickTimeTagId, view, "it");
                // Starts true and is cleared only for a type other than 1 and 2, so in the else
                // branch it is true only for type 2.
                boolean isCustomParamType = true;
                // This checks raw length, so a field holding only spaces passes.
                if (nameText.getText().length() == 0 || typeText.getText().length() == 0) {
                    ToastUtil.showToast(ViewUtils.getString(R.string.text_reply_empty));
                    return;
                }
                // For example, "1" or "2" parse, while "abc" or "1.5" give null and fall through
                // to the toast at the end, which leaves the dialog open.
                Long longOrNull = StringsKt.toLongOrNull(typeText.getText().toString());
                if (longOrNull != null) {
                    long type = longOrNull.longValue();
                    if (type == 1) {
                        RouterController routerController = RouterController.INSTANCE;
                        Uri uri = Uri.parse(nameText.getText().toString());
                        Intrinsics.checkNotNullExpressionValue(uri, "parse(mEtName.text.toString())");
                        routerController.execute(uri, EditRouterDialog.this.context);
                    } else {
                        if (type != 2) {
                            isCustomParamType = false;
                        }
                        if (isCustomParamType) {
                            Long customParam = StringsKt.toLongOrNull(nameText.getText().toString());
                            if (customParam != null) {
                                // A non-numeric value shows a toast, yet the dialog still closes
                                // below and customParam keeps its old value.
                                SecretTokenManager.customParam = Long.valueOf(customParam.longValue());
                            } else {
                                ToastUtil.showToast(ViewUtils.getString(R.string.text_max_input_custom_param_only_number));
                            }
                        }
                    }
                    // Reached for every numeric type; values other than 1 and 2 just close the
                    // dialog.
                    EditRouterDialog.this.dismiss();
                    return;
                }
                ToastUtil.showToast(ViewUtils.getString(R.string.text_max_input_custom_param_only_number));
            }
        });
        nameText.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // Caps the field at 500 characters, but only when its trimmed text is non-empty.
                boolean isNotBlank = false;
                String text = String.valueOf(editable);
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;
                // Trim whitespace from both ends
                while (start <= end) {
                    // Characters with code up to 32 count as whitespace. start moves in from the
                    // front, then end from the back. For "  ab " this gives start=2, end=3,
                    // trimmed "ab".
                    boolean isWhitespace = Intrinsics.compare(text.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!isWhitespace) {
                        break;
                    } else {
                        end--;
                    }
                }
                // For all-whitespace text start passes end, so the substring is empty: "   " ends
                // with start=3 and end=2. Empty text skips the loop with end=-1.
                if (text.subSequence(start, end + 1).toString().length() > 0) {
                    isNotBlank = true;
                }
                if (isNotBlank && String.valueOf(editable).length() > 500) {
                    String substring = String.valueOf(editable).substring(0, 500);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    // setText fires this watcher again, but the text is then exactly 500
                    // characters, so the cap check fails and it does not loop.
                    nameText.setText(substring);
                    // Moves the cursor to the end of the cut text instead of leaving it where
                    // setText put it.
                    nameText.setSelection(nameText.getText().toString().length());
                }
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }
}
