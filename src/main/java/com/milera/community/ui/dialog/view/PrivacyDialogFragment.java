/*
 * Shows the privacy consent dialog. initView turns two phrases of the protocol text into taps that
 * open the user agreement and the privacy policy, then binds the agree and disagree buttons.
 * Agreeing stores the choice and later invokes agreeCallback with true; disagreeing dismisses the
 * dialog and ends the process.
 */
package com.milera.community.ui.dialog.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import app.community.util.AgreementClickAction;
import app.community.util.PrivacyPolicyClickAction;
import app.community.util.UserAgreementHelper;
import app.base.util.ViewUtils;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivacyDialogFragment extends BaseDialogFragment<DefaultViewModel> {

    /**
     * Read only when the agree runnable runs; if it is still null then, agreeing stores the choice
     * and posts the event but calls nothing here.
     */
    public Function1<? super Boolean, Unit> agreeCallback;

    public Map<Integer, View> viewCache28 = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_dialog;
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Not cancelable, so back presses and outside taps do nothing and only the two buttons
        // close the dialog.
        setCancelable(false);
        app.outline.ViewUtils.applyOutlineInsets(view, 0, ViewUtils.dpToPx(16), 0, 0);
        TextView protocolText = view.findViewById(R.id.protocolText);
        if (protocolText != null) {
            String StringRes = ViewUtils.getString(R.string.text_agreement_message_protocol);
            Context context = protocolText.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Both links go onto the same SpannableString, so the text view receives them together
            // in a single setText call.
            SpannableString spannable = new SpannableString(StringRes);
            UserAgreementHelper.instance.linkAgreement(context, spannable, StringRes,
                    R.string.text_agreement_message_protocol_highlight, new AgreementClickAction(context));
            UserAgreementHelper.instance.linkAgreement(context, spannable, StringRes,
                    R.string.text_agreement_message_protocol_highlight1, new PrivacyPolicyClickAction(context));
            protocolText.setText(spannable);
            // LinkMovementMethod routes taps to the clickable spans; without it the links would
            // render but not respond.
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView disagreeBtn = view.findViewById(R.id.disagreeBtn);
        if (disagreeBtn != null) {
            disagreeBtn.setOnClickListener(new DisagreeClickListener((View) disagreeBtn, 1000, this));
        }
        TextView agreeBtn = view.findViewById(R.id.agreeBtn);
        if (agreeBtn != null) {
            agreeBtn.setOnClickListener(new AgreeClickListener((View) agreeBtn, 1000, this));
        }


    }


    @Override
    public String getDialogTag() {
        return "PrivacyDialogFragment";
    }

    @Override
    public DefaultViewModel createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache28.clear();
    }

    @Override
    public Integer getCustomHeight() {
        return -2;
    }

    @Override
    public void clearViewCache() {
        this.viewCache28.clear();
    }

    @Override
    public float getDimAmount() {
        return 0.5F;
    }
}
