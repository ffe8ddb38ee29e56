/*
 * Message tab screen: a title bar with back, clear and settings buttons sits above a container
 * that hosts an IMMsgListFragment child under the tag "IMModular". onCreateView builds the view
 * binding by hand. onViewCreated pads the layout for the status bar, wires the click listeners,
 * attaches or reshows the child, and toggles the list's unread trigger when the user is logged in.
 * The visible flag, set in onHiddenChanged, decides whether onResume and onPause report pageStart
 * and pageEnd for "message_page", so page tracking follows both tab switches and the lifecycle.
 */
package com.im.imui.ui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import app.base2.BaseApplication;
import display.metrics.DisplayUtil;
import app.pug.config.Logger2;
import app.dialog3.ClickThrottle;
import im.ui.base.EmptyBase;
import app.im.util.ImuiApiProvider;
import app.im.util.StatusBarUtils;

import com.im.imui.R;
import com.im.imui.databinding.ImuiFragmentTabMessageBinding;
import com.im.imui.lotus.ModuleIMUIApi;
import com.im.imui.ui.IMBaseFragment;
import com.im.imui.ui.message.msglist.IMMsgListFragment;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.messagelist.IMMessageListFragmentViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.greenrobot.eventbus.ThreadMode;

public final class IMMessageFragment extends IMBaseFragment implements View.OnClickListener {

    /**
     * Starts false and changes only in onHiddenChanged, so onResume reports nothing until the
     * fragment has first been shown through onHiddenChanged(false).
     */
    public boolean visible;

    public ImuiFragmentTabMessageBinding binding;

    public IMMsgListFragment msgListFragment;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any dispatch.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        // Dispatch by id: back finishes the host activity, clear calls cleanNotification, and
        // settings opens the settings screen and sends a click event with click_type "setting".
        // Any other id, or a null view, is ignored.
        Integer clickedId = v == null ? null : Integer.valueOf(v.getId());
        int backBtnId = R.id.backBtn;
        if (clickedId == null || clickedId.intValue() != backBtnId) {
            int clearMsgBtnId = R.id.clearMsgBtn;
            if (clickedId == null || clickedId.intValue() != clearMsgBtnId) {
                int settingIvId = R.id.settingIv;
                if (clickedId != null && clickedId.intValue() == settingIvId) {
                    ImuiApiProvider.getImuiApi().launchSettings(v.getContext());
                    HashMap<String, Object> paramHashMap = MapsKt.hashMapOf(new Pair<>("click_type", "setting"));
                    ImuiApiProvider.getImuiApi().clickEvent("message_page_click", paramHashMap);
                    return;
                }
                return;
            }
            ModuleIMUIApi imuiApi = ImuiApiProvider.getImuiApi();
            Context context = getContext();
            // The context is null when the fragment is detached, and then the clear request is
            // skipped.
            if (context == null) {
                return;
            }
            imuiApi.cleanNotification(context);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up one at a time, and missingId always holds the id just requested. If
        // clearMsgBtn is absent, for example, the exception below names R.id.clearMsgBtn.
        View rootView = inflater.inflate(R.layout.imui_fragment_tab_message, viewGroup, false);
        int missingId = R.id.backBtn;
        AppCompatImageView backBtn = (AppCompatImageView) rootView.findViewById(missingId);
        if (backBtn != null) {
            missingId = R.id.clearMsgBtn;
            AppCompatImageView clearMsgBtn = (AppCompatImageView) rootView.findViewById(missingId);
            if (clearMsgBtn != null) {
                missingId = R.id.mClTitle;
                ConstraintLayout titleLayout = (ConstraintLayout) rootView.findViewById(missingId);
                if (titleLayout != null) {
                    missingId = R.id.settingIv;
                    AppCompatImageView settingIv = (AppCompatImageView) rootView.findViewById(missingId);
                    if (settingIv != null) {
                        missingId = R.id.tabMessageContainer;
                        FrameLayout messageContainer = (FrameLayout) rootView.findViewById(missingId);
                        if (messageContainer != null) {
                            missingId = R.id.tabMessageTitle;
                            TextView titleView = (TextView) rootView.findViewById(missingId);
                            if (titleView != null) {
                                // The layout's root must be a LinearLayout, otherwise this cast
                                // throws ClassCastException.
                                LinearLayout rootLayout = (LinearLayout) rootView;
                                View result = rootLayout;
                                // Stores the binding that onViewCreated reads. Its backing view is
                                // this root layout.
                                if ((binding = new ImuiFragmentTabMessageBinding(rootLayout, backBtn, clearMsgBtn, titleLayout, settingIv, messageContainer, titleView)) == null) {
                                    result = null;
                                }
                                return result == null ? super.onCreateView(inflater, viewGroup, bundle) : result;
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any required view lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EmptyBase emptyBase) {
        throw null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden state is passed on to the child list before this fragment updates its own
        // flag.
        super.onHiddenChanged(hidden);
        IMMsgListFragment imMsgListFragment = this.msgListFragment;
        if (imMsgListFragment != null) {
            imMsgListFragment.onHiddenChanged(hidden);
        }
        this.visible = !hidden;
        if (!hidden) {
            Window window = requireActivity().getWindow();
            View decorView = window.getDecorView();
            // ORs in the light-status-bar flag so the existing system UI flags are kept, giving
            // dark status bar icons when the tab appears.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (this.visible) {
            // Each show reports pageStart and each hide reports pageEnd, which pairs with the
            // onResume and onPause checks.
            ImuiApiProvider.getImuiApi().pageStart("message_page");
        } else {
            ImuiApiProvider.getImuiApi().pageEnd("message_page");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ImuiFragmentTabMessageBinding imuiFragmentTabMessageBinding = this.binding;
        if (imuiFragmentTabMessageBinding == null) {
            return;
        }
        LinearLayout linearLayout = imuiFragmentTabMessageBinding.rootView;
        // Status bar height is resolved once and cached, falling back to 25dp
        if (StatusBarUtils.statusBarHeight == 0) {
            Context application = BaseApplication.sApplication;
            int identifier = application.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimension is not found. The height is kept in a
            // shared static field, so later callers skip the lookup.
            if (identifier > 0) {
                StatusBarUtils.statusBarHeight = application.getResources().getDimensionPixelOffset(identifier);
            }
            if (StatusBarUtils.statusBarHeight == 0) {
                Logger2.i("MeipaiStatusBarUtils", "sStatusBarHeight get failed");
                StatusBarUtils.statusBarHeight = DisplayUtil.dpToPx(25.0F);
            }
        }
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        linearLayout.setPadding(0, StatusBarUtils.statusBarHeight, 0, 0);
        imuiFragmentTabMessageBinding.container.setBackgroundColor(getResources().getColor(R.color.white));
        imuiFragmentTabMessageBinding.tabIcon.setOnClickListener(this);
        imuiFragmentTabMessageBinding.badgeIcon.setOnClickListener(this);
        imuiFragmentTabMessageBinding.actionIcon.setOnClickListener(this);
        // Reuses a child already registered under the tag, for example one restored after
        // recreation, and creates a new list fragment only when none exists.
        Fragment imModular = getChildFragmentManager().findFragmentByTag("IMModular");
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        if (imModular == null) {
            imModular = new IMMsgListFragment();
        }
        // An already added child is only shown, since it may have been hidden. Otherwise it is
        // added to the container under the same tag, so later lookups find it.
        if (imModular.isAdded()) {
            beginTransaction.show(imModular);
        } else {
            beginTransaction.add(R.id.tabMessageContainer, imModular, "IMModular");
            beginTransaction.setTransition(0);
        }
        // Allows the commit even after the state has been saved, instead of throwing. In that case
        // the transaction can be lost on restore.
        beginTransaction.commitAllowingStateLoss();
        // Stays null if the tagged fragment is some other type, and then toggleUnread does
        // nothing.
        this.msgListFragment = imModular instanceof IMMsgListFragment ? (IMMsgListFragment) imModular : null;
        if (ImuiApiProvider.getImuiApi().isLogin()) {
            toggleUnread();
        }
    }

    /**
     * Does nothing without a child list. Otherwise it calls dealHeaderItem(false) and flips the
     * view model's trigger: true posts false, false posts true, and a null value posts null.
     * postValue delivers the value later on the main thread, so observers see a change on each
     * call.
     */
    public final void toggleUnread() {
        MutableLiveData<Boolean> trigger;
        IMMsgListFragment imModular = this.msgListFragment;
        if (imModular != null) {
            IMHelper.INSTANCE.dealHeaderItem(false);
            IMMessageListFragmentViewModel imMessageListFragmentViewModel = imModular.viewModel;
            if (imMessageListFragmentViewModel != null && (trigger = imMessageListFragmentViewModel.trigger) != null) {
                Boolean current = trigger.getValue();
                Boolean toggled = null;
                if (current != null) {
                    toggled = Boolean.valueOf(!current.booleanValue());
                }
                trigger.postValue(toggled);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking on pause only while the tab is shown. onResume restarts it under the
        // same condition.
        if (this.visible) {
            ImuiApiProvider.getImuiApi().pageEnd("message_page");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.visible) {
            ImuiApiProvider.getImuiApi().pageStart("message_page");
        }
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }
}
