/*
 * Toggles a comment's folded state on the server and updates local beans from the result. The
 * caller sets the public comment field, and fetchResponse derives the requested status from its
 * folded flag. onDataLoaded then applies the outcome to both that comment and the returned bean.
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

public final class CommentFoldRequest extends BaseModel<CommentBean> {
    public CommentBean comment;
    public final String objId;
    public final int type;

    public CommentFoldRequest(String objId, int type) {
        this.objId = objId;
        this.type = type;
    }

    @Override
    public Object onDataLoaded(CommentBean item, Continuation continuation) {
        CommentBean data = (CommentBean) item;
        CommentBean commentTemp = comment;
        Object result;
        if (commentTemp == null) {
            result = null;
        } else {
            // When the returned bean is folded, the held comment's bottom resets to 0. The
            // returned bean then takes the inverse of the held comment's folded flag. A null held
            // comment skips both steps, and Unit.INSTANCE is returned either way.
            if (data.isFolded()) {
                commentTemp.setBottom(0);
            }

            data.setFolded(!commentTemp.isFolded());
            result = Unit.INSTANCE;
        }
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        // bottom_status_id is XORed with 1, so a folded comment sends 0 and an unfolded or null
        // comment sends 1.
        Map requestMap = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("sourcePage", "作品详情页"), new Pair("app", "android"), new Pair("comment_id", comment == null ? null : new Integer(comment.getId())), new Pair("bottom_status_id", new Integer((comment != null && comment.isFolded() ? 1 : 0) ^ 1)), new Pair("obj_id", objId), new Pair("obj_type", type)});
        return ServiceLocator.getSplashAdManager().setBottomComment(ViewUtils.toRequestBody(requestMap), continuation);
    }
}
