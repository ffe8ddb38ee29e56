/*
 * Supplies the active screen's view data, whose compare id shifts when the session value or either
 * major-tab timestamp changes.
 */
package com.milera.community.module.active;

import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MajorTabManager;
import com.milera.community.manager.SessionManager;

public class ActiveViewProxy extends BaseViewProxy<ActiveView> {

    public ActiveViewProxy(ActiveView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Both calls only make sure the singletons exist; their results are discarded.
        SessionManager.getInstance();
        MajorTabManager.getInstance();

        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    class ViewData extends SessionCompareViewData {
        @Override
        public long getCompareId() {
            // Adds the two last-modify values to the base id, e.g. 100 + 5 + 7 gives 112, so an
            // update to either shifts the sum.
            return super.getCompareId()
                    + MajorTabManager.getInstance().getLastModify()
                    + MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
        }
    }

}
