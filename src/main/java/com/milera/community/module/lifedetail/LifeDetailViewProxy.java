/*
 * Fetches one life item's detail on a background thread for the detail screen and reports failures
 * through the init error helper. onInitBackground clears earlier error overlays and fails fast
 * when the session check sets an error. It then blocks on the detail request and turns a non-zero
 * response code into a recorded error and an exception. The shared SimpleSyncNotify is notified
 * after each content refresh.
 */
package com.milera.community.module.lifedetail;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify;

import io.reactivex.functions.Function;

public class LifeDetailViewProxy extends BaseViewProxy<LifeDetailView> {

    public LifeDetailViewProxy(LifeDetailView view) {
        super(view);
    }
    
    /**
     * Shared by the error helper setups and by requestUpdateContentViewIfChanged, which calls
     * notifySync after every refresh.
     */
    private final SimpleSyncNotify mSimpleSyncNotify = new SimpleSyncNotify();

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        
        LifeDetailView view = getView();
        if(view == null) {
            return null;
        }

        // Reset on every init so an overlay or custom view from an earlier failed load does not
        // carry into this one.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);
        
        final ViewData viewData = new ViewData();
        
        // A true result means a session error was set up, so init stops by throwing instead of
        // calling the API.
        if(SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(),
                mSimpleSyncNotify)){
            throw new IllegalAccessError("fail to get life detail data, session not found");
        }
        
        return
                ApiManager.getInstance().getApi().getLifeDetailNew(view.getLifeId()).map(
                        new Function<TrustedResponse<TrustedLife>, ViewData>() {

                            @Override
                            public ViewData apply(TrustedResponse<TrustedLife> response)
                                    throws Exception {
                                // Code 0 is the only success. Any other code stores the server
                                // message and a custom error on the helper before throwing, so
                                // blockingGet fails and no ViewData is returned.
                                if (response.code != 0) {
                                    getInitErrorHelper().setServerErrorMsg(response.message);
                                    SessionRequiredGlobalInitErrorHelper
                                            .setCustomInitError(getInitErrorHelper(),
                                                    response.code, response.message,
                                                    mSimpleSyncNotify);
                                    throw new IllegalAccessError("fail to get life detail data "
                                            + response.code);
                                }
                                viewData.lifeDetail = response.data;
                                return viewData;
                            }
                        }).blockingGet();
    }

    @Override
    public void requestUpdateContentViewIfChanged(){
        super.requestUpdateContentViewIfChanged();
        mSimpleSyncNotify.notifySync();
    }

    @Override
    public void onReady() {}

    class ViewData extends SessionCompareViewData {
        TrustedLife lifeDetail;

        @Override
        public long getCompareId() {
            // Adds the item id to the session-based compare id: a base of 100 and item 7 give 107.
            // lifeDetail is always set here because a failed load throws before ViewData is
            // returned.
            return super.getCompareId() + lifeDetail.id;
        }
    }

}
