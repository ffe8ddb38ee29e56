/*
 * Describes one account's membership state as returned in JSON and bound by Gson. It holds vip
 * flags, limit and derive types, validity and trial timestamps, renewal and contract flags, a sub
 * type, days to expiry, an optional nested Membership and active promotion details. The class has
 * no getters or setters, so Gson writes the fields, and equals, hashCode and toString are the only
 * code here that reads them. Those three methods cover all twenty-one fields and delegate to
 * Membership for the nested object.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class VipInfoData {

    @com.google.gson.annotations.SerializedName("account_type")
    private int accountType = 0;
    /**
     * Numeric account id; a missing key leaves 0, which equals cannot tell apart from a real 0.
     */
    @com.google.gson.annotations.SerializedName("account_id")
    private long accountId = 0;
    /**
     * isVip and useVip are separate flags taken as given; nothing here derives one from the other.
     */
    @com.google.gson.annotations.SerializedName("is_vip")
    private boolean isVip = false;
    @com.google.gson.annotations.SerializedName("use_vip")
    private boolean useVip = false;
    @com.google.gson.annotations.SerializedName("limit_type")
    private int limitType = 0;
    /**
     * Kept as raw longs, with 0 when the key is absent; the code fixes no time unit and does no
     * conversion.
     */
    @com.google.gson.annotations.SerializedName("valid_time")
    private long validTime = 0;
    @com.google.gson.annotations.SerializedName("invalid_time")
    private long invalidTime = 0;
    @com.google.gson.annotations.SerializedName("derive_type")
    private int deriveType = 0;
    @com.google.gson.annotations.SerializedName("derive_type_name")
    private String deriveTypeName = null;
    @com.google.gson.annotations.SerializedName("have_valid_contract")
    private boolean haveValidContract = false;
    @com.google.gson.annotations.SerializedName("show_renew_flag")
    private boolean showRenewFlag = false;
    /**
     * in_trial_period and trial_period_invalid_time are independent fields, and nothing here
     * checks one against the other.
     */
    @com.google.gson.annotations.SerializedName("in_trial_period")
    private boolean inTrialPeriod = false;
    @com.google.gson.annotations.SerializedName("trial_period_invalid_time")
    private long trialPeriodInvalidTime = 0;
    @com.google.gson.annotations.SerializedName("sub_type")
    private int subType = 0;
    /**
     * A plain int from the JSON; nothing here recomputes it from invalidTime.
     */
    @com.google.gson.annotations.SerializedName("expire_days")
    private int expireDays = 0;
    @com.google.gson.annotations.SerializedName("sub_type_name")
    private String subTypeName = null;
    /**
     * Nested object that stays null when the JSON lacks membership, and hashCode maps that null to
     * 0.
     */
    @com.google.gson.annotations.SerializedName("membership")
    private Membership membership = null;
    @com.google.gson.annotations.SerializedName("active_promotion_status")
    private int activePromotionStatus = 0;
    /**
     * Gson reads this field from the key active_product_d exactly as spelled, and toString prints
     * that same key.
     */
    @com.google.gson.annotations.SerializedName("active_product_d")
    private long activeProductId = 0;
    @com.google.gson.annotations.SerializedName("active_order_id")
    private long activeOrderId = 0;
    @com.google.gson.annotations.SerializedName("show_tips")
    private String showTips = null;

    /**
     * Membership tier details: a numeric id and level, each with a display name; all four fields
     * take part in equality and hashing.
     */
    public static final class Membership {
        @com.google.gson.annotations.SerializedName("id")
        private long id = 0;
        @com.google.gson.annotations.SerializedName("display_name")
        private String displayName = null;
        @com.google.gson.annotations.SerializedName("level")
        private long level = 0;
        @com.google.gson.annotations.SerializedName("level_name")
        private String levelName = null;

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Membership)) {
                return false;
            }
            Membership that = (Membership) other;
            return this.id == that.id && Intrinsics.areEqual(this.displayName, that.displayName) && this.level == that.level && Intrinsics.areEqual(this.levelName, that.levelName);
        }

        public final int hashCode() {
            // Example: id 3 and level 2 with both names null give ((3*31+0)*31+2)*31+0 = 89435.
            int result = Long.hashCode(this.id);
            int result2 = ((result * 31) + (this.displayName != null ? this.displayName.hashCode() : 0)) * 31;
            int result3 = ((result2 + Long.hashCode(this.level)) * 31) + (this.levelName != null ? this.levelName.hashCode() : 0);
            return result3;
        }

        public final String toString() {
            StringBuilder sb = new StringBuilder("Membership(id=");
            sb.append(this.id);
            sb.append(", display_name=");
            sb.append(this.displayName);
            sb.append(", level=");
            sb.append(this.level);
            sb.append(", level_name=");
            sb.append(this.levelName);
            sb.append(")");
            return sb.toString();
        }
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipInfoData)) {
            return false;
        }
        VipInfoData that = (VipInfoData) other;
        // Primitive fields compare with ==, while the strings and membership use
        // Intrinsics.areEqual, which tolerates null. A change to any single field makes two
        // instances unequal.
        return this.accountType == that.accountType && this.accountId == that.accountId && this.isVip == that.isVip && this.useVip == that.useVip && this.limitType == that.limitType && this.validTime == that.validTime && this.invalidTime == that.invalidTime && this.deriveType == that.deriveType && Intrinsics.areEqual(this.deriveTypeName, that.deriveTypeName) && this.haveValidContract == that.haveValidContract && this.showRenewFlag == that.showRenewFlag && this.inTrialPeriod == that.inTrialPeriod && this.trialPeriodInvalidTime == that.trialPeriodInvalidTime && this.subType == that.subType && this.expireDays == that.expireDays && Intrinsics.areEqual(this.subTypeName, that.subTypeName) && Intrinsics.areEqual(this.membership, that.membership) && this.activePromotionStatus == that.activePromotionStatus && this.activeProductId == that.activeProductId && this.activeOrderId == that.activeOrderId && Intrinsics.areEqual(this.showTips, that.showTips);
    }

    public final int hashCode() {
        // booleans hash as 1 or 0
        int result = Integer.hashCode(this.accountType);
        // Long fields go through Long.hashCode, (int)(v ^ (v >>> 32)), so the high bits of a value
        // above 2^32 still reach the hash; int overflow in the fold simply wraps.
        int result2 = ((((result * 31) + Long.hashCode(this.accountId)) * 31) + (this.isVip ? 1 : 0)) * 31;
        int result3 = ((((((result2 + (this.useVip ? 1 : 0)) * 31) + Integer.hashCode(this.limitType)) * 31) + Long.hashCode(this.validTime)) * 31) + Long.hashCode(this.invalidTime);
        int result4 = ((((result3 * 31) + Integer.hashCode(this.deriveType)) * 31) + (this.deriveTypeName != null ? this.deriveTypeName.hashCode() : 0)) * 31;
        int result5 = ((((((result4 + (this.haveValidContract ? 1 : 0)) * 31) + (this.showRenewFlag ? 1 : 0)) * 31) + (this.inTrialPeriod ? 1 : 0)) * 31) + Long.hashCode(this.trialPeriodInvalidTime);
        // membership contributes its own hashCode, so equal nested tiers keep equal outer hashes.
        int result6 = (((((((result5 * 31) + Integer.hashCode(this.subType)) * 31) + Integer.hashCode(this.expireDays)) * 31) + (this.subTypeName != null ? this.subTypeName.hashCode() : 0)) * 31) + (this.membership != null ? this.membership.hashCode() : 0);
        int result7 = (((((((result6 * 31) + Integer.hashCode(this.activePromotionStatus)) * 31) + Long.hashCode(this.activeProductId)) * 31) + Long.hashCode(this.activeOrderId)) * 31) + (this.showTips != null ? this.showTips.hashCode() : 0);
        return result7;
    }

    /**
     * The labels use the JSON key names, including active_product_d, rather than the Java field
     * names.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VipInfoData(account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        sb.append(this.accountId);
        sb.append(", is_vip=");
        sb.append(this.isVip);
        sb.append(", use_vip=");
        sb.append(this.useVip);
        sb.append(", limit_type=");
        sb.append(this.limitType);
        sb.append(", valid_time=");
        sb.append(this.validTime);
        sb.append(", invalid_time=");
        sb.append(this.invalidTime);
        sb.append(", derive_type=");
        sb.append(this.deriveType);
        sb.append(", derive_type_name=");
        sb.append(this.deriveTypeName);
        sb.append(", have_valid_contract=");
        sb.append(this.haveValidContract);
        sb.append(", show_renew_flag=");
        sb.append(this.showRenewFlag);
        sb.append(", in_trial_period=");
        sb.append(this.inTrialPeriod);
        sb.append(", trial_period_invalid_time=");
        sb.append(this.trialPeriodInvalidTime);
        sb.append(", sub_type=");
        sb.append(this.subType);
        sb.append(", expire_days=");
        sb.append(this.expireDays);
        sb.append(", sub_type_name=");
        sb.append(this.subTypeName);
        sb.append(", membership=");
        sb.append(this.membership);
        sb.append(", active_promotion_status=");
        sb.append(this.activePromotionStatus);
        sb.append(", active_product_d=");
        sb.append(this.activeProductId);
        sb.append(", active_order_id=");
        sb.append(this.activeOrderId);
        sb.append(", show_tips=");
        sb.append(this.showTips);
        sb.append(")");
        return sb.toString();
    }
}
