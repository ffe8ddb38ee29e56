/*
 * Submits a report on one object: it reads the chosen report category and its first selected
 * sub-reason from a CardReport, builds a five-key map and posts it as a request body through
 * submitTipOfNew. The CardReport may be null, in which case type and type_child become null and
 * content becomes empty.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.bean.CardReport;
import com.milera.community.bean.ChildrenBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.Pair;

public final class CardReportSubmit extends BaseModel<Object> {
    /**
     * May be null; both reads of it below check for null first.
     */
    public final CardReport cardReport;
    public final String objId;
    public final int objType;

    public CardReportSubmit(CardReport cardReport, String objId, int objType) {
        Intrinsics.checkNotNullParameter(objId, "objId");
        this.cardReport = cardReport;
        this.objId = objId;
        this.objType = objType;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        Object selectedChild;
        String content;
        Iterable children;
        CardReport cardReport = this.cardReport;
        Object childId = null;
        // Picks the first selected sub-reason, if any.
        if (cardReport == null || (children = cardReport.getChildren()) == null) {
            selectedChild = null;
        } else {
            Iterator it = children.iterator();
            while (true) {
                if (!it.hasNext()) {
                    selectedChild = null;
                    break;
                }
                selectedChild = it.next();
                // Null entries are skipped, and the loop stops at the first child whose isSelect
                // is true, so later selected children are ignored.
                if (selectedChild != null && ((ChildrenBean) selectedChild).isSelect()) {
                    break;
                }
            }
        }
        ChildrenBean childrenBean = (ChildrenBean) selectedChild;
        // With no selected child, or a child without report text, content is sent as an empty
        // string rather than null; a report with only a top-level category still carries content
        // "".
        if (childrenBean == null || (content = childrenBean.getReportContent()) == null) {
            content = "";
        }
        Pair[] pairArr = new Pair[5];
        pairArr[0] = new Pair("obj_id", this.objId);
        pairArr[1] = new Pair("obj_type", Integer.valueOf(this.objType));
        pairArr[2] = new Pair("content", content);
        // This value and type_child may be null when there is no report or no selected child.
        pairArr[3] = new Pair("type", cardReport == null ? null : cardReport.getId());
        if (childrenBean != null) {
            childId = childrenBean.getId();
        }
        pairArr[4] = new Pair("type_child", childId);
        return ServiceLocator.INSTANCE.getSplashAdManager().submitTipOfNew(ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(pairArr)), continuation);
    }
}
