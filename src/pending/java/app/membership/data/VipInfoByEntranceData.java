package app.membership.data;

import java.util.List;

import d.l.b.i_2;
import c.l.c.z.b_2;

/**
 * 会员入口展示 响应数据
 *
 */
public final class VipInfoByEntranceData {

    @b_2("account_id")
    private long accountId;
    @b_2("account_type")
    private int accountType;
    /**
     * 会员信息
     */
    @b_2("vip_info")
    private VipInfo vipInfo;
    /**
     * 权益列表
     */
    @b_2("rights_info")
    private List<Object> rightsInfo;

    /**
     * toString and hashCode put account_type before account_id, the reverse of declaration order.
     */
    public String toString() {
        return "VipInfoByEntranceData(account_type=" + this.accountType + ", account_id=" + this.accountId + ", vip_info=" + this.vipInfo + ", rights_info=" + this.rightsInfo + ")";
    }

    /**
     * vipInfo contributes its own hashCode, which covers all its fields and its Membership, so any
     * change there changes this hash too.
     */
    public int hashCode() {
        int result2 = ((Integer.hashCode(this.accountType) * 31));
        int n = ((result2 + Long.hashCode(this.accountId)) * 31);
        VipInfo vipInfo = this.vipInfo;
        int n2 = ((n + (vipInfo != null ? vipInfo.hashCode() : 0)) * 31);
        List<Object> list = this.rightsInfo;
        return n2 + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipInfoByEntranceData) {
                VipInfoByEntranceData vipInfoByEntranceData = (VipInfoByEntranceData) object;
                if (this.accountType == vipInfoByEntranceData.accountType && this.accountId == vipInfoByEntranceData.accountId && i_2.a(this.vipInfo, vipInfoByEntranceData.vipInfo) && i_2.a(this.rightsInfo, vipInfoByEntranceData.rightsInfo)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Membership is held inside VipInfo; its equals and hashCode feed into those of VipInfo.
     */
    public static final class Membership {
        /**
         * 会籍ID
         */
        @b_2("id")
        private long id;
        /**
         * 会籍展示名称
         */
        @b_2("display_name")
        private String displayName;
        /**
         * 会籍等级
         */
        @b_2("level")
        private long level;
        /**
         * 会籍等级名称
         */
        @b_2("level_name")
        private String levelName;

        /**
         * Starts with id and level at -1 instead of zero, display_name as a single space and
         * level_name empty. Code testing for an unset value must match these exact defaults.
         */
        public Membership() {
            this.id = -1L;

            String str = " ";
            i_2.f(str, "display_name");
            this.displayName = str;

            this.level = -1L;

            String str2 = "";
            i_2.f(str2, "level_name");
            this.levelName = str2;
        }

        public String toString() {
            return "Membership(id=" + this.id + ", display_name=" + this.displayName + ", level=" + this.level + ", level_name=" + this.levelName + ")";
        }

        public int hashCode() {
            int result2 = ((Long.hashCode(this.id) * 31));
            String string = this.displayName;
            int n = ((result2 + (string != null ? string.hashCode() : 0)) * 31);
            int n2 = ((n + Long.hashCode(this.level)) * 31);
            String string2 = this.levelName;
            return n2 + (string2 != null ? string2.hashCode() : 0);
        }

        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof Membership) {
                    Membership membership = (Membership) object;
                    if (this.id == membership.id && i_2.a(this.displayName, membership.displayName) && this.level == membership.level && i_2.a(this.levelName, membership.levelName)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Holds nineteen fields, and toString, hashCode and equals each list all of them in the same
     * order, so a new field must be added to all three.
     */
    public static final class VipInfo {

        @b_2("active_order_id")
        private long activeOrderId;
        @b_2("active_product_d")
        private long activeProductD;
        /**
         * 活动推广状态
         */
        @b_2("active_promotion_status")
        private int activePromotionStatus;

        @b_2("derive_type")
        private int deriveType;
        @b_2("derive_type_name")
        private String deriveTypeName;

        @b_2("expire_days")
        private int expireDays;

        @b_2("have_valid_contract")
        private boolean haveValidContract;

        @b_2("in_trial_period")
        private boolean inTrialPeriod;

        @b_2("invalid_time")
        private long invalidTime;

        /**
         * 是否是会员
         */
        @b_2("is_vip")
        private boolean isVip;

        @b_2("limit_type")
        private int limitType;

        @b_2("membership")
        private Membership membership;

        @b_2("show_renew_flag")
        private boolean showRenewFlag;

        /**
         * 展示提示
         */
        @b_2("show_tips")
        private String showTips;

        @b_2("sub_type")
        private int subType;

        @b_2("sub_type_name")
        private String subTypeName;

        /**
         * 试用期失效时间
         */
        @b_2("trial_period_invalid_time")
        private long trialPeriodInvalidTime;

        /**
         * 是否正在使用会员
         */
        @b_2("use_vip")
        private boolean useVip;

        @b_2("valid_time")
        private long validTime;

        /**
         * The three strings start empty rather than null, and activePromotionStatus,
         * activeProductD and activeOrderId start at -1. Other numbers stay 0, booleans stay false
         * and membership stays null.
         */
        public VipInfo() {
            String str = "";
            i_2.f(str, "derive_type_name");
            this.deriveTypeName = str;
            i_2.f(str, "sub_type_name");
            this.subTypeName = str;
            i_2.f(str, "show_tips");
            this.showTips = str;

            this.activePromotionStatus = -1;
            this.activeProductD = -1L;
            this.activeOrderId = -1L;
        }

        public String toString() {
            return "VipInfo(is_vip=" + this.isVip + ", use_vip=" + this.useVip + ", limit_type=" + this.limitType + ", valid_time=" + this.validTime + ", invalid_time=" + this.invalidTime + ", derive_type=" + this.deriveType + ", derive_type_name=" + this.deriveTypeName + ", have_valid_contract=" + this.haveValidContract + ", show_renew_flag=" + this.showRenewFlag + ", in_trial_period=" + this.inTrialPeriod + ", trial_period_invalid_time=" + this.trialPeriodInvalidTime + ", sub_type=" + this.subType + ", expire_days=" + this.expireDays + ", sub_type_name=" + this.subTypeName + ", membership=" + this.membership + ", active_promotion_status=" + this.activePromotionStatus + ", active_product_d=" + this.activeProductD + ", active_order_id=" + this.activeOrderId + ", show_tips=" + this.showTips + ")";
        }

        public int hashCode() {
            boolean value = this.isVip;
            // Booleans count as 1 or 0, not as Boolean.hashCode's 1231 or 1237; switching would
            // change every hash value.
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
            // membership is null after construction, and then adds 0.
            Membership membership = this.membership;
            int n10 = ((i11 + (membership != null ? membership.hashCode() : 0)) * 31);
            int n11 = ((n10 + Integer.hashCode(this.activePromotionStatus)) * 31);
            int n12 = ((n11 + Long.hashCode(this.activeProductD)) * 31);
            int i12 = ((n12 + Long.hashCode(this.activeOrderId)) * 31);
            String string2 = this.showTips;
            return (i12 + (string2 != null ? string2.hashCode() : 0));
        }

        /**
         * Compares every field that hashCode uses, so equal instances always hash alike.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof VipInfo) {
                    VipInfo vipInfo = (VipInfo) object;
                    if (this.isVip == vipInfo.isVip && this.useVip == vipInfo.useVip && this.limitType == vipInfo.limitType && this.validTime == vipInfo.validTime && this.invalidTime == vipInfo.invalidTime && this.deriveType == vipInfo.deriveType && i_2.a(this.deriveTypeName, vipInfo.deriveTypeName) && this.haveValidContract == vipInfo.haveValidContract && this.showRenewFlag == vipInfo.showRenewFlag && this.inTrialPeriod == vipInfo.inTrialPeriod && this.trialPeriodInvalidTime == vipInfo.trialPeriodInvalidTime && this.subType == vipInfo.subType && this.expireDays == vipInfo.expireDays && i_2.a(this.subTypeName, vipInfo.subTypeName) && i_2.a(this.membership, vipInfo.membership) && this.activePromotionStatus == vipInfo.activePromotionStatus && this.activeProductD == vipInfo.activeProductD && this.activeOrderId == vipInfo.activeOrderId && i_2.a(this.showTips, vipInfo.showTips)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}
