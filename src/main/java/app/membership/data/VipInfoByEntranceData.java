/*
 * Models the membership entry response: a numeric account id and type, a nested VipInfo block and
 * an untyped rights list. The nested Membership and VipInfo classes hold the membership tier and
 * the status flags and times. Each class compares and hashes by every field it declares, and a
 * nested object's hash and equality feed into its parent's, so a change in Membership alters
 * VipInfo's hash, which alters the outer hash. The nested constructors set non-zero defaults, so
 * fields left unassigned read as those values rather than Java's zero or null.
 */
package app.membership.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 会员入口展示 响应数据
 *
 */
public final class VipInfoByEntranceData {

    /**
     * Read as a long from account_id and compared with ==; it stays 0 if never assigned.
     */
    @SerializedName("account_id")
    private long accountId;
    @SerializedName("account_type")
    private int accountType;
    /**
     * 会员信息
     */
    @SerializedName("vip_info")
    private VipInfo vipInfo;
    /**
     * 权益列表
     */
    @SerializedName("rights_info")
    private List<Object> rightsInfo;

    /**
     * Prints accountType before accountId, the same order that hashCode and equals use.
     */
    public String toString() {
        return "VipInfoByEntranceData(account_type=" + this.accountType + ", account_id=" + this.accountId + ", vip_info=" + this.vipInfo + ", rights_info=" + this.rightsInfo + ")";
    }

    /**
     * Folds accountType, accountId, vipInfo and rightsInfo as h = h*31 + hash; e.g. accountType 1,
     * accountId 0 and both objects null gives ((1*31 + 0)*31 + 0)*31 + 0 = 29791.
     */
    public int hashCode() {
        int result2 = ((Integer.hashCode(this.accountType) * 31));
        int n = ((result2 + Long.hashCode(this.accountId)) * 31);
        VipInfo vipInfo = this.vipInfo;
        int n2 = ((n + (vipInfo != null ? vipInfo.hashCode() : 0)) * 31);
        List<Object> list = this.rightsInfo;
        return n2 + (list != null ? list.hashCode() : 0);
    }

    /**
     * Checks the primitives with == first and the nested objects last, so a mismatch in a
     * primitive ends the comparison before VipInfo's long field chain runs.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipInfoByEntranceData) {
                VipInfoByEntranceData vipInfoByEntranceData = (VipInfoByEntranceData) object;
                if (this.accountType == vipInfoByEntranceData.accountType && this.accountId == vipInfoByEntranceData.accountId && Intrinsics.areEqual(this.vipInfo, vipInfoByEntranceData.vipInfo) && Intrinsics.areEqual(this.rightsInfo, vipInfoByEntranceData.rightsInfo)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Membership tier details, nested inside VipInfo and read from the membership key.
     */
    public static final class Membership {
        /**
         * 会籍ID
         */
        @SerializedName("id")
        private long id;
        /**
         * 会籍展示名称
         */
        @SerializedName("display_name")
        private String displayName;
        /**
         * 会籍等级
         */
        @SerializedName("level")
        private long level;
        /**
         * 会籍等级名称
         */
        @SerializedName("level_name")
        private String levelName;

        /**
         * Defaults id and level to -1, displayName to a single space and levelName to empty; the
         * not-null checks run on literals and so always pass.
         */
        public Membership() {
            this.id = -1L;

            String str = " ";
            Intrinsics.checkNotNullParameter(str, "display_name");
            this.displayName = str;

            this.level = -1L;

            String str2 = "";
            Intrinsics.checkNotNullParameter(str2, "level_name");
            this.levelName = str2;
        }

        public String toString() {
            return "Membership(id=" + this.id + ", display_name=" + this.displayName + ", level=" + this.level + ", level_name=" + this.levelName + ")";
        }

        /**
         * For the default instance Long.hashCode(-1) is 0 and " ".hashCode() is 32, so the hash is
         * ((0*31 + 32)*31 + 0)*31 + 0 = 30752.
         */
        public int hashCode() {
            int result2 = ((Long.hashCode(this.id) * 31));
            String string = this.displayName;
            int n = ((result2 + (string != null ? string.hashCode() : 0)) * 31);
            int n2 = ((n + Long.hashCode(this.level)) * 31);
            String string2 = this.levelName;
            return n2 + (string2 != null ? string2.hashCode() : 0);
        }

        /**
         * Compares id and level with == and both names null-safely; all four must match.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof Membership) {
                    Membership membership = (Membership) object;
                    if (this.id == membership.id && Intrinsics.areEqual(this.displayName, membership.displayName) && this.level == membership.level && Intrinsics.areEqual(this.levelName, membership.levelName)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Status block nested in the outer response under vip_info; equality, hashing and toString
     * cover all nineteen fields.
     */
    public static final class VipInfo {

        /**
         * Set to -1 by the constructor rather than left at 0.
         */
        @SerializedName("active_order_id")
        private long activeOrderId;
        /**
         * Read from the key active_product_d as written, and set to -1 by the constructor.
         */
        @SerializedName("active_product_d")
        private long activeProductD;
        /**
         * 活动推广状态
         */
        @SerializedName("active_promotion_status")
        private int activePromotionStatus;

        @SerializedName("derive_type")
        private int deriveType;
        @SerializedName("derive_type_name")
        private String deriveTypeName;

        @SerializedName("expire_days")
        private int expireDays;

        @SerializedName("have_valid_contract")
        private boolean haveValidContract;

        @SerializedName("in_trial_period")
        private boolean inTrialPeriod;

        @SerializedName("invalid_time")
        private long invalidTime;

        /**
         * 是否是会员
         */
        @SerializedName("is_vip")
        private boolean isVip;

        @SerializedName("limit_type")
        private int limitType;

        /**
         * Left null by the constructor, so hashCode counts a missing membership as 0 and equals
         * matches it only to another null.
         */
        @SerializedName("membership")
        private Membership membership;

        @SerializedName("show_renew_flag")
        private boolean showRenewFlag;

        /**
         * 展示提示
         */
        @SerializedName("show_tips")
        private String showTips;

        @SerializedName("sub_type")
        private int subType;

        @SerializedName("sub_type_name")
        private String subTypeName;

        /**
         * 试用期失效时间
         */
        @SerializedName("trial_period_invalid_time")
        private long trialPeriodInvalidTime;

        /**
         * 是否正在使用会员
         */
        @SerializedName("use_vip")
        private boolean useVip;

        @SerializedName("valid_time")
        private long validTime;

        /**
         * Sets the three strings to empty and activePromotionStatus, activeProductD and
         * activeOrderId to -1; the booleans, times, counts and membership keep Java's false, 0 and
         * null.
         */
        public VipInfo() {
            String str = "";
            Intrinsics.checkNotNullParameter(str, "derive_type_name");
            this.deriveTypeName = str;
            Intrinsics.checkNotNullParameter(str, "sub_type_name");
            this.subTypeName = str;
            Intrinsics.checkNotNullParameter(str, "show_tips");
            this.showTips = str;

            this.activePromotionStatus = -1;
            this.activeProductD = -1L;
            this.activeOrderId = -1L;
        }

        /**
         * Prints the fields in the same order that hashCode and equals use, not in declaration
         * order.
         */
        public String toString() {
            return "VipInfo(is_vip=" + this.isVip + ", use_vip=" + this.useVip + ", limit_type=" + this.limitType + ", valid_time=" + this.validTime + ", invalid_time=" + this.invalidTime + ", derive_type=" + this.deriveType + ", derive_type_name=" + this.deriveTypeName + ", have_valid_contract=" + this.haveValidContract + ", show_renew_flag=" + this.showRenewFlag + ", in_trial_period=" + this.inTrialPeriod + ", trial_period_invalid_time=" + this.trialPeriodInvalidTime + ", sub_type=" + this.subType + ", expire_days=" + this.expireDays + ", sub_type_name=" + this.subTypeName + ", membership=" + this.membership + ", active_promotion_status=" + this.activePromotionStatus + ", active_product_d=" + this.activeProductD + ", active_order_id=" + this.activeOrderId + ", show_tips=" + this.showTips + ")";
        }

        /**
         * Runs h = h*31 + x over the nineteen fields, counting each boolean as 1 or 0 and each
         * long through Long.hashCode, with int overflow wrapping. For example, a fresh instance
         * hashes to -29791: every term is 0, since Long.hashCode(-1) is 0, except
         * activePromotionStatus's -1, which is multiplied by 31 three more times.
         */
        public int hashCode() {
            // One boolean variable is reused for each of the five flags, with true adding 1 and
            // false adding 0.
            boolean value = this.isVip;
            int result2 = (value ? 1 : 0) * 31;
            value = this.useVip;
            int n2 = ((result2 + (value ? 1 : 0)) * 31);
            int n3 = ((n2 + Integer.hashCode(this.limitType)) * 31);
            int i5 = ((n3 + Long.hashCode(this.validTime)) * 31);
            int n4 = ((i5 + Long.hashCode(this.invalidTime)) * 31);
            int i6 = ((n4 + Integer.hashCode(this.deriveType)) * 31);
            String string = this.deriveTypeName;
            int n5 = (i6 + (string != null ? string.hashCode() : 0)) * 31;
            value = this.haveValidContract;
            int n6 = ((n5 + (value ? 1 : 0)) * 31);
            value = this.showRenewFlag;
            int n7 = ((n6 + (value ? 1 : 0)) * 31);
            value = this.inTrialPeriod;
            int i7 = ((n7 + (value ? 1 : 0)) * 31);
            int n8 = ((i7 + Long.hashCode(this.trialPeriodInvalidTime)) * 31);
            int i10 = ((n8 + Integer.hashCode(this.subType)) * 31);
            int n9 = ((i10 + Integer.hashCode(this.expireDays)) * 31);
            String string1 = this.subTypeName;
            int i11 = ((n9 + (string1 != null ? string1.hashCode() : 0)) * 31);
            Membership membership = this.membership;
            int n10 = ((i11 + (membership != null ? membership.hashCode() : 0)) * 31);
            int n11 = ((n10 + Integer.hashCode(this.activePromotionStatus)) * 31);
            int n12 = ((n11 + Long.hashCode(this.activeProductD)) * 31);
            int i12 = ((n12 + Long.hashCode(this.activeOrderId)) * 31);
            String string2 = this.showTips;
            return (i12 + (string2 != null ? string2.hashCode() : 0));
        }

        /**
         * Compares all nineteen fields, primitives with == and the strings null-safely, and hands
         * membership to Membership.equals when both sides are non-null.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof VipInfo) {
                    VipInfo vipInfo = (VipInfo) object;
                    if (this.isVip == vipInfo.isVip && this.useVip == vipInfo.useVip && this.limitType == vipInfo.limitType && this.validTime == vipInfo.validTime && this.invalidTime == vipInfo.invalidTime && this.deriveType == vipInfo.deriveType && Intrinsics.areEqual(this.deriveTypeName, vipInfo.deriveTypeName) && this.haveValidContract == vipInfo.haveValidContract && this.showRenewFlag == vipInfo.showRenewFlag && this.inTrialPeriod == vipInfo.inTrialPeriod && this.trialPeriodInvalidTime == vipInfo.trialPeriodInvalidTime && this.subType == vipInfo.subType && this.expireDays == vipInfo.expireDays && Intrinsics.areEqual(this.subTypeName, vipInfo.subTypeName) && Intrinsics.areEqual(this.membership, vipInfo.membership) && this.activePromotionStatus == vipInfo.activePromotionStatus && this.activeProductD == vipInfo.activeProductD && this.activeOrderId == vipInfo.activeOrderId && Intrinsics.areEqual(this.showTips, vipInfo.showTips)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}
