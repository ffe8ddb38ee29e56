/*
 * Decrements the unread counters in CountMessageManager when a notice list item is clicked,
 * choosing which counter from the notice type.
 */
package com.milera.community.util;

import androidx.annotation.NonNull;

import com.milera.androidxx.AxxLog;
import com.milera.community.api.entity.Notice;
import com.milera.community.data.CountMessageManager;

/**
 *
 * 提示消息统计帮助类
 */
public class CountMessageHelper {

    private static final String TAG = "CountMessageHelper";

    /**
     * 消息中心-通知列表点击处理
     */
    public static void onNoticesViewHolderClick(@NonNull Notice item) {
        // Types 1 and 9 reduce the system/notice count, 3 and 4 the comment/reply count, 6
        // messages, 8 likes and 10 cutDownAt, each by item.count; any other type only logs an
        // error and changes nothing.
        switch (item.type) {
            case 1:
            case 9:
                CountMessageManager.getInstance().cutDownSystemAndNotice(item.count);
                break;
            case 3:
            case 4:
                CountMessageManager.getInstance().cutDownCommentAndReply(item.count);
                break;
            case 6:
                CountMessageManager.getInstance().cutDownMessage(item.count);
                break;
            case 8:
                CountMessageManager.getInstance().cutDownLike(item.count);
                break;
            case 10:
                CountMessageManager.getInstance().cutDownAt(item.count);
                break;
            default:
                AxxLog.e(TAG + " unknown type:" + item.type);
                break;
        }
    }
}
