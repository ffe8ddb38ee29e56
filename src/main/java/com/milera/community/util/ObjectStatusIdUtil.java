/*
 * Maps a status id to its label: ids 0, 5 and 4 each have one, and any other id returns null.
 */
package com.milera.community.util;

public class ObjectStatusIdUtil {

    private ObjectStatusIdUtil() {
    }

    public static String getStatusText(int statusId) {
        switch (statusId) {
            case 0:
                return "待审核";
            case 5:
                return "未通过";
            case 4:
                return "草稿";
        }
        return null;
    }

}
