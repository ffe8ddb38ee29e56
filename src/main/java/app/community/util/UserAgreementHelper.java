/*
 * Tracks whether the user has agreed to the agreement for the installed app version. It also turns
 * agreement text inside a string into colored clickable spans, and opens links in an external
 * viewer. The static block builds userAgreementKey once from the version name, and isAgreed reads
 * that MMKV setting. linkAgreement attaches AgreementClickSpan instances. openUrl is a throttled
 * ACTION_VIEW launcher.
 */
package app.community.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.config.AppConfig;
import app.dialog3.ClickThrottle;
import app.storage3.MmkvUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserAgreementHelper {

    public static final UserAgreementHelper instance = new UserAgreementHelper();

    static {
        // AppConfig.application must be set before this class is first used; otherwise loading
        // fails with an uninitialized-property exception.
        final Context context = AppConfig.application;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        String versionName = "";
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // If the package lookup fails, the version part of the key is left empty.
            versionName = pm.getPackageInfo(packageName, 0).versionName;
            Intrinsics.checkNotNullExpressionValue(versionName, "{\n            context.pa\u2026 0).versionName\n        }");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SP_USER_AGREEMENT_KEY");
        sb.append('+');
        sb.append(versionName);
        // For version "1.2.0" the key is "SP_USER_AGREEMENT_KEY+1.2.0". Because the key changes
        // with the version, consent recorded under an older version is not seen after an upgrade.
        userAgreementKey = sb.toString();
    }

    public static final boolean isAgreed() {
        // A missing setting reads as false.
        return MmkvUtil.INSTANCE.getSetting(userAgreementKey, Boolean.FALSE).booleanValue();
    }

    /**
     * Matches are searched in spanText but the spans are set on spannableString, so both must hold
     * the same text for the indices to line up.
     */
    public final void linkAgreement(final Context context, SpannableString spannableString,
                                   String spanText, int stringRes, final Function0<Unit> action) {

        String agreement = ViewUtils.getStringRes(stringRes);
        Intrinsics.checkNotNullExpressionValue(agreement, "agreement");

        // The search is case-sensitive. If there is no match, the string is left untouched.
        int index = StringsKt.indexOf(spanText, agreement, 0, false);
        if (index == -1) {
            return;
        }
        // Mark every occurrence of the agreement text as a clickable span
        do {
            int color = ContextCompat.getColor(context, R.color.color_1789E5);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The next search starts after the
            // current match, so matches do not overlap: "AA" inside "AAA" is marked once.
            spannableString.setSpan(new AgreementClickSpan(action, color), index, index + agreement.length(), 33);
            index = StringsKt.indexOf(spanText, agreement, index + agreement.length(), false);
        } while (index != -1);
    }

    public static final String userAgreementKey;

    /**
     * ClickThrottle drops rapid repeated calls, and an empty url does nothing. Any exception from
     * parsing or starting the activity, such as no app handling the link, is swallowed.
     */
    public static final void openUrl(final UserAgreementHelper helper, String url, Context context, int flags) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            if (!(url.length() == 0)) {
                // Prepend a scheme when the url has none
                Uri uri = Uri.parse(!StringsKt.startsWith(url, "http://", true)
                        && !StringsKt.startsWith(url, "https://", true)
                        ? Intrinsics.stringPlus("http://", url) : url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs action when clicked and draws the text in the given color with no underline.
     */
    private static final class AgreementClickSpan extends ClickableSpan {

        private final Function0<Unit> action;
        private final int color;

        public AgreementClickSpan(Function0<Unit> action, int color) {
            super();
            this.action = action;
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            action.invoke();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            Intrinsics.checkNotNullParameter(ds, "ds");
            // super applies the default link styling first; the color and underline settings below
            // then override it.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
