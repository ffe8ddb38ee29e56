/*
 * Holds the rights display reply: a main title, a subtitle, an untyped list of items and a list of
 * tip strings. All four may be null, and equality and hashing cover them in that order.
 */
package app.membership.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 权益展示 响应数据
 *
 */
public final class UserRightsInfoData {
    /**
     * 主标题
     */
    @SerializedName("main_title")
    private String mainTitle;
    /**
     * 副标题
     */
    @SerializedName("sub_title")
    private String subTitle;
    /**
     * 权益列表
     */
    @SerializedName("show_items")
    private List<Object> showItems;

    /**
     * 权益说明
     */
    @SerializedName("show_tips")
    private List<String> showTips;

    public String toString() {
        return "UserRightsInfoData(main_title=" + this.mainTitle + ", sub_title=" + this.subTitle + ", show_items=" + this.showItems + ", show_tips=" + this.showTips + ")";
    }

    /**
     * Accumulates h = h*31 + field hash over mainTitle, subTitle, showItems and showTips, using 0
     * for null; e.g. all null gives 0, and only showTips set to an empty list gives 1.
     */
    public int hashCode() {
        String mainTitle = this.mainTitle;
        int result2 = ((mainTitle != null ? mainTitle.hashCode() : 0) * 31);
        String subTitle = this.subTitle;
        int n = ((result2 + (subTitle != null ? subTitle.hashCode() : 0)) * 31);
        List<Object> showItems = this.showItems;
        int n2 = ((n + (showItems != null ? showItems.hashCode() : 0)) * 31);
        List<String> showTips = this.showTips;
        return n2 + (showTips != null ? showTips.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserRightsInfoData) {
                UserRightsInfoData userRightsInfoData = (UserRightsInfoData) object;
                // Lists are compared with their own equals, so two item lists match only when they
                // hold equal elements in the same order.
                if (Intrinsics.areEqual(this.mainTitle, userRightsInfoData.mainTitle) && Intrinsics.areEqual(this.subTitle, userRightsInfoData.subTitle) && Intrinsics.areEqual(this.showItems, userRightsInfoData.showItems) && Intrinsics.areEqual(this.showTips, userRightsInfoData.showTips)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
