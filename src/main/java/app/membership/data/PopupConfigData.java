/*
 * Describes whether a popup should be shown and what it contains, as read from JSON by Gson. The
 * outer object has the show_popup flag and an optional nested PopupConfig holding a key, three
 * text strings, a background picture url and a banner list. Equality and hashing of the outer
 * object delegate to PopupConfig's own equals and hashCode, so two replies are equal only when the
 * flag and every nested field match.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.collections.EmptyList;

public final class PopupConfigData {

    @com.google.gson.annotations.SerializedName("show_popup")
    private boolean showPopup = false;
    /**
     * Null when the JSON has no popup_config key, and nothing here ties it to showPopup, so the
     * flag can be true while this is null.
     */
    @com.google.gson.annotations.SerializedName("popup_config")
    private PopupConfig popupConfig = null;

    /**
     * Popup content; its string fields default to empty strings, so a partial popup_config object
     * leaves the missing texts as "".
     */
    public static final class PopupConfig {
        @com.google.gson.annotations.SerializedName("popup_key")
        private String popupKey = "";
        @com.google.gson.annotations.SerializedName("main_text")
        private String mainText = "";
        @com.google.gson.annotations.SerializedName("sub_text")
        private String subText = "";
        @com.google.gson.annotations.SerializedName("btn_text")
        private String btnText = "";
        @com.google.gson.annotations.SerializedName("background_pic_url")
        private String backgroundPicUrl = "";
        /**
         * Starts as Kotlin's shared read-only empty list, which rejects add and remove; Gson
         * stores its own list when banners is present in the JSON.
         */
        @com.google.gson.annotations.SerializedName("banners")
        private List<Object> banners = (List) EmptyList.INSTANCE;

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PopupConfig)) {
                return false;
            }
            PopupConfig that = (PopupConfig) other;
            // Kotlin's empty list equals any other empty List, so a default banners value matches
            // an empty JSON array.
            return Intrinsics.areEqual(this.popupKey, that.popupKey) && Intrinsics.areEqual(this.mainText, that.mainText) && Intrinsics.areEqual(this.subText, that.subText) && Intrinsics.areEqual(this.btnText, that.btnText) && Intrinsics.areEqual(this.backgroundPicUrl, that.backgroundPicUrl) && Intrinsics.areEqual(this.banners, that.banners);
        }

        /**
         * Folds the six fields in declared order with multiplier 31; an empty banners list adds 1
         * and a null one adds 0.
         */
        public final int hashCode() {
            String popupKey = this.popupKey;
            int result = (popupKey != null ? popupKey.hashCode() : 0) * 31;
            String mainText = this.mainText;
            int result2 = (result + (mainText != null ? mainText.hashCode() : 0)) * 31;
            String subText = this.subText;
            int result3 = (result2 + (subText != null ? subText.hashCode() : 0)) * 31;
            String btnText = this.btnText;
            int result4 = (result3 + (btnText != null ? btnText.hashCode() : 0)) * 31;
            String backgroundPicUrl = this.backgroundPicUrl;
            int result5 = (result4 + (backgroundPicUrl != null ? backgroundPicUrl.hashCode() : 0)) * 31;
            List<Object> banners = this.banners;
            int bannersHash = 0;
            if (banners != null) {
                bannersHash = banners.hashCode();
            }
            return result5 + bannersHash;
        }

        public final String toString() {
            StringBuilder sb = new StringBuilder("PopupConfig(popup_key=");
            sb.append(this.popupKey);
            sb.append(", main_text=");
            sb.append(this.mainText);
            sb.append(", sub_text=");
            sb.append(this.subText);
            sb.append(", btn_text=");
            sb.append(this.btnText);
            sb.append(", background_pic_url=");
            sb.append(this.backgroundPicUrl);
            sb.append(", banners=");
            sb.append(this.banners);
            sb.append(")");
            return sb.toString();
        }
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PopupConfigData)) {
            return false;
        }
        PopupConfigData that = (PopupConfigData) other;
        return this.showPopup == that.showPopup && Intrinsics.areEqual(this.popupConfig, that.popupConfig);
    }

    public final int hashCode() {
        // The flag hashes as 1 or 0 before the fold; showPopup true with no config gives 1*31+0 =
        // 31.
        int result = this.showPopup ? 1 : 0;
        int result2 = (result * 31) + (this.popupConfig != null ? this.popupConfig.hashCode() : 0);
        return result2;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PopupConfigData(show_popup=");
        sb.append(this.showPopup);
        sb.append(", popup_config=");
        sb.append(this.popupConfig);
        sb.append(")");
        return sb.toString();
    }
}
