/*
 * Loads the online-activity list for the publish flow and marks as checked each entry whose id
 * equals selectedId, so a list screen can show the earlier choice.
 */
package app.publish.select;

import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity;

import common.mvvm.model.BaseListModel;
import app.net.api.ServiceLocator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 线上活动
 */
public final class ActivitySelector extends BaseListModel<PublishOnlineActivitiesEntity> {

    /**
     * Set before loading; null leaves every loaded item unchecked.
     */
    public String selectedId;

    @Override
    public Object loadPage(int start, int limit, Continuation continuation) {
        // start and limit are not passed on, so each call requests the same full list with only
        // the platform string.
        return ServiceLocator.INSTANCE.getSplashAdManager().listUploadActivities("android", continuation);
    }

    @Override
    public Object onItemsLoaded(List items, Continuation continuation) {
        String selectId = selectedId;
        if (!items.isEmpty() && selectId != null) {
            for (PublishOnlineActivitiesEntity pojo : (List<PublishOnlineActivitiesEntity>) items) {
                if (Intrinsics.areEqual(selectId, pojo.getId())) {
                    pojo.setChecked(true);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
