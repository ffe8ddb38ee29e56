/*
 * Holds the strings, style code and two callbacks of a confirm dialog, and hands them to
 * BaseDialog through its getter overrides: the tip becomes the content text, confirmText the agree
 * label and code the title style. A button click runs one of the two callbacks and then dismisses
 * the dialog. The second constructor fills in defaults from a bit mask and then delegates to the
 * first.
 */
package app.community.dialog.callback;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog.BaseDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ZallaDorConfirmDialog extends BaseDialog {

	/**
	 * Only title is mutable and may be null; the constructor checks every other string and both
	 * actions for null.
	 */
	public String title;
	@NonNull
	public final String tip;
	@NonNull
	public final String confirmText;
	@NonNull
	public final String cancelText;
	public final int code;
	@NonNull
	public final Function0<Unit> confirmClickAction;
	@NonNull
	public final Function0<Unit> cancelClickAction;

	public ZallaDorConfirmDialog(@NonNull Context context,
								   String title,
								   @NonNull String tip,
								   @NonNull String confirmText,
								   @NonNull String cancelText,
								   int code,
								   @NonNull Function0<Unit> confirmClickAction,
								   @NonNull Function0<Unit> cancelClickAction) {
		super(context);
		// The null checks run after super(context), so a null argument throws only once BaseDialog
		// has been constructed.
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(tip, "tip");
		Intrinsics.checkNotNullParameter(confirmText, "confirmText");
		Intrinsics.checkNotNullParameter(cancelText, "cancelText");
		Intrinsics.checkNotNullParameter(confirmClickAction, "confirmClickAction");
		Intrinsics.checkNotNullParameter(cancelClickAction, "cancelClickAction");
		this.title = title;
		this.tip = tip;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.code = code;
		this.confirmClickAction = confirmClickAction;
		this.cancelClickAction = cancelClickAction;
	}

	// Applies default values to the arguments flagged in the mask.
	public ZallaDorConfirmDialog(Context context,
								   String title,
								   String tip,
								   String confirmText,
								   String cancelText,
								   int code,
								   Function0 confirmClickAction,
								   Function0 cancelClickAction,
								   int i) {
		// Each set bit replaces one argument: 2 sets title to null, 16 sets cancelText to empty,
		// 32 sets code to 0, and 64 and 128 replace the confirm and cancel actions. For example, i
		// = 18 (2 | 16) gives a null title and empty cancel text, while code and both actions are
		// kept. tip and confirmText are always passed through.
		this(context,
				((i & 2) != 0L) ? null : title,
				tip, confirmText,
				((i & 16) != 0L) ? "" : cancelText,
				((i & 32) != 0L) ? 0 : code,
				((i & 64) != 0L) ? NoOpAction.INSTANCE : confirmClickAction,
				((i & 128) != 0L) ? NoOpAlternateAction.INSTANCE : cancelClickAction);
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}

	@NonNull
	@Override
	public String getContentText() {
		return tip;
	}

	@NonNull
	@Override
	public String getCancelText() {
		return cancelText;
	}

	@NonNull
	@Override
	public String getAgreeText() {
		return confirmText;
	}

	@Override
	public String getTitleText() {
		return title;
	}

	/**
	 * Returns the constructor's int code unchanged, which the mask constructor defaults to 0.
	 */
	@Override
	public int getTitleStyle() {
		return code;
	}

	/**
	 * Id 1001 runs the cancel action and every other id runs the confirm action. dismiss comes
	 * after the callback, so it is skipped if the callback throws.
	 */
	@Override
	public void onButtonClick(int id) {
		(id == 1001 ? cancelClickAction : confirmClickAction).invoke();
		dismiss();
	}

	@Override
	public boolean isCancelableDialog() {
		return true;
	}
}
