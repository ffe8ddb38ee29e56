/*
 * Carries a single target id. @Keep stops code shrinking from removing or renaming the class or
 * its field.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedMainHomeMajorHeaderData {
    public int targetId;
}
