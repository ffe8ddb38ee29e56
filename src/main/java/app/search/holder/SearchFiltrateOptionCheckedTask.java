package app.search.holder;

import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Posted after a filter option was checked: hands the checked option of the group to the holder's
 * change callback.
 */
public final class SearchFiltrateOptionCheckedTask implements Function0<Unit> {

    private final SearchFiltrateItemHolder holder;
    private final List list;
    private final int position;

    public SearchFiltrateOptionCheckedTask(SearchFiltrateItemHolder holder, List list, int position) {
        this.holder = holder;
        this.list = list;
        this.position = position;
    }

    @Override
    public Unit invoke() {
        Object option = list.get(position);
        if (option instanceof SearchOptionBean) {
            holder.onChangeOptionCallback.invoke((SearchOptionBean) option);
        }
        return Unit.INSTANCE;
    }
}
