/*
 * Holds static state shared by every instance: a tag cache that starts empty, a limit of 7, and an
 * instance reference that stays null.
 */
package com.milera.community.ui.dialog.viewmodel;

import com.milera.common.mvvm.viewmodel.CommonVM;

import java.util.HashMap;

public final class ReplyDialogViewModel extends CommonVM {

    public static final ReplyDialogViewModel instance;

    public static HashMap<String, String> tagCache;
    public static final int maxCount;

    static {
        instance = null;
        tagCache = new HashMap<>();
        maxCount = 7;
    }


}
