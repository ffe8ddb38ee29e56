/*
 * Holds extra display options for a page's loading-status row. DefaultPageDataAdapter reads
 * tinyEmpty and permissionFail to choose the row's view type and forceRemoveNoMoreData to drop the
 * no-more row. It also fills in a load-more listener when none is set.
 */
package com.milera.community.module;

import android.view.View;

import com.milera.community.app.compat.page.PageViewProxy;

public class DefaultExtraPageMessage extends PageViewProxy.ExtraPageMessage {

    public CharSequence loadMoreDataText;

    public View.OnClickListener loadMoreDataTextOnClickListener;

    public CharSequence noMoreDataText;

    public View.OnClickListener noMoreDataTextOnClickListener;

    /** 强制移除 no more data UI 样式, 即使设置了 setShowNoMoreData(true) */
    public boolean forceRemoveNoMoreData;

    public CharSequence emptyDataText;

    public View.OnClickListener emptyDataTextOnClickListener;

    public int emptyDataImageResId;

    public int noMoreDataDrawableRes;
    public int noMoreDataDrawablePadding;

    /** 极简模式 空数据时 显示更加简洁的 UI */
    public boolean tinyEmpty;

    /** 无权限 */
    public boolean permissionFail;
}
