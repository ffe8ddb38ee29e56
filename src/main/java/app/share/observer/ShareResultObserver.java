/*
 * Handles the result of changing a work's visibility from the share dialog. A successful response
 * with data posts a ShareActionResultEvent with the id and new status, dismisses the dialog, and
 * passes "view", the status and the password to the dialog's onActionResult callback. Status 3
 * then builds a share text containing a password-carrying link, puts it on the clipboard and may
 * show its own toast before returning early. Every other outcome ends in one toast, taken from a
 * string resource or from the server message.
 */
package app.share.observer;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import app.common.ToastUtil;
import app.community.util.LoginHelper;
import app.config.AppConfig;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.community.ui.share.bean.ShareActionResultEvent;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.core.net.WrapResponse;

import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public final class ShareResultObserver
    implements Observer
{
    public final ShareDialogFragment dialog;

    public ShareResultObserver(ShareDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object value)
    {
        WrapResponse wrapResp;
        ShareActionResultEntity result;
        String msg;
        ShareDialogFragment dialog = this.dialog;
        wrapResp = (WrapResponse) value;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // On failure everything else is skipped and only the response message is toasted.
        if (wrapResp.isSuccessful())
        {
            int msgRes;
            if (wrapResp.getData() != null)
            {
                EventBus.getDefault().post(new ShareActionResultEvent(
                    ((ShareActionResultEntity) wrapResp.getData()).getId(), 3, ((ShareActionResultEntity) wrapResp.getData())
                    .getStatus()));
                dialog.dismiss();
                dialog.onActionResult
                                 .invoke(
                                     "view", ((ShareActionResultEntity) wrapResp.getData()).getStatus(), ((ShareActionResultEntity) wrapResp.getData())
                                     .getPassword());
                // password-protected visibility: copy a share text with the link and password to the clipboard
                if (((ShareActionResultEntity) wrapResp.getData()).getStatus() == 3)
                {
                    boolean hasToastText;
                    StringBuilder strBuilder = new StringBuilder();
                    result = (ShareActionResultEntity) wrapResp.getData();
                    // The link is the returned url with a password query parameter added through
                    // Uri.Builder, which encodes the value; for a url u with no query and password
                    // ab the result is u followed by ?password=ab, and when u already has a query
                    // it is followed by &password=ab.
                    Uri.Builder uriBuilder = Uri.parse(result == null ? null : result.getUrl())
                                                                     .buildUpon();
                    ShareActionResultEntity passwordEntity = (ShareActionResultEntity) wrapResp.getData();
                    Uri.Builder passwordUriBuilder = uriBuilder.appendQueryParameter("password"
                            , passwordEntity == null ? null : passwordEntity.getPassword());
                    String uriStr = passwordUriBuilder.build()
                                         .toString();
                    Intrinsics.checkNotNullExpressionValue(uriStr, "uriBuilder.build().toString()");
                    // appendParts receives the last login phone, a fixed phrase, the link and the
                    // phrase that introduces the password, in that order; the password and a
                    // closing phrase are appended right after, so the password sits directly
                    // behind its lead-in.
                    StringFormatter.appendParts(strBuilder, LoginHelper.lastLoginPhone, "分享了一篇云图作品", uriStr, "，该作品查看密码为");
                    ShareActionResultEntity entity;
                    entity = (ShareActionResultEntity) wrapResp.getData();
                    String shareText = strBuilder.append(entity == null ? null : entity.getPassword())
                            .append("，复制本条信息，打开云图APP查看吧")
                            .toString();
                    Intrinsics.checkNotNullExpressionValue(shareText, "stringBuilder.toString()");
                    // The toast text comes from a resource, and the clipboard step below shows it
                    // only when it is non-empty.
                    String text = ViewUtils.getString(R.string.text_modify_visible_success_of_password);
                    Intrinsics.checkNotNullParameter(shareText, "content");
                    Intrinsics.checkNotNullParameter(text, "toastText");
                    // An unset AppConfig.application throws UninitializedPropertyAccessException
                    // here, so this branch depends on the application having been assigned before
                    // it runs.
                    Application application = AppConfig.application;
                    if (application == null)
                    {
                        Intrinsics.throwUninitializedPropertyAccessException("application");
                        throw null;
                    }
                    else
                    {
                        Object service = application.getSystemService("clipboard");
                        // If the clipboard service is absent or is not a ClipboardManager, nothing
                        // is copied and no toast appears.
                        if (service instanceof ClipboardManager)
                        {
                            ClipData clipData = ClipData.newPlainText("Label", shareText);
                            ((ClipboardManager) service).setPrimaryClip(clipData);
                            if ((text.length() > 0))
                            {
                                hasToastText = true;
                            }
                            else
                            {
                                hasToastText = false;
                            }
                            // The toast is also skipped on one device brand, but the clipboard
                            // copy has already happened either way.
                            if (hasToastText != false && !Intrinsics.areEqual(Build.BRAND, "samsung"))
                            {
                                ToastUtil.showToast(text);
                            }
                        }
                    }
                    // Returning here bypasses the generic toast at the end, so status 3 shows at
                    // most the clipboard toast.
                    return;
                }
                else
                {
                    msgRes = R.string.text_modify_visible_success;
                }
            }
            else
            {
                // A successful response with no data reports a network error, with no event,
                // dismissal or callback.
                msgRes = R.string.text_net_error;
            }
            msg = ViewUtils.getString(msgRes);
        }
        else
        {
            msg = wrapResp.getMsg();
        }
        ToastUtil.showToast(msg);
    }
}
