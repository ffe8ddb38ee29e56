/*
 * Supplies SmartRefreshLayout's default footer: each layout that asks for one gets a new
 * RefreshFooterView built from the stored Application.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;

import app.ui.refresh.RefreshFooterView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

public final class AppContextProvider implements DefaultRefreshFooterCreator {
    public final Application application;

    public AppContextProvider(Application application) {
        this.application = application;
    }

    @Override
    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        // The passed context and layout are ignored, so every footer inflates against the
        // application context.
        return new RefreshFooterView(application);
    }
}
