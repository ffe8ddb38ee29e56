/*
 * Supplies SmartRefreshLayout's default header: each layout that asks for one gets a new
 * RefreshHeaderView built from the stored Application.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;

import app.ui.refresh.RefreshHeaderView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public final class AppContextHolder implements DefaultRefreshHeaderCreator {
    public final Application application;

    public AppContextHolder(Application application) {
        this.application = application;
    }

    @Override
    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // The passed context and layout are ignored, so every header inflates against the
        // application context.
        return new RefreshHeaderView(application);
    }
}
