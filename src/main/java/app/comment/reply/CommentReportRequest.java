/*
 * Posts a new comment with the text in the public content field, the target objId and obj_type,
 * and returns the created bean. The constructor leaves content empty, so the caller sets it before
 * fetchResponse runs. onDataLoaded then marks the returned bean unfolded and as a display item.
 */
package app.comment.reply;

import common.mvvm.model.BaseModel;

import com.milera.community.ui.comment.bean.CommentBean;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;

import java.util.Map;

import kotlin.Pair;

public final class CommentReportRequest extends BaseModel<CommentBean> {
    public final String objId;
    public final boolean isWorkPage;
    public final int type;
    public String content;

    public CommentReportRequest(String objId, boolean isWorkPage, int type) {
        this.objId = objId;
        this.isWorkPage = isWorkPage;
        this.type = type;
        content = "";
    }

    @Override
    public Object onDataLoaded(CommentBean item, Continuation continuation) {
        CommentBean data = (CommentBean) item;
        data.setFolded(false);
        data.setDisplayItem(true);
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        // isWorkPage picks one of two fixed sourcePage labels, and the constructor's type is sent
        // as obj_type.
        String pagePost = isWorkPage ? "作品详情页" : "消息";
        Map requestMap = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("app", "android"), new Pair("sourcePage", pagePost), new Pair("obj_id", objId), new Pair("obj_type", type), new Pair("content", content)});
        return ServiceLocator.getSplashAdManager().addComment(ViewUtils.toRequestBody(requestMap), continuation);
    }
}
