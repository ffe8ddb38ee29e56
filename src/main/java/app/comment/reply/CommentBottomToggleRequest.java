/*
 * Flips a comment's bottom status between 0 and 2 on the server and mirrors the flip locally. The
 * caller assigns the public comment field first. fetchResponse builds the request from that
 * comment's id and current bottom value. onDataLoaded ignores the response bean and rewrites the
 * held comment.
 */
package app.comment.reply;

import common.mvvm.model.BaseModel;

import com.milera.community.ui.comment.bean.CommentBean;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;

import kotlin.Pair;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.Map;

public final class CommentBottomToggleRequest extends BaseModel<CommentBean> {
    public CommentBean comment;
    public final String objId;
    public final int type;

    public CommentBottomToggleRequest(String objId, int type) {
        this.objId = objId;
        this.type = type;
    }

    @Override
    public Object onDataLoaded(CommentBean o, Continuation continuation) {
        CommentBean data = (CommentBean) o;
        CommentBean commentTemp = this.comment;
        Object result;
        if (commentTemp == null) {
            result = null;
        } else {
            // Any nonzero bottom resets to 0, while 0 becomes 2 and also clears the folded flag. A
            // null held comment is left alone, and Unit.INSTANCE is returned in both cases.
            if (commentTemp.getBottom() != 0) {
                commentTemp.setBottom(0);
            } else {
                commentTemp.setBottom(2);
                commentTemp.setFolded(false);
            }
            result = Unit.INSTANCE;
        }
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        // bottom_status_id is 0 when the comment's bottom is 2, and 2 otherwise, including a null
        // comment, which also sends a null comment_id. Example: bottom 2 sends 0 and bottom 0
        // sends 2, matching the local flip for those two values.
        Map requestMap = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("sourcePage", "作品详情页"), new Pair("app", "android"), new Pair("comment_id", comment == null ? null : new Integer(comment.getId())), new Pair("bottom_status_id", new Integer((comment == null || comment.getBottom() != 2 ? 0 : 1) == 0 ? 2 : 0)), new Pair("obj_id", objId), new Pair("obj_type", type)});
        return ServiceLocator.getSplashAdManager().setBottomComment(ViewUtils.toRequestBody(requestMap), continuation);
    }
}
