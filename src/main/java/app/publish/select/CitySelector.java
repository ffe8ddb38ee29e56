/*
 * Loads a city tree and marks as checked every node, at any depth, whose id equals selectedId;
 * onItemsLoaded starts the walk only when items exist and an id is set, and checkCityTree recurses
 * into each node's children.
 */
package app.publish.select;

import com.milera.community.ui.registerinfo.bean.CityEntity;

import common.mvvm.model.BaseListModel;
import app.net.api.ServiceLocator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collection;
import java.util.List;

/**
 * 城市列表
 */
public final class CitySelector extends BaseListModel<CityEntity> {

    public Integer selectedId;

    @Override
    public Object loadPage(int start, int limit, Continuation continuation) {
        // Fetches through listCategories with only the platform string; start and limit are not
        // sent.
        return ServiceLocator.INSTANCE.getSplashAdManager().listCategories("android", continuation);
    }

    @Override
    public Object onItemsLoaded(List items, Continuation continuation) {
        if (!items.isEmpty() && selectedId != null) {
            checkCityTree(items);
        }
        return Unit.INSTANCE;
    }

    /**
     * 递归标记城市树中被选中的城市
     */
    public final void checkCityTree(List<CityEntity> list) {
        for (CityEntity cityEntity : list) {
            if (selectedId != null && selectedId.intValue() == cityEntity.getId()) {
                cityEntity.setChecked(true);
            }
            // Null or empty children end the recursion, and parents of a match stay unchecked.
            // Example: selectedId 12 under node 1 with children 10 and 12 checks only node 12.
            Collection<?> children = cityEntity.getChildren();
            if (children != null && !children.isEmpty()) {
                checkCityTree(cityEntity.getChildren());
            }
        }
    }
}
