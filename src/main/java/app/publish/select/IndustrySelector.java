/*
 * Loads the industry list for publishing and, when selectedId is set, marks each entry with that
 * id as checked.
 */
package app.publish.select;

import com.milera.community.ui.publish.bean.PublishIndustryEntity;

import common.mvvm.model.BaseListModel;
import app.net.api.ServiceLocator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * 行业列表
 */
public final class IndustrySelector extends BaseListModel<PublishIndustryEntity> {

    public Integer selectedId;

    @Override
    public Object loadPage(int start, int limit, Continuation continuation) {
        // Only the platform string is sent; start and limit do not reach the request.
        return ServiceLocator.INSTANCE.getSplashAdManager().listIndustries("android", continuation);
    }

    @Override
    public Object onItemsLoaded(List items, Continuation continuation) {
        if (!items.isEmpty() && selectedId != null) {
            for (PublishIndustryEntity pojo : (List<PublishIndustryEntity>) items) {
                // selectedId unboxes to int for the compare; entries are marked here, never
                // unchecked.
                if (selectedId != null && selectedId.intValue() == pojo.getId()) {
                    pojo.setChecked(true);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
