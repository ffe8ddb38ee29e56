/*
 * One feedback category that converts to TrustedFeedbackLabel: the numeric type becomes the
 * label's id and typeName becomes its name.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;

@Keep
public class NetFeedbackLabel {
    public int type;
    public String typeName;

    public TrustedFeedbackLabel toTrustedFeedbackLabel() {
        TrustedFeedbackLabel label = new TrustedFeedbackLabel();
        label.id = type;
        label.name = typeName;
        return label;
    }
}
