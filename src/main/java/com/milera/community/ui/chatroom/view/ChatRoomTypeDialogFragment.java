/*
 * Hosts a dialog whose three tabs (services, materials, works/articles) sit in a ViewPager2 linked
 * to a sliding tab bar, and is the callback each tab page is given for item actions. initView
 * reads the user and receiver ids from the arguments, builds one page fragment per title with this
 * fragment as its callback, then wires the pager, the tab bar and the close button.
 * onItemRangeChanged turns an action code and an item into a chat card message or a price-change
 * web page, closes the dialog and records a click event. Views are looked up through a
 * per-fragment id cache that is emptied in onDestroyView.
 */
package com.milera.community.ui.chatroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import app.base.util.ViewUtils;
import app.utils.SdkUtilsKt;
import app.adapter.AdapterRangeListener;
import app.script.ActivityLauncher;
import app.chat.listener.ChatRoomTypeTabListener;
import app.community.util.LoginHelper;
import app.community.util.SendMediaHelper;
import app.misc.util.AppUtils3;

import com.blankj.utilcode.util.EncodeUtils;
import com.kevin.slidingtab.SlidingTabLayout;
import com.kevin.slidingtab.SlidingTabLayoutMediator;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;
import com.milera.community.ui.mine.bean.Button;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.community.widgets.tablayout.TabPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatRoomTypeDialogFragment extends DragCloseDialogFragment implements AdapterRangeListener {
    public static final int defaultIndex = 0;
    public SlidingTabLayoutMediator mediator;
    public int pageIndex;
    /**
     * Titles and fragments are parallel lists: the fragment at index i is the page for the title
     * at index i, and both lists go to TabPageAdapter together.
     */
    public final ArrayList<String> tabTitles = new ArrayList<>();
    public final ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * These ids are read from the arguments in initView and stay empty strings when there are no
     * arguments or a key is absent. mtUid goes to the service page, zcUid to the works page, and
     * receiverId into every sent message and tracking event.
     */
    public String mtUid = "";
    public String zcUid = "";
    public String receiverId = "";

    @Override
    public void initView(View view) {
        super.initView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mtUid = arguments.getString("mt_uid", "");
            this.zcUid = arguments.getString("zc_uid", "");
            this.receiverId = arguments.getString("receiver_id", "");
        }
        // The order of these titles fixes the page order: the loop below builds the service page
        // for index 0, the material page for 1 and the works page for 2.
        this.tabTitles.add("服务");
        this.tabTitles.add("素材");
        this.tabTitles.add("作品/文章");
        int size = this.tabTitles.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                ChatRoomServiceFragment chatRoomServiceFragment = new ChatRoomServiceFragment();
                // Each page gets this fragment as its callback, so the page can report item
                // actions to onItemRangeChanged.
                chatRoomServiceFragment.callback = this;
                Bundle bundle = new Bundle();
                bundle.putString("uid", this.mtUid);
                chatRoomServiceFragment.setArguments(bundle);
                this.tabFragments.add(chatRoomServiceFragment);
            } else if (i == 1) {
                ChatRoomMaterialFragment chatRoomMaterialFragment = new ChatRoomMaterialFragment();
                chatRoomMaterialFragment.callback = this;
                // The material page gets an empty Bundle and no uid.
                chatRoomMaterialFragment.setArguments(new Bundle());
                this.tabFragments.add(chatRoomMaterialFragment);
            } else if (i == 2) {
                ChatRoomCompositionFragment chatRoomCompositionFragment = new ChatRoomCompositionFragment();
                chatRoomCompositionFragment.callback = this;
                Bundle bundle = new Bundle();
                bundle.putString("uid", this.zcUid);
                chatRoomCompositionFragment.setArguments(bundle);
                this.tabFragments.add(chatRoomCompositionFragment);
            }
        }
        ViewPager2 viewPager2 = (ViewPager2) getCachedView(R.id.mViewPagerChat);
        viewPager2.setAdapter(new TabPageAdapter(requireActivity(), this.tabFragments, this.tabTitles));
        ((ViewPager2) getCachedView(R.id.mViewPagerChat)).setOffscreenPageLimit(3);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) getCachedView(R.id.mTabLayoutChat);
        ViewPager2 tabPager = (ViewPager2) getCachedView(R.id.mViewPagerChat);
        SlidingTabLayoutMediator slidingTabLayoutMediator = new SlidingTabLayoutMediator(slidingTabLayout, tabPager);
        this.mediator = slidingTabLayoutMediator;
        slidingTabLayoutMediator.attach();
        ((SlidingTabLayout) getCachedView(R.id.mTabLayoutChat)).setOnTabSelectedListener(new ChatRoomTypeTabListener(this));
        ImageView imageView = (ImageView) getCachedView(R.id.mIvClose);
        // CloseClickListener dismisses this dialog and drops taps that come less than a second
        // after the previous accepted one.
        imageView.setOnClickListener(new CloseClickListener(imageView, 1000, this));
    }

    @Override
    public CommonVM createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    // 1041: send a service, 1042: change the price and send, 1043: send a work or article, 1044: send a material
    @Override
    public void onItemRangeChanged(int action, int position, Object item) {
        // When the user is not logged in, the action is dropped only if the host is a live
        // AppCompatActivity that can show the login prompt; otherwise control continues to the
        // switch below.
        if (!LoginHelper.isLoggedIn()) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof AppCompatActivity && ViewUtils.isActivityAlive(activity)) {
                LoginHelper.INSTANCE.showLoginIfNeeded(activity, true);
                return;
            }
        }
        // Stays null unless case 1042 finds a schema on the item's first button.
        String schemaUrl = null;
        HashMap<String, Object> trackParams;
        // Each case checks the item type. A mismatched item or an unknown code returns without
        // dismissing or tracking, while a match fills trackParams and breaks to the tracking call
        // at the end.
        switch (action) {
            case 1041:
                if (item instanceof MineServiceItemEntity) {
                    MineServiceItemEntity entity = (MineServiceItemEntity) item;
                    SendMediaHelper.INSTANCE.sendProductMsg(this.receiverId, entity, true);
                    dismiss();
                    trackParams = new HashMap<>();
                    trackParams.put("receive_id", this.receiverId);
                    trackParams.put("content_id", entity.getId());
                    trackParams.put("button_name", "发送服务");
                    break;
                }
                return;
            case 1042:
                if (item instanceof MineServiceItemEntity) {
                    MineServiceItemEntity entity = (MineServiceItemEntity) item;
                    List<Button> buttons = entity.getButtons();
                    // Only the first button is used; an empty list leaves schemaUrl null.
                    Button button = buttons.isEmpty() ? null : buttons.get(0);
                    if (button != null) {
                        String schema = button.getSchema();
                        if (schema != null) {
                            // Every %d in the schema becomes the receiver id, so x?to=%d with
                            // receiverId 42 gives x?to=42.
                            schemaUrl = schema.replace("%d", String.valueOf(this.receiverId));
                        }
                    }
                    // The schema is URL-encoded into the url query parameter of the in-app H5
                    // route. The route is built before the emptiness check but is only used when
                    // schemaUrl is non-empty.
                    String routeUrl = "sampleapp://H5?hideHeader=true&url=" + EncodeUtils.urlEncode(schemaUrl);
                    if (schemaUrl != null && schemaUrl.length() != 0) {
                        ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, requireActivity(), routeUrl,
                                false, null, false, false, false, false, false, false, null, 1022);
                    }
                    // The dialog closes and the event is tracked even when no page was opened.
                    dismiss();
                    trackParams = new HashMap<>();
                    trackParams.put("receive_id", this.receiverId);
                    trackParams.put("content_id", entity.getId());
                    trackParams.put("button_name", "改价发送");
                    break;
                }
                return;
            case 1043:
                if (item instanceof CardCommonBean) {
                    CardCommonBean bean = (CardCommonBean) item;
                    HashMap<String, String> card = new HashMap<>();
                    card.put("receivedId", this.receiverId);
                    card.put("coverUrl", bean.getContent().getCover3x());
                    card.put("titleText", bean.getContent().getTitle());
                    card.put("cardScheme", bean.getContent().getPageUrl());
                    // Type 8 is used for works/articles here and type 7 for materials in case
                    // 1044; the card map is passed to sendIMMessage as built.
                    card.put("type", "8");
                    // Recommend 1 and pageUrl "u" give {"recommend":"1","jumpUrl":"u"}, with quotes
                    // and backslashes in the values escaped.
                    Map<String, String> ext = new LinkedHashMap<>();
                    ext.put("recommend", String.valueOf(bean.getContent().getRecommend()));
                    ext.put("jumpUrl", bean.getContent().getPageUrl());
                    card.put("ext", AppUtils3.toJsonString(ext));
                    SendMediaHelper.INSTANCE.sendIMMessage(card);
                    dismiss();
                    trackParams = new HashMap<>();
                    trackParams.put("receive_id", this.receiverId);
                    trackParams.put("content_id", bean.getContent().getId());
                    trackParams.put("button_name", "发送内容");
                    break;
                }
                return;
            case 1044:
                if (item instanceof ChatMaterialEntity) {
                    ChatMaterialEntity entity = (ChatMaterialEntity) item;
                    // The material price is widened to double for formatPrice, and the formatted
                    // string goes into the card's price field.
                    String price = SdkUtilsKt.formatPrice((double) entity.getMaterial().getPrice(), false, null, 6);
                    HashMap<String, String> card = new HashMap<>();
                    card.put("receivedId", this.receiverId);
                    card.put("coverUrl", entity.getMaterial().getCover3x());
                    card.put("titleText", entity.getMaterial().getName());
                    card.put("price", price);
                    card.put("type", "7");
                    Map<String, String> ext = new LinkedHashMap<>();
                    ext.put("jumpUrl", entity.getMaterial().getPageUrl());
                    card.put("ext", AppUtils3.toJsonString(ext));
                    // Only material cards carry a titleContent field, filled from the material
                    // description.
                    card.put("titleContent", entity.getMaterial().getDescription());
                    SendMediaHelper.INSTANCE.sendIMMessage(card);
                    dismiss();
                    trackParams = new HashMap<>();
                    trackParams.put("receive_id", this.receiverId);
                    trackParams.put("content_id", entity.getMaterial().getId());
                    trackParams.put("button_name", "发送素材");
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only by a case whose item type matched, so trackParams is always set here.
        ViewUtils.trackEventParams("imchat_my_content_click", trackParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is destroyed stops getCachedView from returning views
        // of the old hierarchy when the view is recreated.
        clearViewCache();
    }

    @Override
    public String getDialogTag() {
        return "ChatRoomTypeDialogFragment";
    }

    @Override
    public float getHeightRatio() {
        return 0.75f;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_chat_room_type_dialog;
    }

    /**
     * Holds only non-null lookups, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Finds a view in the fragment's root and caches it by id
    public View getCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
            } else {
                view = null;
            }
            // Misses are not cached, so a lookup made before the view exists is retried on the
            // next call.
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }
}
