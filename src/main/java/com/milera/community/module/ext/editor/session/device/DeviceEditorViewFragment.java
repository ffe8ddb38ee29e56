/*
 * Renders the device editor: a search box above a paged results list, with an overlay that lists
 * the session user's devices. Typing is debounced. An empty search word shows the overlay; a
 * non-empty one hides it. Either way a content refresh is requested, and the current word is
 * exposed through getSearchWord. Adding or deleting a device first edits the session user's device
 * list and refreshes the session and the overlay, then asks DeviceEditorViewProxy to store the
 * change on the server. DataAdapter renders items whose holder type may come from
 * SelfViewHolderData, and it reloads pages on request.
 */
package com.milera.community.module.ext.editor.session.device;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DeviceEditorViewFragment extends BasePageViewFragment<DeviceEditorViewProxy> implements DeviceEditorView {

    public static DeviceEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        DeviceEditorViewFragment instance = new DeviceEditorViewFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected DeviceEditorViewProxy newDefaultViewProxy() {
        return new DeviceEditorViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is kept in a field because onViewDataChanged clears it and reloads the first
        // page.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, parent, (DeviceEditorViewProxy.ViewData) viewData);
    }

    /**
     * Returning null means DataAdapter adds no divider between items.
     */
    protected RecyclerView.ItemDecoration createDefaultDividerItemDecoration() {
        return null;
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so the adapter and its RecyclerView are not held past
        // onDestroyView.
        mDataAdapter = null;
    }

    @Override
    public void appendSelectedDevice(TrustedDevice device) {
        // Calls that arrive while no content view exists are ignored.
        if (mPageContentView != null) {
            ((Content) mPageContentView).appendSelectedDevice(device);
        }
    }

    @Override
    public void showSessionDevices() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).mDeviceOverlayHelper.showSessionDevices();
        }
    }

    @Override
    public String getSearchWord() {
        // Returns null when no content view exists; otherwise it returns the raw, untrimmed search
        // text.
        if (mPageContentView != null) {
            return ((Content) mPageContentView).getSearchWord();
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Holds the search box, the clear button and the device overlay for one page content view, and
     * owns the debounced search subscription until close.
     */
    private class Content extends CompareViewDataPageContentViewHelper<DeviceEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final View mActionSearchClear;
        private final EditText mSearchInput;
        private final Disposable mSearchInputDisposable;
        protected final ViewGroup mOverlayView;
        protected final DeviceOverlayHelper mDeviceOverlayHelper;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, DeviceEditorViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_ext_editor_session_device_view, viewData);

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mActionSearchClear = ViewUtil.findViewById(mRootView, R.id.action_search_clear);
            mSearchInput = ViewUtil.findViewById(mRootView, R.id.search_input);
            mOverlayView = ViewUtil.findViewById(mRootView, R.id.overlay_view);
            // The overlay helper reads the session user and inflates its device rows as soon as
            // Content is built.
            mDeviceOverlayHelper = new DeviceOverlayHelper(mOverlayView);

            // Clearing the text also reaches the debounced listener, which then sees an empty word
            // and shows the overlay.
            ViewUtil.onClick(mActionSearchClear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchInput.setText(null);
                }
            });

            // The clear button follows the validator's enable state for the search box. INVISIBLE
            // rather than GONE keeps the layout from shifting.
            FormValidator.bind(new FormValidator.InputView[]{
                    FormValidator.InputViewFactory.create(mSearchInput),
            }, new FormValidator.SubmitView[]{
                    new FormValidator.SubmitView() {
                        @Override
                        public void setSubmitEnable(boolean enable) {
                            if (enable) {
                                mActionSearchClear.setVisibility(View.VISIBLE);
                            } else {
                                mActionSearchClear.setVisibility(View.INVISIBLE);
                            }
                        }
                    },
            });

            // A change is emitted only after 1000 ms without typing, on the main thread.
            // RxTextView.textChanges also emits the current text on subscription, so the first
            // debounce settles the overlay state. The word is trimmed, so input of only spaces
            // counts as empty and shows the overlay.
            mSearchInputDisposable = RxTextView.textChanges(mSearchInput)
            .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<CharSequence>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull CharSequence chars) throws Exception {
                    Timber.v("search input changed %s", chars);
                    String word = null;
                    if (chars != null) {
                        word = chars.toString().trim();
                    }
                    onSearchWordUpdate(word);
                }
            });
        }

        public void appendSelectedDevice(TrustedDevice device) {
            Timber.v("appendSelectedDevice %s, %s", device.id, device.name);
            boolean result = mDeviceOverlayHelper.appendSelectedDevice(device);
            // On a successful add, the search box is cleared and the overlay is shown at once,
            // rather than waiting for the debounce that the setText also starts.
            if (result) {
                mSearchInput.setText(null);
                onSearchWordUpdate(null);
            }
        }

        /**
         * A null or empty word shows the overlay of current devices, and any other word hides it.
         * A refresh is requested in both cases.
         */
        protected void onSearchWordUpdate(String word) {
            if (TextUtils.isEmpty(word)) {
                showOverlayView();
            } else {
                hideOverlayView();
            }

            requestProxyUpdateCompleteContentViewIfChanged();
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Disposing after super.close stops pending debounced emissions from reaching views
            // after close.
            mSearchInputDisposable.dispose();
        }

        @Override
        protected void onViewDataChanged() {
            // Any data change empties the list and notifies before loading page zero, so results
            // from an earlier word are not shown while the first page loads.
            mDataAdapter.clearAll();
            mDataAdapter.notifyDataSetChanged();
            loadFirstPage();
        }

        public void showOverlayView() {
            mOverlayView.setVisibility(View.VISIBLE);
        }

        public void hideOverlayView() {
            // Hiding is posted to the UI queue, so it takes effect after the current message
            // finishes, whereas showing happens inline.
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    mOverlayView.setVisibility(View.GONE);
                }
            });
        }

        public String getSearchWord() {
            return mSearchInput.getText().toString();
        }

        /**
         * Builds the overlay inside mOverlayView from the session user's devices and keeps that
         * list, the rows and the counter in step. The user is read once, when the helper is
         * created.
         */
        private class DeviceOverlayHelper {
            private final ViewGroup mParent;
            private final ViewGroup mOverlayRootView;
            private final TextView mDevicesAddInfo;
            private final FlowLayout mDevicesList;
            private final TrustedUser mUser;

            private DeviceOverlayHelper(ViewGroup parent) {
                mParent = parent;
                mOverlayRootView = (ViewGroup) mInflater.inflate(R.layout.zcool_module_ext_editor_session_device_view_overlay, mParent, false);
                mParent.addView(mOverlayRootView);

                mDevicesAddInfo = ViewUtil.findViewById(mOverlayRootView, R.id.item_devices_add_info);
                mDevicesList = ViewUtil.findViewById(mOverlayRootView, R.id.item_devices_list);

                // A missing session user is reported by printing a stack trace, not by throwing.
                // The overlay then stays empty and the counter is never filled in.
                mUser = SessionManager.getInstance().getSession().user;
                if (mUser == null) {
                    new IllegalAccessError("session user not found").printStackTrace();
                    return;
                }

                if (mUser.devices != null) {
                    for (TrustedDevice itemDevice : mUser.devices) {
                        inflateAndAppendDevice(itemDevice);
                    }
                }

                updateDevicesAddInfo();
            }

            private void inflateAndAppendDevice(TrustedDevice itemDevice) {
                final View itemView = mInflater.inflate(R.layout.zcool_module_ext_editor_session_device_view_overlay_item, mDevicesList, false);
                // Each row's delete handler captures its own device and view, so removing one row
                // leaves the others intact.
                ViewUtil.onClick(ViewUtil.findViewById(itemView, R.id.item_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deletion is applied to the list, the session and the row before the
                        // server call. showSessionDevices can later rebuild the rows from the
                        // session list.
                        mUser.devices.remove(itemDevice);
                        SessionManager.getInstance().refreshSessionLastModify(mUser, true);
                        mDevicesList.removeView(itemView);
                        updateDevicesAddInfo();

                        DeviceEditorViewProxy viewProxy = getDefaultViewProxy();
                        if (viewProxy != null) {
                            viewProxy.requestServerDeleteDevice(itemDevice);
                        }
                    }
                });
                TextView itemName = ViewUtil.findViewById(itemView, R.id.item_name);
                itemName.setText(itemDevice.name);

                mDevicesList.addView(itemView);
            }

            private void showSessionDevices() {
                // Clears every row and re-inflates one row per device in the session list, then
                // refreshes the counter, so the overlay matches the list exactly.
                mDevicesList.removeAllViews();
                if (mUser != null && mUser.devices != null) {
                    for (TrustedDevice itemDevice : mUser.devices) {
                        inflateAndAppendDevice(itemDevice);
                    }
                }
                updateDevicesAddInfo();
            }

            private void updateDevicesAddInfo() {
                // The counter shows the current count against the 20-device cap; e.g. 3 devices
                // gives (3/20), and with no user or list it shows 0.
                int currentCount = 0;
                if (mUser != null && mUser.devices != null) {
                    currentCount = mUser.devices.size();
                }
                mDevicesAddInfo.setText("已添加设备 (" + currentCount + "/20)");
            }

            /**
             * Returns true only when the device was newly added. A duplicate, judged by
             * List.contains and so by TrustedDevice equality, or a full list shows a toast and
             * returns false. The cap check is size >= 20, so a list of 19 accepts one more and
             * reaches 20, and further adds are refused. A null device list is created first, so
             * the first add works.
             */
            public boolean appendSelectedDevice(TrustedDevice device) {
                if (mUser == null) {
                    Timber.e("fail to appendSelectedDevice with null user");
                    return false;
                }
                if (mUser.devices == null) {
                    mUser.devices = new ArrayList<>();
                }
                if (mUser.devices.contains(device)) {
                    Timber.v("already contain device %s, %s", device.id, device.name);
                    ToastUtil.show("该设备已添加");
                    return false;
                }
                if (mUser.devices.size() >= 20) {
                    ToastUtil.show("添加设备数量已达上限");
                    return false;
                }
                // The list, the session, the row and the counter are updated before the server
                // request, in the same order as the delete path.
                mUser.devices.add(device);
                SessionManager.getInstance().refreshSessionLastModify(mUser, true);
                inflateAndAppendDevice(device);
                updateDevicesAddInfo();

                DeviceEditorViewProxy viewProxy = getDefaultViewProxy();
                if (viewProxy != null) {
                    viewProxy.requestServerAddDevice(device);
                }

                return true;
            }
        }

        /**
         * Title bar for this screen; its back button closes the activity.
         */
        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View root) {
                super(root);
                titleText.setText("个人设备");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFinishActivity();
                    }
                });
            }
        }
    }

    /**
     * Paged adapter for the search results. Items that are SelfViewHolderData choose their own
     * view type and holder.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // The no-more-data indicator is switched off for this list.
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
            // Called during construction. The fragment's createDefaultDividerItemDecoration
            // returns null here, so no decoration is added.
            RecyclerView.ItemDecoration itemDecoration = createDefaultDividerItemDecoration();
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
        }

        @Override
        public int getGroupItemViewType(int position, int groupPosition, int itemPosition) {
            Object object = getGroupItem(groupPosition, itemPosition);
            // Other items fall back to the view type the base adapter assigns.
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            }
            return super.getGroupItemViewType(position, groupPosition, itemPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
            // The SelfViewHolderData factory is tried first; a null result falls back to the
            // default holders.
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(itemViewType, DeviceEditorViewFragment.this, this, mLayoutInflater, parent);
            if (renderViewHolder != null) {
                return renderViewHolder;
            } else {
                return super.onCreateViewHolder(parent, itemViewType);
            }
        }

        @Override
        protected void reloadPageData(int page) {
            // Page 0 restarts from the first page, and any other page continues with the next one,
            // so a page number above zero is never used directly.
            if (page == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }
}
