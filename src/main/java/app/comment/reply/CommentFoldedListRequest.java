package app.comment.reply;

import common.mvvm.model.BaseListModel;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.comment.bean.CommentBean;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.net.api.ServiceLocator;

import java.util.Iterator;
import java.util.List;

public final class CommentFoldedListRequest extends BaseListModel<CommentBean> {
    public int lastId;
    public final String objId;
    public final int type;

    public CommentFoldedListRequest(String objId, int type) {
        this.objId = objId;
        this.type = type;
    }

    @Override
    public Object onItemsLoaded(List list, Continuation continuation) {
        try {
            // loadPage sends lastId, taken from the last item, as the cursor for the next
            // page. On any exception, such as a failed cast, the error is logged, lastId keeps its
            // old value and the remaining items stay unmarked.
            Object object = CollectionsKt.last(list);
            CommentBean o = (CommentBean) object;
            lastId = o.getId();

            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                CommentBean item = (CommentBean) iterator.next();
                item.setFolded(true);
            }
        } catch (Exception exception) {
            LogUtils.e(exception);
        }

        return Unit.INSTANCE;
    }


    @Override
    public Object loadPage(int page, int pageSize, Continuation continuation) {
        // Page 1 restarts the cursor at 0. The request always asks for 10 items, whatever pageSize
        // holds.
        if (page == 1) {
            lastId = 0;
        }
        return ServiceLocator.getSplashAdManager().listBottomedComments(objId, lastId, page, 10, 1, type, "android", continuation);
    }
}
