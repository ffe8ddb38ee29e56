/*
 * Displays four push notification switches and turns each toggle into a server write through
 * PushSettingViewProxy. After the proxy's init succeeds, showInitSuccessContentView builds a
 * Content helper that inflates the layout, hooks the title bar back button, binds the switches and
 * fills them from the loaded ViewData. Content is the one holder of these views; it is closed and
 * replaced on every successful init, and closed and dropped in onDestroyView. On an update
 * request, a missing session forces a full re-init, while otherwise the proxy's current view data
 * is handed to Content for comparison.
 */
package com.milera.community.module.pushsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class PushSettingViewFragment extends BaseViewFragment<PushSettingViewProxy> implements PushSettingView {

    private Content mContent;

    public static PushSettingViewFragment newInstance() {
        Bundle args = new Bundle();
        PushSettingViewFragment fragment = new PushSettingViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PushSettingViewProxy newDefaultViewProxy() {
        return new PushSettingViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentContainer, @NonNull DynamicViewData dynamicViewData) {
        // Closes the helper from an earlier successful init, if any, before building the new one,
        // so a re-init does not leave the previous helper open.
        IOUtil.closeQuietly(mContent);
        // The cast requires the init result to be PushSettingViewProxy.ViewData, which is what
        // PushSettingViewProxy.onInitBackground returns.
        mContent = new Content(activity, inflater, contentContainer, (PushSettingViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closing after super.onDestroyView and nulling the field keeps later
        // onUpdateContentViewIfChanged calls off views that no longer exist; its mContent null
        // check relies on this.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // With no proxy there is nothing to refresh, so the call is ignored.
        PushSettingViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }
        // Without a session the proxy is re-initialised, and its onInitBackground then sets the
        // session error and throws instead of loading settings.
        if (!SessionManager.getInstance().hasSession()) {
            proxy.forceReInit();
            return;
        }
        PushSettingViewProxy.ViewData viewData = (PushSettingViewProxy.ViewData) proxy.getDynamicViewData();
        // If either value is null nothing is refreshed.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    class Content extends CompareViewDataContentViewHelper<PushSettingViewProxy.ViewData> {
        /**
         * Field initializers run right after the superclass constructor returns, so this lookup
         * depends on mRootView being ready by then, and the layout must contain R.id.title_bar.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));

        @BindView(R.id.item_push_setting_comment_switch)
        SwitchCompat mItemSwitchComment;

        @BindView(R.id.item_push_setting_user_message_switch)
        SwitchCompat mItemSwitchUserMessage;

        @BindView(R.id.item_push_setting_liked_switch)
        SwitchCompat mItemSwitchLiked;

        @BindView(R.id.item_push_setting_other_switch)
        SwitchCompat mItemSwitchOther;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull PushSettingViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_pushsetting_view, viewData);

            // Back closes the whole screen by asking the enclosing fragment to finish its
            // activity.
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PushSettingViewFragment.this.requestFinishActivity();
                }
            });

            // Binding must come before fillContentInternal, which dereferences the four switch
            // fields; the binding throws if any switch id is missing from the layout.
            ButterKnife.bind(this, mRootView);
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            // If the proxy is gone the switches are left as they are.
            BaseViewProxy proxy = getDefaultViewProxy();
            if (proxy == null) {
                return;
            }

            // forceReInit asks the proxy to load fresh settings, while the refill below shows the
            // data already held in mViewData.
            proxy.forceReInit();
            fillContentInternal();
        }

        private void fillContentInternal() {

            // Listeners are detached first because setChecked fires onCheckedChanged when the
            // state changes; without this, showing the loaded values would send them back to the
            // server as up to four writes.
            mItemSwitchComment.setOnCheckedChangeListener(null);
            mItemSwitchUserMessage.setOnCheckedChangeListener(null);
            mItemSwitchLiked.setOnCheckedChangeListener(null);
            mItemSwitchOther.setOnCheckedChangeListener(null);

            // Reads data without a null check, relying on ViewData.data being set whenever init
            // succeeds.
            mItemSwitchComment.setChecked(mViewData.data.comment);
            mItemSwitchUserMessage.setChecked(mViewData.data.userMessage);
            mItemSwitchLiked.setChecked(mViewData.data.liked);
            mItemSwitchOther.setChecked(mViewData.data.other);

            // Each of the four listeners follows one pattern: if the proxy is gone or the fragment
            // has no activity, it logs and drops the change, otherwise it calls the proxy setter
            // for that switch. A dropped change leaves the switch showing the new state with
            // nothing sent.
            mItemSwitchComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    PushSettingViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    if (PushSettingViewFragment.this.getActivity() == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    proxy.requestServerSetComment(isChecked);
                }
            });

            mItemSwitchUserMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    PushSettingViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    if (PushSettingViewFragment.this.getActivity() == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    proxy.requestServerSetUserMessage(isChecked);
                }
            });

            mItemSwitchLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    PushSettingViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    if (PushSettingViewFragment.this.getActivity() == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    proxy.requestServerSetLiked(isChecked);
                }
            });

            // Same pattern as the other listeners, forwarding to requestServerSetOther.
            mItemSwitchOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    PushSettingViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    if (PushSettingViewFragment.this.getActivity() == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    proxy.requestServerSetOther(isChecked);
                }
            });
        }

    }
}
