/*
 * Pages through the replies to one object. loadPage asks for replies by objId, objType and
 * keyword, and onItemsLoaded flags each loaded bean as a displayed reply. lastId carries the first
 * loaded item's id into the next request, and a page-1 request resets it to 0.
 */
package app.comment.reply;

import app.net.api.ServiceLocator;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.comment.bean.CommentBean;

import common.mvvm.model.BaseListModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyListLoader extends BaseListModel<CommentBean> {
    public final int objType;
    public final String objId;
    /**
     * Id of the first loaded reply; reset to 0 when page 1 is requested.
     */
    public int lastId;
    public String keyword;

    public ReplyListLoader(String objId, int objType) {
        Intrinsics.checkNotNullParameter(objId, "objId");
        this.objId = objId;
        this.objType = objType;
        this.keyword = "";
    }

    @Override
    public Object onItemsLoaded(List items, Continuation continuation) {
        try {
            // first() throws on an empty list and the catch only logs it, so an empty page leaves
            // lastId as it was. An exception in the loop stops the flagging of the remaining
            // items.
            lastId = ((CommentBean) CollectionsKt.first(items)).getId();
            for (CommentBean commentBean : (Iterable<? extends CommentBean>) items) {
                commentBean.setReply(true);
                commentBean.setDisplayItem(true);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object loadPage(int page, int size, Continuation continuation) {
        // Page 1 resets the cursor to 0, so a fresh load does not start from an id left over from
        // the previous list.
        if (page == 1) {
            lastId = 0;
        }
        // The request sends page and lastId together with the fixed values 10 and 1 and the
        // platform string "android".
        return ServiceLocator.getSplashAdManager()
                .listDetailCommentReplies(
                        objId,
                        keyword,
                        lastId,
                        page,
                        10,
                        1,
                        objType,
                        "android",
                        continuation
                );
    }
}
