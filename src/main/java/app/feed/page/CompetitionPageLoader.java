package app.feed.page;

import app.base.util.ViewUtils;
import app.net.api.ServiceLocator;
import app.search.filtrate.FiltrateOptionHelper;
import common.mvvm.model.BaseListModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Page loader for the competition list. Loaded items are passed through the filter-option helper
 * before use.
 */
public final class CompetitionPageLoader extends BaseListModel {

    @Override
    public Object loadPage(int page, int pageSize, Continuation contin) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().listSearchOptions("android", contin);
    }

    @Override
    public Object onItemsLoaded(List data, Continuation continuation) {
        Object result = FiltrateOptionHelper.INSTANCE.addFiltrateOptions(data, continuation);
        // A suspended result must be returned as is so the coroutine can resume later. Any other
        // result means the helper has finished, and Unit is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
