/*
 * Builds the settings screen from view data that SettingViewProxy prepares, then wires each row to
 * its action. Once the proxy's init succeeds, showInitSuccessContentView creates a Content helper
 * that finds the rows and attaches click handlers. Later data refreshes reach that helper through
 * onUpdateContentViewIfChanged and compareAndSetViewData. The account, push and about rows are
 * wired unconditionally, while the metered-image switch, cache row and sign-out row are wired only
 * when the session carries a user. The fragment owns Content and closes it both before replacing
 * it and when the view is destroyed.
 */
package com.milera.community.module.ext.editor.session.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.manager.SettingsManager;
import com.milera.community.module.accountsetting.AccountSettingActivity;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.aboutzcool.AboutZcoolDialog;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.pushsetting.PushSettingActivity;
import com.milera.androidxx.util.SizeUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class SettingViewFragment extends BaseViewFragment<SettingViewProxy> implements
        SettingView {

    public static SettingViewFragment newInstance() {
        Bundle args = new Bundle();

        SettingViewFragment fragment = new SettingViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingViewFragment() {
    }

    /**
     * Null before the first successful init and after onDestroyView; onUpdateContentViewIfChanged
     * copies it into a local and checks it for that reason.
     */
    private Content mContent;

    @NonNull
    @Override
    protected SettingViewProxy newDefaultViewProxy() {
        return new SettingViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflaterForContentView, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        // Closes any helper left from an earlier init before replacing it, so a repeated init does
        // not leave the old helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflaterForContentView, rootView, (SettingViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the reference after closing makes onUpdateContentViewIfChanged skip its work
        // until a new init builds fresh content.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Pulls the proxy's current view data and hands it to the helper, which compares it with
        // what it already holds; a missing proxy, helper or data makes this a no-op.
        SettingViewProxy app = getDefaultViewProxy();
        if (app == null) {
            return;
        }
        SettingViewProxy.ViewData newViewData = (SettingViewProxy.ViewData) app.getDynamicViewData();

        // Copied to a local so the null check and the call below see the same helper.
        Content content = mContent;
        if (content != null && newViewData != null) {
            content.compareAndSetViewData(newViewData);
        }
    }

    /**
     * An inner class, so its click handlers can call the fragment's getActivity; the super call
     * receives the layout id, and every lookup below runs only after it returns.
     */
    private class Content extends CompareViewDataContentViewHelper<SettingViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private View mItemSettingAccount;
        private View mItemSettingMessage;
        private View mItemSettingImageNetwork;
        private SwitchCompat mItemSettingImageNetworkSwitch;
        private View mItemSettingClearCache;
        private TextView mItemSettingClearCacheSize;
        private View mItemSettingAbout;
        private View mItemSettingSignout;

        public Content(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull SettingViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_ext_editor_session_setting_view, viewData);

            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTitleBar.titleText.setText("设置");

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFinishActivity();
                }
            });

            mItemSettingAccount = ViewUtil.findViewById(mRootView, R.id.item_setting_account);
            mItemSettingMessage = ViewUtil.findViewById(mRootView, R.id.item_setting_message);
            mItemSettingImageNetwork = ViewUtil.findViewById(mRootView, R.id.item_setting_image_network);
            // The switch and the size label are looked up inside their row views rather than the
            // whole root, so their ids only need to be found within those rows.
            mItemSettingImageNetworkSwitch = ViewUtil.findViewById(mItemSettingImageNetwork, R.id.item_setting_image_network_switch);
            mItemSettingClearCache = ViewUtil.findViewById(mRootView, R.id.item_setting_clear_cache);
            mItemSettingClearCacheSize = ViewUtil.findViewById(mItemSettingClearCache, R.id.item_setting_clear_cache_size);
            mItemSettingAbout = ViewUtil.findViewById(mRootView, R.id.item_setting_about);
            mItemSettingSignout = ViewUtil.findViewById(mRootView, R.id.item_setting_signout);

            ViewUtil.onClick(mItemSettingAccount, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity returns null once the fragment is detached, so a late click only
                    // logs and returns; the message, about and sign-out handlers follow the same
                    // pattern.
                    Activity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    activity.startActivity(AccountSettingActivity.startIntent(activity));
                }
            });

            ViewUtil.onClick(mItemSettingMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    activity.startActivity(PushSettingActivity.startIntent(activity));
                }
            });

            ViewUtil.onClick(mItemSettingAbout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    new AboutZcoolDialog(activity).getViewDialog().show();
                }
            });

            // Runs last, after every field is assigned, because fillContentInternal reads the
            // switch, the cache label and the sign-out row.
            fillContentInternal();
        }

        private void fillContentInternal() {

            // Without a user in the session the method stops here, leaving the image switch, the
            // cache row and the sign-out row without values or listeners.
            if (mViewData.session.user == null) {
                Timber.v("session miss");
                return;
            }

            {
                // The switch is set to the stored value before the listener is attached, so this
                // initial setChecked does not write the same value back through
                // setLoadMeteredImage.
                mItemSettingImageNetworkSwitch.setChecked(SettingsManager.getInstance().canLoadMeteredImage());
                mItemSettingImageNetworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SettingsManager.getInstance().setLoadMeteredImage(isChecked);
                    }
                });
            }

            {
                ViewUtil.onClick(mItemSettingClearCache, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size label is cleared before clearCache runs and is not refilled
                        // here, so it stays blank until a new Content fills it again.
                        mItemSettingClearCacheSize.setText(null);
                        SettingsManager.getInstance().clearCache();
                    }
                });

                // Shows the byte count that SettingsManager reports, converted by SizeUtil into a
                // human-readable size string.
                mItemSettingClearCacheSize.setText(SizeUtil.getHumanSizeFromByte(SettingsManager.getInstance().getCacheSize()));
            }

            ViewUtil.onClick(mItemSettingSignout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // The session is cleared before MainActivity is launched, so it is already
                    // null when the main screen starts.
                    SessionManager.getInstance().setSession(null);
                    activity.startActivity(MainActivity.startIntent(activity));
                }
            });
        }

        /**
         * Empty: nothing here reacts to new view data, so the rows keep what the constructor and
         * fillContentInternal set.
         */
        @Override
        protected void onViewDataChanged() {
        }
    }
}
