/*
 * Builds the tappable consent sentence shown with the login agreement checkbox. buildAgreementText
 * merges a caller-supplied agreement with the static policy list into one formatted string.
 * setLinkSpan then marks each name with a ColoredClickableSpan that opens its URL in
 * WebViewActivity. bindAgreement puts the result into the binding's TextView. The class also holds
 * helpers for lenient JSON parsing, dp-to-pixel conversion, and a persisted random device id kept
 * through AccountPrefs.
 */
package account.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account.model.AccountPolicy;

import com.google.gson.internal.Primitives;

import com.google.gson.Gson;
import com.milera.account.R;
import com.milera.account.activity.WebViewActivity;
import com.milera.account.databinding.AccountAgreementBinding;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AgreementUtils {
    public static int textColor;
    public static String deviceId;
    // Label resource of the app, cached by the camera screen; 0 until read (or for a plain label).
    public static int mAppNameId;

    public static final AgreementUtils INSTANCE;
    /**
     * Read in order by buildAgreementText. The order decides which name comes last, and so which
     * name fills the first template slot when no agreement is passed.
     */
    public static final ArrayList<AccountPolicy> agreements;

    @NonNull
    public static final SpannableString buildAgreementText(@NonNull Context context, @NonNull String agreement, @NonNull String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(agreement, "agreement");
        Intrinsics.checkNotNullParameter(url, "url");

        StringBuilder ruleX = new StringBuilder();
        String ruleY = agreement;
        // ruleY is the first template argument and ruleX joins policy names with 、. With a
        // non-empty agreement, ruleY stays the agreement and ruleX lists every policy, so policies
        // A, B give "A、B". With an empty agreement, the last policy moves into ruleY, so A, B give
        // ruleY "B" and ruleX "A".
        boolean hasRuleY = agreement.length() > 0;
        int size = agreements.size();
        int i = 0;
        while (i < size) {
            if (hasRuleY) {
                ruleX.append(agreements.get(i).name);
                if (i == size - 1) {
                    i++;
                    continue;
                }
            } else if (i == size - 1) {
                ruleY = agreements.get(i).name;
                i++;
                continue;
            } else {
                ruleX.append(agreements.get(i).name);
                if (i == size - 2) {
                    i++;
                    continue;
                }
            }
            // Reached only when the current name is not the last one placed in ruleX, so no
            // separator trails the list.
            ruleX.append("、");
            i++;
        }

        String template = context.getString(R.string.account_agreement_template, ruleY, ruleX);
        Intrinsics.checkNotNullExpressionValue(template, "context.getString(R.stri…t_template, ruleY, ruleX)");

        SpannableString spString = new SpannableString(template);
        // Names that are not found in the template are skipped by setLinkSpan, so adding spans
        // never fails here.
        if (hasRuleY) {
            setLinkSpan(spString, template, agreement, url);
        }
        Iterator<AccountPolicy> it = agreements.iterator();
        while (it.hasNext()) {
            AccountPolicy item = it.next();
            setLinkSpan(spString, template, item.name, item.url);
        }
        return spString;
    }

    public final <T> T parseResponse(@NonNull String response, @NonNull Class<T> clazz) {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(clazz, "clazz");

        // Any parse or cast failure is swallowed and yields null. Primitives.wrap maps a primitive
        // class such as int.class to Integer, so the cast of Gson's boxed result succeeds.
        T t = null;
        try {
            Gson gson = new Gson();
            Object value = gson.fromJson(response, (Type) clazz);
            t = Primitives.wrap(clazz).cast(value);
        } catch (Exception ignored) {}
        return t;
    }

    public static final int dpToPx(@NonNull Context context, float f) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Scales by screen density and truncates toward zero: density 2.75 and 10 dp give 27 px.
        return (int) (context.getResources().getDisplayMetrics().density * f);
    }

    public static final void bindAgreement(@NonNull AccountAgreementBinding dataBinding, @NonNull String agreement, @NonNull String url) {
        Intrinsics.checkNotNullParameter(dataBinding, "dataBinding");
        Intrinsics.checkNotNullParameter(agreement, "agreement");
        Intrinsics.checkNotNullParameter(url, "url");

        TextView tv = dataBinding.tvLoginAgreement;
        Context context = dataBinding.getRoot().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "dataBinding.root.context");
        tv.setText(buildAgreementText(context, agreement, url));
        // Without LinkMovementMethod the ClickableSpans never receive taps. The transparent
        // highlight keeps a tapped link from being shaded.
        dataBinding.tvLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        dataBinding.tvLoginAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    public static final void setLinkSpan(SpannableString ss, String template, String agreement, String url) {
        // Only the first case-sensitive match gets a link, so a name repeated in the template is
        // linked once.
        int start = StringsKt.indexOf(template, agreement, 0, false);
        int end = start + agreement.length();
        if (start < 0) {
            return;
        }
        final int color = Color.parseColor("#222222");
        ClickableSpan span = new ColoredClickableSpan(color) {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                WebViewActivity.Companion companion = WebViewActivity.Companion;
                Context context = widget.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "widget.context");
                companion.start(context, url);
            }
        };
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join
        // the link.
        ss.setSpan(span, start, end, 33);
    }

    @NonNull
    public final String getDeviceId(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        String deviceId = AccountPrefs.getAccountString(context, "account_config", "");
        boolean isEmpty;
        // A null or empty stored value counts as missing. A random UUID is then saved under the
        // same key, so later calls return that id.
        if (deviceId == null || (isEmpty = deviceId.length() == 0)) {
            isEmpty = true;
        }
        if (isEmpty) {
            deviceId = UUID.randomUUID().toString();
            AccountPrefs.putAccountString(context, "account_config", deviceId);
        }
        return deviceId;
    }

    public static abstract class ColoredClickableSpan extends ClickableSpan {
        public final int color;

        public ColoredClickableSpan(int color) {
            this.color = color;
        }

        /**
         * Keeps the default link styling, then applies the fixed color and removes the underline,
         * shadow and background.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            Intrinsics.checkNotNullParameter(ds, "ds");

            super.updateDrawState(ds);
            ds.setColor(this.color);
            ds.clearShadowLayer();
            ds.setUnderlineText(false);
            ds.bgColor = 0;
        }
    }

    static {
        deviceId = "";
        INSTANCE = new AgreementUtils();

        AccountPolicy[] policies = {
            new AccountPolicy("《用户协议》", "https://m.sketchboard.example/agreementNew"),
            new AccountPolicy("《个人信息保护政策》", "https://m.sketchboard.example/priPolicy")
        };
        agreements = CollectionsKt.arrayListOf(policies);
    }
}
