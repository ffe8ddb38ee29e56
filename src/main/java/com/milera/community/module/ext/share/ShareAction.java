/*
 * Defines the integer ids for the entries a share sheet can show, and fixed arrays of those ids
 * that callers pass to ShareDialog as ready-made layouts. ShareDialog renders an array's entries
 * in array order, five per row. It reports the tapped id back through OnClickListener.
 * SimpleShareContentFetcher.dispatchOtherShareAction turns the non-social ids into hook calls.
 */
package com.milera.community.module.ext.share;

@SuppressWarnings("WeakerAccess")
public interface ShareAction {

    /**
     * Called by ShareDialog after a tap on an entry, with that entry's id from the constants
     * below; the dialog hides itself right after this returns.
     */
    interface OnClickListener {
        void onShareActionClick(final ShareDialog shareDialog, final int actionType);
    }

    /**
     * The ids are not in declaration order (8 sits among the social ids) and must stay distinct,
     * since ShareDialog and SimpleShareContentFetcher both switch on them. A new id also needs a
     * case in ShareDialog to be drawn at all.
     */
    int SHARE_ACTION_WEIBO = 0;
    int SHARE_ACTION_WEIXIN = 1;
    int SHARE_ACTION_WEIXIN_MINI_PROGRAM = 8;
    int SHARE_ACTION_WEIXIN_TIMELINE = 2;
    int SHARE_ACTION_QQ = 3;
    int SHARE_ACTION_QZONE = 4;
    int SHARE_ACTION_COPY = 5;
    int SHARE_ACTION_REPORT = 6;
    int SHARE_ACTION_REMOVE = 7;
    int SHARE_ACTION_POSTER = 9;
    int SHARE_ACTION_EDIT = 10;
    int SHARE_ACTION_ADD_BLOCK = 11;
    int SHARE_ACTION_REMOVE_BLOCK = 12;

    /**
     * Each STYLE array is a display order, with position 0 as the top-left cell. The arrays are
     * shared statics, so writing into one changes it for every later dialog that uses it.
     */
    int[] STYLE_DEFAULT = new int[]{
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY
    };
    /**
     * The MINI_PROGRAM variants put POSTER first and use WEIXIN_MINI_PROGRAM in place of WEIXIN.
     * ShareDialog draws both WEIXIN ids with the same icon and label.
     */
    int[] STYLE_DEFAULT_MINI_PROGRAM = new int[]{
            SHARE_ACTION_POSTER,
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN_MINI_PROGRAM,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY
    };

    int[] STYLE_OTHER = new int[]{
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY,
            SHARE_ACTION_REPORT
    };
    int[] STYLE_MINE = new int[]{
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY,
            SHARE_ACTION_REMOVE
    };
    int[] STYLE_OTHER_MINI_PROGRAM = new int[]{
            SHARE_ACTION_POSTER,
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN_MINI_PROGRAM,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY,
            SHARE_ACTION_REPORT
    };
    int[] STYLE_MINE_MINI_PROGRAM = new int[]{
            SHARE_ACTION_POSTER,
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN_MINI_PROGRAM,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY,
            SHARE_ACTION_REMOVE
    };

    int[] STYLE_MINE_MINI_PROGRAM_WORK = new int[]{
            SHARE_ACTION_POSTER,
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN_MINI_PROGRAM,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY,
            SHARE_ACTION_REMOVE,
            SHARE_ACTION_EDIT
    };

    /**
     * The OBJECT_DISABLE sets hold only management actions and no share targets. ADD_BLOCK and
     * REMOVE_BLOCK appear in no preset here, so a caller that wants them builds its own array, for
     * example with ShareDialog.join.
     */
    int[] STYLE_OBJECT_DISABLE_MINE = new int[]{
            SHARE_ACTION_REMOVE
    };
    int[] STYLE_OBJECT_DISABLE_MINE_WORK = new int[]{
            SHARE_ACTION_REMOVE,
            SHARE_ACTION_EDIT
    };

    int[] STYLE_OBJECT_DISABLE_OTHER = new int[]{
            SHARE_ACTION_REPORT
    };

    int[] STYLE_SINGLE_IMAGE = new int[]{
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ
    };

    int[] STYLE_ALBUM = new int[]{
            SHARE_ACTION_WEIBO,
            SHARE_ACTION_WEIXIN_MINI_PROGRAM,
            SHARE_ACTION_WEIXIN_TIMELINE,
            SHARE_ACTION_QQ,
            SHARE_ACTION_QZONE,
            SHARE_ACTION_COPY
    };
}
