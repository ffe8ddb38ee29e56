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

/**
 * Dialog with two fields. mEtType picks the action, and mEtName holds either a URI or a number.
 */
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
        final View view2 = (AppCompatTextView) view.findViewById(R.id.mTvCancel);
        final View view3 = (AppCompatTextView) view.findViewById(R.id.mTvConfirm);
        final EditText editText = (EditText) view.findViewById(R.id.mEtName);
        final EditText editText2 = (EditText) view.findViewById(R.id.mEtType);
        Intrinsics.checkNotNullExpressionValue(view2, "mTvCancel");
        // Cancel just dismisses, with the same one-second repeat-click guard as confirm.
        view2.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                int i = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                Object tag = view2.getTag(i);
                // Ignore repeated clicks within one second
                if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                    return;
                }
                StringFormatter.recordClickTime(view2, i, view, "it");
                EditRouterDialog.this.dismiss();
            }
        });
        Intrinsics.checkNotNullExpressionValue(view3, "mTvConfirm");
        view3.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                int i = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                Object tag = view3.getTag(i);
                // Ignore repeated clicks within one second
                if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                    return;
                }
                // Records the click time so the check above can ignore taps within 1000 ms.
                StringFormatter.recordClickTime(view3, i, view, "it");
                boolean z = true;
                // Both fields must be non-empty. Otherwise a toast is shown and the dialog stays
                // open.
                if (editText.getText().length() == 0 || editText2.getText().length() == 0) {
                    ToastUtil.showToast(ViewUtils.getString(R.string.text_reply_empty));
                    return;
                }
                // The type must parse as a long. Otherwise a toast is shown and the dialog stays
                // open.
                Long longOrNull = StringsKt.toLongOrNull(editText2.getText().toString());
                if (longOrNull != null) {
                    long longValue = longOrNull.longValue();
                    // Type 1 parses mEtName as a URI and hands it to the router with this dialog's
                    // context.
                    if (longValue == 1) {
                        RouterController routerController = RouterController.INSTANCE;
                        Uri parse = Uri.parse(editText.getText().toString());
                        Intrinsics.checkNotNullExpressionValue(parse, "parse(mEtName.text.toString())");
                        routerController.execute(parse, EditRouterDialog.this.context);
                    } else {
                        // Type 2 needs mEtName to be a number, which is stored in
                        // SecretTokenManager.customParam. A non-number only shows a toast.
                        if (longValue != 2) {
                            z = false;
                        }
                        if (z) {
                            Long longOrNull2 = StringsKt.toLongOrNull(editText.getText().toString());
                            if (longOrNull2 != null) {
                                SecretTokenManager.customParam = Long.valueOf(longOrNull2.longValue());
                            } else {
                                ToastUtil.showToast(ViewUtils.getString(R.string.text_max_input_custom_param_only_number));
                            }
                        }
                    }
                    // Any numeric type closes the dialog. That includes type 2 with a non-number,
                    // and types other than 1 or 2, which do nothing.
                    EditRouterDialog.this.dismiss();
                    return;
                }
                ToastUtil.showToast(ViewUtils.getString(R.string.text_max_input_custom_param_only_number));
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                boolean z = false;
                // String.valueOf(null) yields "null", so a null editable counts as non-blank here.
                String valueOf = String.valueOf(editable);
                int length = valueOf.length() - 1;
                int i = 0;
                boolean z2 = false;
                // Trim whitespace from both ends
                while (i <= length) {
                    // Characters with code up to 32 count as whitespace. i moves in from the
                    // front, then length from the back. For "  ab " this gives i=2, length=3,
                    // trimmed "ab".
                    boolean z3 = Intrinsics.compare(valueOf.charAt(!z2 ? i : length), 32) <= 0;
                    if (!z2) {
                        if (!z3) {
                            z2 = true;
                        } else {
                            i++;
                        }
                    } else if (!z3) {
                        break;
                    } else {
                        length--;
                    }
                }
                if (valueOf.subSequence(i, length + 1).toString().length() > 0) {
                    z = true;
                }
                // Only non-blank text longer than 500 characters is cut to its first 500. Blank
                // text of any length is left as is.
                if (z && String.valueOf(editable).length() > 500) {
                    String valueOf2 = String.valueOf(editable);
                    String substring = valueOf2.substring(0, 500);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    // setText fires this watcher again, but the text is now exactly 500
                    // characters, so it stops there.
                    editText.setText(substring);
                    EditText nameText = editText;
                    // Puts the cursor at the end of the truncated text.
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
