/*
 * Enum of privacy data categories, each with a lowercase string name, plus a helper that writes
 * default on/off values into a caller-owned boolean array.
 */
package com.renvozo.library.analytics.base.content;

/**
 * 数据隐私控制类型
 */
public enum PrivacyControl {

    @Deprecated
    C_GPS("c_gps"),
    C_ADVERTISING_ID("c_advertising_id"),
    @Deprecated
    C_HARDWARE_SERIAL_NUMBER("c_hardware_serial_number"),

    @Deprecated
    C_IMSI("c_imsi"),
    @Deprecated
    C_BSSID("c_bssid"),
    @Deprecated
    C_IMEI("c_imei"),
    C_GID("c_gid"),
    @Deprecated
    C_GID_STATUS("c_gid_status"),
    @Deprecated
    C_ICCID("c_iccid"),
    C_MAC_ADDR("c_mac_addr"),
    C_ANDROID_ID("c_android_id"),
    C_APP_LIST("c_app_list"),
    C_RUNNING_APP_PROCESS("c_running_app_process"),
    C_MSA_IDS("c_msa_ids"),
    @Deprecated
    C_PSEUDO_UNIQUE_ID("c_pseudo_unique_id"),
    C_NETWORK_TYPE("c_network_type"),
    C_TIMEZONE("c_timezone"),
    C_COUNTRY_CODE("c_country_code"),
    C_HARDWARE_ACCESSORIES("c_hardware_accessories"),
    ;


    private String name;

    PrivacyControl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes positions 0 to 18, which line up with the 19 constants in declaration order: index 1
     * (C_ADVERTISING_ID) becomes true, index 14 (C_PSEUDO_UNIQUE_ID) false. The array must hold at
     * least 19 entries or an ArrayIndexOutOfBoundsException is thrown; entries past 18 are left as
     * they were.
     */
    public static void setDefaultPrivacyControls(boolean[] privacyControls) {
        privacyControls[0] = false;
        privacyControls[1] = true;
        privacyControls[2] = false;
        privacyControls[3] = false;
        privacyControls[4] = false;
        privacyControls[5] = false;
        privacyControls[6] = true;
        privacyControls[7] = false;
        privacyControls[8] = false;
        privacyControls[9] = true;
        privacyControls[10] = true;
        privacyControls[11] = true;
        privacyControls[12] = true;
        privacyControls[13] = true;
        privacyControls[14] = false;
        privacyControls[15] = true;
        privacyControls[16] = true;
        // Index 18 is set before 17, which has no effect since no value is read here.
        privacyControls[18] = true;
        privacyControls[17] = true;
    }
}
