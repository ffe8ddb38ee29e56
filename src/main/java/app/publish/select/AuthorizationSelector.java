/*
 * Loads the work-authorization options for publishing and pre-checks one of them: the entry
 * matching selectedId, or the first entry when no id is set.
 */
package app.publish.select;

import com.milera.community.ui.publish.bean.PublishAuthorizationEntity;

import common.mvvm.model.BaseListModel;
import app.net.api.ServiceLocator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * 作品授权列表，未指定选中项时默认选中第一项
 */
public final class AuthorizationSelector extends BaseListModel<PublishAuthorizationEntity> {

    public Integer selectedId;

    @Override
    public Object loadPage(int start, int limit, Continuation continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().listCopyright("android", continuation);
    }

    @Override
    public Object onItemsLoaded(List items, Continuation continuation) {
        if (!items.isEmpty()) {
            Integer id = selectedId;
            // Example: with selectedId null and items [A, B], only A is checked; with selectedId 5
            // and no item of id 5, nothing is checked.
            if (id == null) {
                ((PublishAuthorizationEntity) items.get(0)).setChecked(true);
            } else {
                for (PublishAuthorizationEntity pojo : (List<PublishAuthorizationEntity>) items) {
                    if (id != null && id.intValue() == pojo.getId()) {
                        pojo.setChecked(true);
                    }
                }
            }
        }
        // Returning Unit ends the suspend call at once; items are only marked checked here, never
        // unchecked.
        return Unit.INSTANCE;
    }
}
