/*
 * Shows the session user's profile as a list of rows and sends each edit to its own editor
 * activity, overlay or selector dialog. Server updates go out through ProfileEditorViewProxy. The
 * fragment holds one Content object built from the proxy's view data. Content binds the layout,
 * fills every row from the session user, and fills them again whenever new data arrives. Proxy
 * results such as the success notifications come back through the fragment into Content, which
 * hides and drops the matching overlay. Carousel images live in the shared
 * ProfileImagesEditorManager: the nested adapter mirrors its current editor and writes reorders
 * and deletions back to it.
 */
package com.milera.community.module.ext.editor.session.profile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.DraweeView;
import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedSexCategory;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SexCategoryManager;
import com.milera.community.module.ext.SimpleLoadingProgressDialog;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.editor.session.AddrEditorOverlay;
import com.milera.community.module.ext.editor.session.UsernameEditorOverlay;
import com.milera.community.module.ext.editor.session.description.DescriptionEditorActivity;
import com.milera.community.module.ext.editor.session.device.DeviceEditorActivity;
import com.milera.community.module.ext.editor.session.link.LinkEditorActivity;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.editor.session.profile.images.imagepicker.ImagePickerActivity;
import com.milera.community.module.ext.editor.session.qq.QQEditorActivity;
import com.milera.community.module.ext.editor.session.school.SchoolEditorActivity;
import com.milera.community.module.ext.editor.session.signature.SignatureEditorActivity;
import com.milera.community.module.ext.editor.session.tag.TagEditorActivity;
import com.milera.community.module.ext.editor.session.weixin.WeixinEditorActivity;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.module.ext.listselector.CityListSelectorDialog;
import com.milera.community.module.ext.listselector.IndustryListSelectorDialog;
import com.milera.community.module.ext.listselector.ProfessionListSelectorDialog;
import com.milera.community.module.ext.menuoptions.MenuOptionsOverlay;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * View side of the profile editor. It implements ProfileEditorView so the proxy can report
 * results, and passes each of those calls on to mContent. Every call is ignored while no content
 * exists, which covers the time before the first successful init and the time after the view is
 * destroyed.
 */
public class ProfileEditorViewFragment extends BaseViewFragment<ProfileEditorViewProxy> implements ProfileEditorView {

    // 内容
    private Content mContent;

    /**
     * Builds the fragment with an empty argument Bundle. Nothing is read back from these arguments
     * in this class.
     */
    public static ProfileEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        ProfileEditorViewFragment fragment = new ProfileEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base fragment calls this to create its default proxy. The proxy is given this fragment
     * so it can call back through the ProfileEditorView methods below.
     */
    @Override
    protected ProfileEditorViewProxy newDefaultViewProxy() {
        return new ProfileEditorViewProxy(this);
    }

    /**
     * Runs when the proxy's first load succeeds. viewData is cast to
     * ProfileEditorViewProxy.ViewData, so the proxy must supply that type here or the cast fails.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup root, @NonNull DynamicViewData viewData) {
        // Any Content left from an earlier init is closed before the field is overwritten, so the
        // old helper is released rather than left behind.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, root, (ProfileEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after closing makes every forwarding method below see null. Callbacks
        // that arrive after the view is gone then do nothing instead of touching views that no
        // longer exist.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Asks the shared image editor manager to save, passing false, on every pause. Carousel
        // reorders and deletions are held in that manager, not in this fragment, so they reach its
        // save step whenever the screen leaves the foreground.
        ProfileImagesEditorManager.getInstance().save(false);
    }

    /**
     * Pulls the proxy's latest view data and hands it to mContent. Content overrides
     * onViewDataChanged to fill every row again. Nothing happens when the proxy, the content or
     * the data is null.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        ProfileEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }

        // The cast requires the proxy's dynamic view data to be a ProfileEditorViewProxy.ViewData,
        // the same type used at init.
        ProfileEditorViewProxy.ViewData viewData = (ProfileEditorViewProxy.ViewData) proxy.getDynamicViewData();
        if (mContent != null
                && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    /**
     * Sends a server-side rejection of the new username to the username overlay if one is open.
     * Content drops the message when no overlay is held.
     */
    @Override
    public void showEditUsernameErrorMsg(String msg) {
        if (mContent != null) {
            mContent.showEditUsernameErrorMsg(msg);
        }
    }

    /**
     * Closes and releases the username overlay, so the next tap on the name row builds a fresh
     * one.
     */
    @Override
    public void notifyUsernameUpdateSuccess() {
        if (mContent != null) {
            mContent.notifyUsernameUpdateSuccess();
        }
    }

    /**
     * Each success notification from here down only closes its selector. The rows change only when
     * new view data reaches onUpdateContentViewIfChanged.
     */
    @Override
    public void notifySexUpdateSuccess() {
        if (mContent != null) {
            mContent.hideSexSelector();
        }
    }

    /**
     * Industry uses a dialog that is rebuilt on every tap. This call releases the current
     * instance.
     */
    @Override
    public void notifyIndustryUpdateSuccess() {
        if (mContent != null) {
            mContent.hideIndustrySelector();
        }
    }

    @Override
    public void notifyAddrUpdateSuccess() {
        if (mContent != null) {
            mContent.hideAddrSelector();
        }
    }

    /**
     * Releases the held profession dialog, so the next tap creates a new one instead of reshowing
     * the old one.
     */
    @Override
    public void notifyProfessionUpdateSuccess() {
        if (mContent != null) {
            mContent.hideProfessionSelector();
        }
    }

    /**
     * Home city and current city use two separate dialog instances, so each success closes only
     * its own dialog.
     */
    @Override
    public void notifyHomeCityUpdateSuccess() {
        if (mContent != null) {
            mContent.hideHomeCityListSelectorDialog();
        }
    }

    @Override
    public void notifyCityUpdateSuccess() {
        if (mContent != null) {
            mContent.hideCityListSelectorDialog();
        }
    }

    /**
     * Called again and again during an image upload. The first call creates and shows the progress
     * dialog; later calls only move the progress bar in the images row.
     */
    @Override
    public void showOrUploadImagesUploadDialog(int progress) {
        if (mContent != null) {
            mContent.showOrUploadImagesUploadDialog(progress);
        }
    }

    /**
     * Ends the upload display and refreshes the carousel label from the editor's state after the
     * upload.
     */
    @Override
    public void hideImagesUploadDialog() {
        if (mContent != null) {
            mContent.hideImagesUploadDialog();
        }
    }

    /**
     * Returns false when no content exists, which covers the time before init and after
     * onDestroyView.
     */
    @Override
    public boolean isImagesUploadDialogShown() {
        return mContent != null ? mContent.isImagesUploadDialogShown() : false;
    }

    @Override
    public void showImagesUploadErrorMsg(String msg) {
        // Shows an upload failure as a message dialog, provided content and an activity exist.
        if (mContent != null) {
            mContent.showImagesUploadErrorMsg(msg);
        }
    }

    /**
     * Binds the profile layout and keeps every row in step with mViewData. It also owns the
     * overlays and dialogs opened from the rows. Each one is kept in a field so a success callback
     * can close it. Most start methods reuse an instance that is still held instead of opening a
     * second one; the address and industry editors are rebuilt on every tap.
     */
    class Content extends BaseViewFragment<ProfileEditorViewProxy>.CompareViewDataContentViewHelper<ProfileEditorViewProxy.ViewData> {

        // 蒙层
        @BindView(R.id.editor_overlay_pan)
        ViewGroup mEditorOverlayPan;

        // 返回
        @BindView(R.id.back)
        View mBack;

        // 用户名
        @BindView(R.id.item_name_pan)
        View mItemNamePan;
        /**
         * Shown for authenticated accounts and while a rename wait is pending. It holds either a
         * day count with its suffix, or the suffix alone.
         */
        @BindView(R.id.item_name_day_pan)
        ViewGroup mItemNameDayPan;
        @BindView(R.id.item_name_day)
        TextView mItemNameDay;
        @BindView(R.id.item_name_day_suffix)
        TextView mItemNameDaySuffix;
        @BindView(R.id.item_name)
        TextView mItemName;
        @BindView(R.id.item_name_arrow)
        View mItemNameArrow;

        // 性别
        @BindView(R.id.item_sex_pan)
        View mItemSexPan;
        @BindView(R.id.item_sex_arrow)
        View mItemSexArrow;
        @BindView(R.id.item_sex)
        TextView mItemSex;

        // 行业
        @BindView(R.id.item_industry_pan)
        View mItemIndustryPan;
        @BindView(R.id.item_industry)
        TextView mItemIndustry;

        // 户籍
        @BindView(R.id.item_home_city_pan_top_line)
        View mItemHomeCityPanTopLine;
        @BindView(R.id.item_home_city_pan)
        View mItemHomeCityPan;
        @BindView(R.id.item_home_city_arrow)
        View mItemHomeCityArrow;
        @BindView(R.id.item_home_city)
        TextView mItemHomeCity;

        // 现居/地址
        @BindView(R.id.item_city_pan)
        View mItemCityPan;
        @BindView(R.id.item_city_arrow)
        View mItemCityArrow;
        /**
         * The same city row serves both account types; this label text is the only thing that
         * switches between them.
         */
        @BindView(R.id.item_city_label)
        TextView mItemCityLabel;
        @BindView(R.id.item_city)
        TextView mItemCity;

        // 地址
        @BindView(R.id.item_addr_pan_top_line)
        View mItemAddrPanTopLine;
        @BindView(R.id.item_addr_pan)
        View mItemAddrPan;
        @BindView(R.id.item_addr)
        TextView mItemAddr;

        // 职业
        @BindView(R.id.item_profession_pan_top_line)
        View mItemProfessionPanTopLine;
        @BindView(R.id.item_profession_pan)
        View mItemProfessionPan;
        @BindView(R.id.item_profession)
        TextView mItemProfession;
        @BindView(R.id.item_profession_arrow)
        View mItemProfessionArrow;

        // 设计年龄
        @BindView(R.id.item_zcool_age_pan)
        View mItemZcoolAgePan;
        @BindView(R.id.item_zcool_age)
        TextView mItemZcoolAge;

        // 签名
        @BindView(R.id.item_signature_pan)
        View mItemSignaturePan;
        @BindView(R.id.item_signature)
        TextView mItemSignature;
        @BindView(R.id.item_signature_hint)
        View mItemSignatureHint;
        @BindView(R.id.item_signature_arrow)
        View mItemSignatureArrow;

        // 简介
        @BindView(R.id.item_description_pan)
        View mItemDescriptionPan;
        @BindView(R.id.item_description)
        TextView mItemDescription;
        @BindView(R.id.item_description_hint)
        View mItemDescriptionHint;
        @BindView(R.id.item_description_arrow)
        View mItemDescriptionArrow;

        // 主页轮播图
        @BindView(R.id.item_images_pan)
        View mItemImagesPan;
        @BindView(R.id.item_images_label)
        TextView mItemImagesLabel;
        /**
         * Its background is replaced by a ProgressDrawable while an upload runs, and cleared again
         * when the upload display ends.
         */
        @BindView(R.id.item_images_progress)
        View mItemImagesProgress;
        /**
         * Enabled only while the current images editor reports a positive lastModify; see
         * updateImagesLabel.
         */
        @BindView(R.id.item_images_submit)
        View mItemImagesSubmit;
        @BindView(R.id.item_images_recycler_view)
        RecyclerView mItemImagesRecyclerView;
        /**
         * This field is not bound by ButterKnife. The constructor creates it after the
         * RecyclerView is bound.
         */
        ImagesDataAdapter mImagesDataAdapter;

        // 学校
        @BindView(R.id.item_school_pan)
        View mItemSchoolPan;
        @BindView(R.id.item_school)
        TextView mItemSchool;
        @BindView(R.id.item_school_arrow)
        View mItemSchoolArrow;

        // 微信
        @BindView(R.id.item_wechat_pan)
        View mItemWechatPan;
        @BindView(R.id.item_wechat)
        TextView mItemWechat;
        @BindView(R.id.item_wechat_arrow)
        View mItemWechatArrow;

        // QQ
        @BindView(R.id.item_qq_pan)
        View mItemQQPan;
        @BindView(R.id.item_qq)
        TextView mItemQQ;
        @BindView(R.id.item_qq_arrow)
        View mItemQQArrow;

        // 额外的
        @BindView(R.id.item_more_link_pan)
        View mItemMoreLinkPan;
        /**
         * Reveals the extra link rows and then hides itself. Nothing in this class collapses those
         * rows again, so they stay open for the life of this content.
         */
        @BindView(R.id.item_more_link_action)
        View mItemMoreLinkAction;

        // 微博
        @BindView(R.id.item_link_weibo_pan)
        View mItemLinkWeiboPan;
        @BindView(R.id.item_link_weibo)
        TextView mItemLinkWeibo;
        @BindView(R.id.item_link_weibo_hint)
        View mItemLinkWeiboHint;
        @BindView(R.id.item_link_weibo_arrow)
        View mItemLinkWeiboArrow;

        // Behance
        @BindView(R.id.item_link_behance_pan)
        View mItemLinkBehancePan;
        @BindView(R.id.item_link_behance)
        TextView mItemLinkBehance;
        @BindView(R.id.item_link_behance_hint)
        View mItemLinkBehanceHint;
        @BindView(R.id.item_link_behance_arrow)
        View mItemLinkBehanceArrow;

        // Dribbble
        @BindView(R.id.item_link_dribbble_pan)
        View mItemLinkDribbblePan;
        @BindView(R.id.item_link_dribbble)
        TextView mItemLinkDribbble;
        @BindView(R.id.item_link_dribbble_hint)
        View mItemLinkDribbbleHint;
        @BindView(R.id.item_link_dribbble_arrow)
        View mItemLinkDribbbleArrow;

        // 个人网站
        @BindView(R.id.item_link_user_web_pan)
        View mItemLinkUserWebPan;
        @BindView(R.id.item_link_user_web)
        TextView mItemLinkUserWeb;
        @BindView(R.id.item_link_user_web_hint)
        View mItemLinkUserWebHint;
        @BindView(R.id.item_link_user_web_arrow)
        View mItemLinkUserWebArrow;

        // Facebook
        @BindView(R.id.item_link_facebook_pan)
        View mItemLinkFacebookPan;
        @BindView(R.id.item_link_facebook)
        TextView mItemLinkFacebook;
        @BindView(R.id.item_link_facebook_hint)
        View mItemLinkFacebookHint;
        @BindView(R.id.item_link_facebook_arrow)
        View mItemLinkFacebookArrow;

        // Twitter
        @BindView(R.id.item_link_twitter_pan)
        View mItemLinkTwitterPan;
        @BindView(R.id.item_link_twitter)
        TextView mItemLinkTwitter;
        @BindView(R.id.item_link_twitter_hint)
        View mItemLinkTwitterHint;
        @BindView(R.id.item_link_twitter_arrow)
        View mItemLinkTwitterArrow;

        // Flickr
        @BindView(R.id.item_link_flickr_pan)
        View mItemLinkFlickrPan;
        @BindView(R.id.item_link_flickr)
        TextView mItemLinkFlickr;
        @BindView(R.id.item_link_flickr_hint)
        View mItemLinkFlickrHint;
        @BindView(R.id.item_link_flickr_arrow)
        View mItemLinkFlickrArrow;

        // DeviantArt
        @BindView(R.id.item_link_deviantart_pan)
        View mItemLinkDeviantartPan;
        @BindView(R.id.item_link_deviantart)
        TextView mItemLinkDeviantart;
        @BindView(R.id.item_link_deviantart_hint)
        View mItemLinkDeviantartHint;
        @BindView(R.id.item_link_deviantart_arrow)
        View mItemLinkDeviantartArrow;

        // 装备
        @BindView(R.id.item_devices_pan)
        View mItemDevicesPan;
        @BindView(R.id.item_devices_add_info)
        TextView mItemDevicesAddInfo;
        @BindView(R.id.item_devices_list)
        FlowLayout mItemDevicesList;

        // 标签
        @BindView(R.id.item_tags_pan)
        View mItemTagsPan;
        @BindView(R.id.item_tags_add_info)
        TextView mItemTagsAddInfo;
        @BindView(R.id.item_tags_list)
        FlowLayout mItemTagsList;

        // 性别选择
        private MenuOptionsOverlay mSexSelector;

        // 行业选择
        private IndustryListSelectorDialog mIndustryListSelectorDialog;

        // 职业选择
        private ProfessionListSelectorDialog mProfessionListSelectorDialog;

        // 户籍/现居选择
        private CityListSelectorDialog mCityListSelectorDialog, mHomeCityListSelectorDialog;

        // 地址编辑
        private AddrEditorOverlay mAddrSelector;

        // 用户名编辑
        private UsernameEditorOverlay mUsernameEditorOverlay;

        // 轮播图上传进度
        private SimpleLoadingProgressDialog mImagesUploadDialog;

        /**
         * Inflates the layout through the base helper, binds the views, and wires the back and
         * more-links buttons. It then sets up the carousel grid with drag support and fills every
         * row once. The carousel row starts hidden until fillContentInternal decides whether this
         * account may edit images.
         */
        public Content(Activity activity, LayoutInflater inflater, ViewGroup root, @NonNull ProfileEditorViewProxy.ViewData viewData) {
            super(activity, inflater, root, R.layout.zcool_module_ext_editor_session_profile_view, viewData);
            // Binding must follow super, which provides mRootView. Every @BindView field stays
            // null until this call.
            ButterKnife.bind(this, mRootView);

            // Back asks the base helper to finish the host activity. It does not save or submit
            // anything itself.
            ViewUtil.onClick(mBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFinishActivity();
                }
            });

            ViewUtil.onClick(mItemMoreLinkAction, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemMoreLinkPan.setVisibility(View.VISIBLE);
                    mItemMoreLinkAction.setVisibility(View.GONE);
                }
            });

            // 主页轮播图, 默认隐藏
            mItemImagesPan.setVisibility(View.GONE);
            // Lays out a three-column vertical grid. Turning off the scroll container and both
            // kinds of focus keeps the grid from taking focus when the page is shown.
            mItemImagesRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
            mItemImagesRecyclerView.setHasFixedSize(false);
            mItemImagesRecyclerView.setScrollContainer(false);
            mItemImagesRecyclerView.setFocusable(false);
            mItemImagesRecyclerView.setFocusableInTouchMode(false);
            // The adapter starts with only the add tile. Images arrive when fillContentInternal
            // calls updateData.
            mImagesDataAdapter = new ImagesDataAdapter(mItemImagesRecyclerView);
            mItemImagesRecyclerView.setAdapter(mImagesDataAdapter);
            // Drag-to-reorder helper for the carousel grid. The flags passed to the base helper
            // are used as given.
            RecyclerViewGroupAdapter.RecyclerViewGroupTouchHelper touchHelper
                    = new RecyclerViewGroupAdapter.RecyclerViewGroupTouchHelper(mImagesDataAdapter, true, false) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // The new order is pushed to the editor manager only when the base class
                    // reports that the move happened. The manager, the count label and the add
                    // tile then match what the user sees.
                    boolean result = super.onMove(recyclerView, viewHolder, target);
                    if (result) {
                        mImagesDataAdapter.syncToEditorManager();
                    }
                    return result;
                }
            };
            touchHelper.attachToRecyclerView();

            // The first fill runs here. Later fills come from onViewDataChanged.
            fillContentInternal();
        }

        /**
         * Turns the next allowed rename time into whole days from now, for display. A past or
         * present time gives 0. Anything up to one day ahead gives 1. Beyond that, the difference
         * is divided by one day and truncated, so 1.5 days gives 1 and 3.9 days gives 3.
         */
        private int getDay(long millis) {
            long now = System.currentTimeMillis();
            long diff = millis - now;
            if (diff <= 0) {
                return 0;
            } else if (diff <= 24 * 60 * 60 * 1000) {
                return 1;
            } else {
                return (int) (diff / (24 * 60 * 60 * 1000));
            }
        }

        /**
         * Fills every row again from the new view data. Open dialogs are left as they are.
         */
        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * Copies each field of the session user into its row, sets row visibility by account type,
         * and registers each row's click handler again. It runs in full on each data change. Each
         * if/else below sets both outcomes, so a row hidden for one account type is shown again if
         * the data switches type.
         */
        private void fillContentInternal() {
            // With no session user nothing is filled, and the rows keep whatever the last fill
            // left in them.
            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // A missing link map is replaced with an empty map on the user object itself. The link
            // rows and their click handlers can then call get without null checks. Below, an
            // account counts as authenticated when its type is above zero.
            if (user.linkMap == null) {
                user.linkMap = new HashMap<>();
            }

            // 是否认证
            boolean auth = user.type > 0;

            // 用户名
            mItemName.setText(user.name);
            // The click handler is set on every fill, but the branches below change whether the
            // row is clickable. A locked name row therefore ignores taps even though a handler is
            // set.
            ViewUtil.onClick(mItemNamePan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startEditUsername();
                }
            });
            int day = getDay(user.nextModifyUsernameTime);
            // There are three cases for the name row. Authenticated accounts are locked with a
            // fixed message and no day count. A day count of zero unlocks the row. A positive
            // count locks it and shows the number, for example 3, followed by the suffix.
            if (auth) {
                // 认证号, 不允许修改用户名
                mItemNameDayPan.setVisibility(View.VISIBLE);
                // Only the day number is hidden here. The day pan stays visible so the fixed
                // message can be shown in the suffix view.
                mItemNameDay.setVisibility(View.GONE);
                mItemNameDaySuffix.setText("认证帐号不允许修改用户名");
                mItemNamePan.setClickable(false);
                mItemName.setEnabled(false);
                mItemNameArrow.setVisibility(View.INVISIBLE);
            } else if (day <= 0) {
                // 用户名可以修改
                mItemNameDayPan.setVisibility(View.GONE);
                // Enabling the row and showing the arrow undo a lock left by an earlier fill.
                mItemNamePan.setClickable(true);
                mItemName.setEnabled(true);
                mItemNameArrow.setVisibility(View.VISIBLE);
            } else {
                // 多少天后才允许修改
                mItemNameDayPan.setVisibility(View.VISIBLE);
                mItemNameDay.setVisibility(View.VISIBLE);
                mItemNameDay.setText(day + "天");
                mItemNameDaySuffix.setText(" 后允许修改");
                mItemNamePan.setClickable(false);
                mItemName.setEnabled(false);
                mItemNameArrow.setVisibility(View.INVISIBLE);
            }

            // 性别
            if (auth) {
                // 认证账号隐藏
                mItemSexPan.setVisibility(View.GONE);
            } else {
                // The sex row is hidden for authenticated accounts. Its text is the name
                // SexCategoryManager returns for user.sex, with null as the fallback argument.
                mItemSexPan.setVisibility(View.VISIBLE);
            }
            ViewUtil.onClick(mItemSexPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectSex();
                }
            });
            mItemSex.setText(SexCategoryManager.getInstance().queryName(user.sex, null));

            // 行业
            if (auth) {
                // 认证帐号显示行业
                mItemIndustryPan.setVisibility(View.VISIBLE);
            } else {
                // Industry is the reverse of sex: only authenticated accounts see it. Its text is
                // the user's formatted profession/industry string.
                mItemIndustryPan.setVisibility(View.GONE);
            }
            ViewUtil.onClick(mItemIndustryPan, v -> startSelectIndustry());
            mItemIndustry.setText(user.getStandardProfessionIndustryFormatText());

            // 户籍
            if (auth) {
                // 认证帐号隐藏
                mItemHomeCityPanTopLine.setVisibility(View.GONE);
                mItemHomeCityPan.setVisibility(View.GONE);
            } else {
                // Home city is hidden for authenticated accounts and shown, together with its top
                // divider, for all others.
                mItemHomeCityPanTopLine.setVisibility(View.VISIBLE);
                mItemHomeCityPan.setVisibility(View.VISIBLE);
            }
            ViewUtil.onClick(mItemHomeCityPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectHomeCity();
                }
            });
            // The home city text is the user's formatted province/city pair.
            mItemHomeCity.setText(user.getHomeProvinceCityFormatText());

            // 现居
            if (auth) {
                // Only the label changes by account type. The value and the click action are the
                // same for both.
                mItemCityLabel.setText("地址");
            } else {
                mItemCityLabel.setText("现居");
            }
            ViewUtil.onClick(mItemCityPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectCity();
                }
            });
            mItemCity.setText(user.getProvinceCityFormatText());

            // 地址
            if (auth) {
                // 认证帐号显示
                mItemAddrPanTopLine.setVisibility(View.VISIBLE);
                // The address row and its divider are shown only for authenticated accounts. The
                // row opens AddrEditorOverlay.
                mItemAddrPan.setVisibility(View.VISIBLE);
            } else {
                // 非认证帐号隐藏
                mItemAddrPanTopLine.setVisibility(View.GONE);
                mItemAddrPan.setVisibility(View.GONE);
            }
            ViewUtil.onClick(mItemAddrPan, v -> startEditAddr());
            mItemAddr.setText(user.addr);

            // 职业
            if (auth) {
                // 认证帐号隐藏
                mItemProfessionPanTopLine.setVisibility(View.GONE);
                // Profession is hidden for authenticated accounts, which see the industry row
                // instead.
                mItemProfessionPan.setVisibility(View.GONE);
            } else {
                mItemProfessionPanTopLine.setVisibility(View.VISIBLE);
                mItemProfessionPan.setVisibility(View.VISIBLE);
            }
            ViewUtil.onClick(mItemProfessionPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectProfession();
                }
            });
            mItemProfession.setText(user.professionName);

            // 设计年龄
            mItemZcoolAge.setText(user.zcoolAge);

            // 签名
            ViewUtil.onClick(mItemSignaturePan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signature and the rows after it each open their own editor activity. The
                    // rows only display the saved value and never edit it in place, so new values
                    // appear only after fresh view data arrives.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(SignatureEditorActivity.startIntent(activity));
                }
            });
            mItemSignature.setText(user.signature);
            // An empty or null signature shows the hint view instead of the text view, so the row
            // never shows a blank value.
            if (TextUtils.isEmpty(user.signature)) {
                mItemSignatureHint.setVisibility(View.VISIBLE);
                mItemSignature.setVisibility(View.GONE);
            } else {
                mItemSignatureHint.setVisibility(View.GONE);
                mItemSignature.setVisibility(View.VISIBLE);
            }

            // 简介
            ViewUtil.onClick(mItemDescriptionPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(DescriptionEditorActivity.startIntent(activity));
                }
            });
            mItemDescription.setText(user.description);
            // The same hint-or-text rule as the signature row, applied to the description.
            if (TextUtils.isEmpty(user.description)) {
                mItemDescriptionHint.setVisibility(View.VISIBLE);
                mItemDescription.setVisibility(View.GONE);
            } else {
                mItemDescriptionHint.setVisibility(View.GONE);
                mItemDescription.setVisibility(View.VISIBLE);
            }

            // 主页轮播图
            // 将数据从编辑管理器中取出来同步到 adapter
            mImagesDataAdapter.updateData();
            // 是否开启编辑功能
            if (auth) {
                // 认证号, 开启编辑功能
                ProfileImagesEditorManager.ImagesEditor currentImagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
                // The carousel row is shown only when the account is authenticated and the manager
                // has a current editor. An authenticated account without an editor is logged and
                // the row is hidden.
                if (currentImagesEditor != null) {
                    mItemImagesPan.setVisibility(View.VISIBLE);
                } else {
                    Timber.e("is auth user but current images editor is null");
                    mItemImagesPan.setVisibility(View.GONE);
                }
            } else {
                mItemImagesPan.setVisibility(View.GONE);
            }
            // Runs whether or not the row is visible, so the count, the submit state and the add
            // tile are already current when the row appears.
            updateImagesLabel();

            // 学校
            ViewUtil.onClick(mItemSchoolPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(SchoolEditorActivity.startIntent(activity));
                }
            });
            // The school, chat-account and QQ rows show the raw stored value, with no hint view
            // when it is empty.
            mItemSchool.setText(user.schoolName);

            // 微信
            ViewUtil.onClick(mItemWechatPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(WeixinEditorActivity.startIntent(activity));
                }
            });
            mItemWechat.setText(user.weixin);

            // QQ
            ViewUtil.onClick(mItemQQPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(QQEditorActivity.startIntent(activity));
                }
            });
            mItemQQ.setText(user.qq);

            // 微博
            ViewUtil.onClick(mItemLinkWeiboPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // Each link row passes three things to LinkEditorActivity: a key string, the
                    // value stored under the matching numeric key in linkMap, and a display title.
                    // The handler reads linkMap at click time through the user captured during the
                    // latest fill.
                    startActivity(LinkEditorActivity.startIntent(activity, "link2", user.linkMap.get("2"), "新浪微博"));
                }
            });
            // Every link row follows one pattern. The text is set from the map, and the hint
            // replaces the text when the value is empty or absent.
            String link2 = user.linkMap.get("2");
            mItemLinkWeibo.setText(link2);
            if (TextUtils.isEmpty(link2)) {
                mItemLinkWeiboHint.setVisibility(View.VISIBLE);
                mItemLinkWeibo.setVisibility(View.GONE);
            } else {
                mItemLinkWeiboHint.setVisibility(View.GONE);
                mItemLinkWeibo.setVisibility(View.VISIBLE);
            }

            // Behance
            ViewUtil.onClick(mItemLinkBehancePan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // The key string is "link" followed by the same number used to look up
                    // linkMap, here 10.
                    startActivity(LinkEditorActivity.startIntent(activity, "link10", user.linkMap.get("10"), "Behance"));
                }
            });
            String link10 = user.linkMap.get("10");
            mItemLinkBehance.setText(link10);
            if (TextUtils.isEmpty(link10)) {
                mItemLinkBehanceHint.setVisibility(View.VISIBLE);
                mItemLinkBehance.setVisibility(View.GONE);
            } else {
                mItemLinkBehanceHint.setVisibility(View.GONE);
                mItemLinkBehance.setVisibility(View.VISIBLE);
            }

            // Dribbble
            ViewUtil.onClick(mItemLinkDribbblePan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link7", user.linkMap.get("7"), "Dribbble"));
                }
            });
            String link7 = user.linkMap.get("7");
            mItemLinkDribbble.setText(link7);
            if (TextUtils.isEmpty(link7)) {
                mItemLinkDribbbleHint.setVisibility(View.VISIBLE);
                mItemLinkDribbble.setVisibility(View.GONE);
            } else {
                mItemLinkDribbbleHint.setVisibility(View.GONE);
                mItemLinkDribbble.setVisibility(View.VISIBLE);
            }

            // 个人网站
            ViewUtil.onClick(mItemLinkUserWebPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link12", user.linkMap.get("12"), "个人网站"));
                }
            });
            String link12 = user.linkMap.get("12");
            mItemLinkUserWeb.setText(link12);
            if (TextUtils.isEmpty(link12)) {
                mItemLinkUserWebHint.setVisibility(View.VISIBLE);
                mItemLinkUserWeb.setVisibility(View.GONE);
            } else {
                mItemLinkUserWebHint.setVisibility(View.GONE);
                mItemLinkUserWeb.setVisibility(View.VISIBLE);
            }

            // Facebook
            ViewUtil.onClick(mItemLinkFacebookPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link8", user.linkMap.get("8"), "Facebook"));
                }
            });
            String link8 = user.linkMap.get("8");
            mItemLinkFacebook.setText(link8);
            if (TextUtils.isEmpty(link8)) {
                mItemLinkFacebookHint.setVisibility(View.VISIBLE);
                mItemLinkFacebook.setVisibility(View.GONE);
            } else {
                mItemLinkFacebookHint.setVisibility(View.GONE);
                mItemLinkFacebook.setVisibility(View.VISIBLE);
            }

            // Twitter
            ViewUtil.onClick(mItemLinkTwitterPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link9", user.linkMap.get("9"), "Twitter"));
                }
            });
            String link9 = user.linkMap.get("9");
            mItemLinkTwitter.setText(link9);
            if (TextUtils.isEmpty(link9)) {
                mItemLinkTwitterHint.setVisibility(View.VISIBLE);
                mItemLinkTwitter.setVisibility(View.GONE);
            } else {
                mItemLinkTwitterHint.setVisibility(View.GONE);
                mItemLinkTwitter.setVisibility(View.VISIBLE);
            }

            // Flickr
            ViewUtil.onClick(mItemLinkFlickrPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link11", user.linkMap.get("11"), "Flickr"));
                }
            });
            String link11 = user.linkMap.get("11");
            mItemLinkFlickr.setText(link11);
            if (TextUtils.isEmpty(link11)) {
                mItemLinkFlickrHint.setVisibility(View.VISIBLE);
                mItemLinkFlickr.setVisibility(View.GONE);
            } else {
                mItemLinkFlickrHint.setVisibility(View.GONE);
                mItemLinkFlickr.setVisibility(View.VISIBLE);
            }

            // DeviantArt
            ViewUtil.onClick(mItemLinkDeviantartPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(LinkEditorActivity.startIntent(activity, "link6", user.linkMap.get("6"), "Deviantart"));
                }
            });
            String link6 = user.linkMap.get("6");
            mItemLinkDeviantart.setText(link6);
            if (TextUtils.isEmpty(link6)) {
                mItemLinkDeviantartHint.setVisibility(View.VISIBLE);
                mItemLinkDeviantart.setVisibility(View.GONE);
            } else {
                mItemLinkDeviantartHint.setVisibility(View.GONE);
                mItemLinkDeviantart.setVisibility(View.VISIBLE);
            }

            // 个人装备
            refreshUserDevices(user);

            // 标签
            refreshUserTags(user);
        }

        /**
         * Shows the current image count out of 5, enables submit only when the editor has a
         * positive lastModify, and adds or removes the add tile. With 5 images the label reads 5/5
         * and the add tile is removed; deleting one gives 4/5 and the tile returns. With no editor
         * the count is 0 and submit stays disabled.
         */
        private void updateImagesLabel() {
            int number = 0;
            boolean selectedEdited = false;
            ProfileImagesEditorManager.ImagesEditor currentImagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
            if (currentImagesEditor != null) {
                // A null image list counts as zero images rather than failing.
                number = currentImagesEditor.images != null ? currentImagesEditor.images.size() : 0;
                selectedEdited = currentImagesEditor.lastModify > 0;
            }
            mItemImagesLabel.setText("主页轮播图（" + number + "/5）");
            mItemImagesSubmit.setEnabled(selectedEdited);
            // The submit handler is registered again on each call. It checks the proxy and the
            // activity before asking the proxy to submit the images.
            ViewUtil.onClick(mItemImagesSubmit, view -> {
                ProfileEditorViewProxy proxy = getDefaultViewProxy();
                if (proxy == null) {
                    Timber.e("proxy is null");
                    return;
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }

                proxy.submitImages();
            });
            mImagesDataAdapter.updateAppendFlag(number < 5);
        }

        // 显示进度条
        private void showOrUploadImagesUploadDialog(int progress) {
            // Progress updates that arrive without an activity are dropped, and no dialog is
            // created.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            // The dialog is created once per upload and kept until hideImagesUploadDialog clears
            // the field.
            if (mImagesUploadDialog == null) {
                mImagesUploadDialog = new SimpleLoadingProgressDialog(activity);
            }
            if (!mImagesUploadDialog.getViewDialog().isShown()) {
                mImagesUploadDialog.getViewDialog().show();
            }
            // The row's progress view reuses its existing ProgressDrawable background between
            // calls. A new one is installed only the first time, or after hideImagesUploadDialog
            // cleared the background.
            Drawable background = mItemImagesProgress.getBackground();
            SimpleLoadingProgressDialog.ProgressDrawable progressDrawable;
            if (background instanceof SimpleLoadingProgressDialog.ProgressDrawable) {
                progressDrawable = (SimpleLoadingProgressDialog.ProgressDrawable) background;
            } else {
                progressDrawable = new SimpleLoadingProgressDialog.ProgressDrawable();
                mItemImagesProgress.setBackground(progressDrawable);
            }
            // Drawable levels run from 0 to 10000, so progress is scaled by 100. A progress of 45
            // becomes level 4500, and 100 becomes the full 10000.
            progressDrawable.setLevel(progress * 100);
            if (mItemImagesProgress.getVisibility() != View.VISIBLE) {
                mItemImagesProgress.setVisibility(View.VISIBLE);
            }
        }

        // 隐藏进度条
        private void hideImagesUploadDialog() {
            // Nulling the field makes the next progress call build a fresh dialog, and makes
            // isImagesUploadDialogShown report false.
            if (mImagesUploadDialog != null) {
                mImagesUploadDialog.getViewDialog().hide(false);
                mImagesUploadDialog = null;
            }
            // Refreshing the label here shows whatever the upload left in the editor's images and
            // lastModify, including the submit button's enabled state.
            updateImagesLabel();
            // Clearing the background drops the ProgressDrawable, so the next upload starts from a
            // new drawable.
            mItemImagesProgress.setBackground(null);
            mItemImagesProgress.setVisibility(View.GONE);
        }

        // 进度条是否显示
        private boolean isImagesUploadDialogShown() {
            return mImagesUploadDialog != null && mImagesUploadDialog.getViewDialog().isShown();
        }

        // 显示错误信息
        private void showImagesUploadErrorMsg(String msg) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // A new message dialog is shown for each error. Earlier ones are not kept or closed
            // here.
            SimpleMessageConfirmDialog messageDialog = new SimpleMessageConfirmDialog(activity, msg);
            messageDialog.getViewDialog().show();
        }

        /**
         * Rebuilds the device chips from scratch: it clears the FlowLayout, then inflates one item
         * view per device name. The header shows the count against 20, so 3 devices give 3/20. A
         * null list counts as 0 and adds no chips.
         */
        private void refreshUserDevices(TrustedUser user) {
            ViewUtil.onClick(mItemDevicesPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(DeviceEditorActivity.startIntent(activity));
                }
            });

            int size = user.devices != null ? user.devices.size() : 0;
            mItemDevicesAddInfo.setText("个人装备 (" + size + "/20)");

            mItemDevicesList.removeAllViews();
            if (user.devices != null) {
                for (TrustedDevice device : user.devices) {
                    // Inflating with attachToRoot false gives the view layout params from the
                    // FlowLayout, while the explicit addView below does the actual adding.
                    View view = mInflater.inflate(R.layout.zcool_module_ext_editor_session_profile_view_item_1, mItemDevicesList, false);
                    TextView itemText1 = ViewUtil.findViewById(view, R.id.item_text_1);
                    itemText1.setText(device.name);
                    mItemDevicesList.addView(view);
                }
            }
        }

        /**
         * The same rebuild as for devices, applied to tag strings, with a limit of 5 shown in the
         * header: two tags give 2/5.
         */
        private void refreshUserTags(TrustedUser user) {
            ViewUtil.onClick(mItemTagsPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    startActivity(TagEditorActivity.startIntent(activity));
                }
            });

            int size = user.tags != null ? user.tags.size() : 0;
            mItemTagsAddInfo.setText("个人标签 (" + size + "/5)");

            mItemTagsList.removeAllViews();
            if (user.tags != null) {
                for (String tagName : user.tags) {
                    View view = mInflater.inflate(R.layout.zcool_module_ext_editor_session_profile_view_item_1, mItemTagsList, false);
                    TextView itemText1 = ViewUtil.findViewById(view, R.id.item_text_1);
                    itemText1.setText(tagName);
                    mItemTagsList.addView(view);
                }
            }
        }

        /**
         * Returns null when the view data or its session is missing. Every start method and submit
         * callback in this class gets the user through here.
         */
        @Nullable
        private TrustedUser findSessionUser() {
            return mViewData == null
                    || mViewData.session == null
                    ? null
                    : mViewData.session.user;
        }

        // 显示编辑用户名错误
        public void showEditUsernameErrorMsg(String msg) {
            // Reaches only an overlay that is still held. After a success the field is null, so
            // late errors are dropped.
            if (mUsernameEditorOverlay != null) {
                mUsernameEditorOverlay.showErrorMsg(msg);
            }
        }

        // 通知编辑用户名结果成功
        public void notifyUsernameUpdateSuccess() {
            if (mUsernameEditorOverlay != null) {
                mUsernameEditorOverlay.getViewDialog().hide(false);
                mUsernameEditorOverlay = null;
            }
        }

        // 开始编辑用户名
        private void startEditUsername() {
            // Editing is abandoned when there is no activity, when SessionFilter.filter returns
            // true, or when no session user exists.
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // An overlay still held from an earlier tap is reused. If it is hidden, it gets the
            // current name and is shown again; if it is already shown, the tap does nothing. Only
            // notifyUsernameUpdateSuccess releases it.
            if (mUsernameEditorOverlay != null) {
                if (!mUsernameEditorOverlay.getViewDialog().isShown()) {
                    mUsernameEditorOverlay.setUsername(user.name);
                    mUsernameEditorOverlay.getViewDialog().show();
                }
                return;
            }

            // The overlay's submit goes straight to the proxy with the entered name. The result
            // comes back as showEditUsernameErrorMsg or notifyUsernameUpdateSuccess.
            mUsernameEditorOverlay = new UsernameEditorOverlay(activity) {
                @Override
                protected void onSubmit(String username) {
                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    proxy.requestUpdateUsername(username);
                }
            };

            mUsernameEditorOverlay.setUsername(user.name);
            mUsernameEditorOverlay.getViewDialog().show();
        }

        /**
         * Hides and forgets the address overlay. It is called on success and before a new overlay
         * is opened.
         */
        private void hideAddrSelector() {
            if (mAddrSelector != null) {
                mAddrSelector.getViewDialog().hide(false);
                mAddrSelector = null;
            }
        }

        private void startEditAddr() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // Unlike the name editor, the address overlay is rebuilt on every tap, so it always
            // starts from the user's current addr.
            hideAddrSelector();

            mAddrSelector = new AddrEditorOverlay(activity, mEditorOverlayPan) {
                @Override
                protected void onSubmit(String newName) {
                    // Submit repeats the network, session, user and proxy checks because any of
                    // them can change while the overlay is open. The session check uses the
                    // Content's own activity.
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    proxy.requestServerUpdateAddr(newName);
                }
            };
            mAddrSelector.setAddr(user.addr);
            mAddrSelector.getViewDialog().show();
        }

        private void hideSexSelector() {
            if (mSexSelector != null) {
                mSexSelector.getViewDialog().hide(false);
                mSexSelector = null;
            }
        }

        private void startSelectSex() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // Option labels and ids come from SexCategoryManager in list order, so items[i] and
            // ids[i] describe the same category. An empty list aborts without opening anything.
            List<TrustedSexCategory> data = SexCategoryManager.getInstance().getData();
            if (data.isEmpty()) {
                Timber.e("startSelectSex data is null");
                return;
            }

            final int count = data.size();
            String[] items = new String[count];
            int[] ids = new int[count];
            SparseArray<TrustedSexCategory> cacheWays = new SparseArray<>(count);
            for (int i = 0; i < count; i++) {
                TrustedSexCategory model = data.get(i);
                items[i] = model.name;
                ids[i] = model.id;
                cacheWays.put(model.id, model);
            }

            // A held selector is shown again as it is, keeping the options it was built with. The
            // arrays built above are then discarded.
            if (mSexSelector != null) {
                if (!mSexSelector.getViewDialog().isShown()) {
                    mSexSelector.getViewDialog().show();
                }
                return;
            }

            mSexSelector = new MenuOptionsOverlay(activity, items, ids) {
                @Override
                public void onActionItemClick(int id) {
                    // The tapped id goes to the server only after the same network, session, user
                    // and proxy checks as the other selectors. The field is released by
                    // notifySexUpdateSuccess.
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    proxy.requestServerUpdateSex(id);
                }
            };
            mSexSelector.getViewDialog().show();
        }

        private void startSelectIndustry() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // The industry dialog is always rebuilt, so its preselection matches the user's
            // current industries.
            hideIndustrySelector();

            // Collects the ids of non-null industries in order. For example, [id 3, null, id 7]
            // gives ids {3, 7}, and a null list gives an empty array.
            List<Integer> initIds = new ArrayList<>();
            if (user.industries != null) {
                for (TrustedObjectCategory industry : user.industries) {
                    if (industry != null) {
                        initIds.add(industry.id);
                    }
                }
            }

            int[] ids = new int[initIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = initIds.get(i);
            }

            // onItemSelected receives the whole chosen list, which is sent to the server as one
            // update.
            mIndustryListSelectorDialog = new IndustryListSelectorDialog(activity, mEditorOverlayPan, ids) {
                @Override
                protected void onItemSelected(@NonNull List<TrustedObjectCategory> updateList) {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    proxy.requestServerUpdateIndustry(updateList);
                }
            };
            mIndustryListSelectorDialog.getViewDialog().show();
        }

        private void hideIndustrySelector() {
            if (mIndustryListSelectorDialog != null) {
                mIndustryListSelectorDialog.getViewDialog().hide(false);
                mIndustryListSelectorDialog = null;
            }
        }

        private void hideProfessionSelector() {
            if (mProfessionListSelectorDialog != null) {
                mProfessionListSelectorDialog.getViewDialog().hide(false);
                mProfessionListSelectorDialog = null;
            }
        }

        private void startSelectProfession() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            // Profession, home city and city reuse a held dialog the same way as the sex selector:
            // it is shown again if hidden, and the tap is ignored if it is already shown.
            if (mProfessionListSelectorDialog != null) {
                if (!mProfessionListSelectorDialog.getViewDialog().isShown()) {
                    mProfessionListSelectorDialog.getViewDialog().show();
                }
                return;
            }

            mProfessionListSelectorDialog = new ProfessionListSelectorDialog(activity, mEditorOverlayPan) {
                @Override
                protected void onItemSelected(@NonNull TrustedProfessionCategory model) {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    // Both the id and the name of the chosen profession are sent.
                    proxy.requestServerUpdateProfession(model.id, model.name);
                }
            };
            mProfessionListSelectorDialog.getViewDialog().show();
        }

        private void hideHomeCityListSelectorDialog() {
            if (mHomeCityListSelectorDialog != null) {
                // City dialogs are hidden by calling hide on the dialog itself, not through
                // getViewDialog.
                mHomeCityListSelectorDialog.hide();
                mHomeCityListSelectorDialog = null;
            }
        }

        private void startSelectHomeCity() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            if (mHomeCityListSelectorDialog != null) {
                if (!mHomeCityListSelectorDialog.getViewDialog().isShown()) {
                    mHomeCityListSelectorDialog.getViewDialog().show();
                }
                return;
            }

            // Built with a null third argument. Selection results come only through the listener
            // set next.
            mHomeCityListSelectorDialog = new CityListSelectorDialog(activity, mEditorOverlayPan, null);
            mHomeCityListSelectorDialog.setOnItemSelectedListener(new CityListSelectorDialog.OnItemSelectedListener() {
                @Override
                public boolean onItemSelected(@Nullable TrustedCityCategory[] selectedList, @NonNull TrustedCityCategory selectedItem) {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return false;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return false;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return false;
                    }

                    // The chosen item is the city. The province is taken from the last entry of
                    // selectedList when there is one: a list ending in province P with city C
                    // gives pc = P.id and pn = P.name. With no list, pc stays -1 and pn stays
                    // null.
                    int pc = -1;
                    String pn = null;
                    int cc = selectedItem.id;
                    String cn = selectedItem.name;
                    if (selectedList != null && selectedList.length > 0) {
                        pc = selectedList[selectedList.length - 1].id;
                        pn = selectedList[selectedList.length - 1].name;
                    }
                    proxy.requestServerUpdateHomeCity(cc, cn, pc, pn);
                    // Returns false on every path, including after the request is sent. The field
                    // is released separately by hideHomeCityListSelectorDialog on success.
                    return false;
                }
            });
            mHomeCityListSelectorDialog.getViewDialog().show();
        }

        private void hideCityListSelectorDialog() {
            if (mCityListSelectorDialog != null) {
                mCityListSelectorDialog.hide();
                mCityListSelectorDialog = null;
            }
        }

        private void startSelectCity() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (SessionFilter.filter(activity)) {
                return;
            }

            final TrustedUser user = findSessionUser();
            if (user == null) {
                Timber.e("user is null");
                return;
            }

            if (mCityListSelectorDialog != null) {
                if (!mCityListSelectorDialog.getViewDialog().isShown()) {
                    mCityListSelectorDialog.getViewDialog().show();
                }
                return;
            }

            mCityListSelectorDialog = new CityListSelectorDialog(activity, mEditorOverlayPan, null);
            mCityListSelectorDialog.setOnItemSelectedListener(new CityListSelectorDialog.OnItemSelectedListener() {
                @Override
                public boolean onItemSelected(@Nullable TrustedCityCategory[] selectedList, @NonNull TrustedCityCategory selectedItem) {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }

                    if (SessionFilter.filter(Content.this.mActivity)) {
                        return false;
                    }

                    TrustedUser user = findSessionUser();
                    if (user == null) {
                        Timber.e("user is null");
                        return false;
                    }

                    ProfileEditorViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return false;
                    }

                    // The same province/city split as the home city dialog, sent as a current-city
                    // update.
                    int pc = -1;
                    String pn = null;
                    int cc = selectedItem.id;
                    String cn = selectedItem.name;
                    if (selectedList != null && selectedList.length > 0) {
                        pc = selectedList[selectedList.length - 1].id;
                        pn = selectedList[selectedList.length - 1].name;
                    }
                    proxy.requestServerUpdateCity(cc, cn, pc, pn);
                    return false;
                }
            });
            mCityListSelectorDialog.getViewDialog().show();
        }

        // 主页轮播图适配器
        private class ImagesDataAdapter extends RecyclerViewGroupAdapter {

            /**
             * Group keys also serve as view types in onCreateViewHolder. Group 1 holds the images
             * and group 2 holds the single add tile.
             */
            private static final int GROUP_DEFAULT = 1, GROUP_ADD = 2;

            /**
             * The thumbnail edge in pixels for 100dp. It is used both to request thumbnail URLs
             * and to size the image loads.
             */
            private final int IMAGE_VIEW_SIZE = DimenUtil.dp2px(100);

            public ImagesDataAdapter(RecyclerView recyclerView) {
                super(recyclerView);

                List<String> dataAdd = Arrays.asList("add");
                setGroupItems(GROUP_ADD, dataAdd);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Any view type other than GROUP_DEFAULT gets the add tile holder.
                if (viewType == GROUP_DEFAULT) {
                    return new ImageItemViewHolder(this, mInflater, parent);
                } else {
                    return new ImageItemAddViewHolder(this, mInflater, parent);
                }
            }

            /**
             * Replaces the image group with the current editor's images, or clears it when there
             * is no editor, and then redraws the whole grid.
             */
            public void updateData() {
                ProfileImagesEditorManager.ImagesEditor currentImagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
                if (currentImagesEditor != null) {
                    setGroupItems(GROUP_DEFAULT, currentImagesEditor.images);
                } else {
                    setGroupItems(GROUP_DEFAULT, null);
                }
                notifyDataSetChanged();
            }

            // 将数据同步给编辑器管理器
            private void syncToEditorManager() {
                // Writes the adapter's image group back as the editor's selected images after a
                // reorder or delete, then refreshes the label, which can bring back the add tile.
                // With no current editor nothing is written and the label is left as it is.
                ProfileImagesEditorManager.ImagesEditor currentImagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
                if (currentImagesEditor != null) {
                    currentImagesEditor.setSelectedImages((Collection) getData().get(GROUP_DEFAULT));
                    updateImagesLabel();
                }
            }

            /**
             * Keeps at most one add tile. It is inserted at index 0 of GROUP_ADD when allowed and
             * absent, and removed when disallowed and present. The returned pair is passed as
             * start position and item count to the RecyclerView notify calls; a null result skips
             * the notify.
             */
            private void updateAppendFlag(boolean append) {
                if (append) {
                    if (getGroupItemCount(GROUP_ADD) == 0) {
                        List<String> dataAdd = Arrays.asList("add");
                        int[] gp = insertGroupItems(GROUP_ADD, 0, dataAdd);
                        if (gp != null) {
                            notifyItemRangeInserted(gp[0], gp[1]);
                        }
                    }
                } else {
                    if (getGroupItemCount(GROUP_ADD) != 0) {
                        int[] gp = removeGroupItem(GROUP_ADD, 0);
                        if (gp != null) {
                            notifyItemRangeRemoved(gp[0], gp[1]);
                        }
                    }
                }
            }

            /**
             * Opens the image picker with a plain startActivity, so this adapter gets no result
             * back. New images appear only when updateData runs again.
             */
            private void startImagePicker() {
                Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity not found");
                    return;
                }
                activity.startActivity(ImagePickerActivity.startIntent(activity));
            }

            // 普通图片
            public class ImageItemViewHolder extends RecyclerViewGroupHolder {
                private View mItemImage;
                private DraweeView mItemImageDraweeView;
                private View mItemDelete;

                /**
                 * Holder for a real image tile. Delete removes it from the grid and the editor,
                 * and a tap opens a full-size preview of the whole image group.
                 */
                public ImageItemViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                    super(groupAdapter, inflater, parent, R.layout.zcool_module_profile_images_editor_view_item);
                    mItemImage = findViewByID(R.id.item_image);
                    mItemImageDraweeView = ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
                    mItemDelete = findViewByID(R.id.item_delete);

                    ViewUtil.onClick(mItemDelete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The removed range comes back from the group adapter. The grid is
                            // notified and the manager synced only when something was actually
                            // removed.
                            int pos = getAdapterPosition();
                            int[] removeGP = removeItem(pos);
                            if (removeGP != null) {
                                notifyItemRangeRemoved(removeGP[0], removeGP[1]);
                                syncToEditorManager();
                            }
                        }
                    });
                    ViewUtil.onClick(itemView, view -> {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        // Preview images are requested at twice the small screen width on each
                        // side.
                        int side = DimenUtil.getSmallScreenWidth() * 2;

                        int position = getAdapterPosition();
                        // Negative positions, such as RecyclerView's NO_POSITION of -1 while the
                        // item is being removed, cancel the preview.
                        if (position < 0) {
                            Timber.e("invalid position %s", position);
                            return;
                        }

                        Collection<ProfileImagesEditorManager.ImagesEditor.Image> imageList =
                                (Collection<ProfileImagesEditorManager.ImagesEditor.Image>) getData().get(GROUP_DEFAULT);
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                        }

                        // A copy of the image group is taken, so the preview list does not change
                        // with later adapter updates.
                        List<ProfileImagesEditorManager.ImagesEditor.Image> previewList = new ArrayList<>(imageList);
                        int previewCount = previewList.size();

                        // getGroupAndPosition gives the group key and the index within that group.
                        // The index must fit the image list and the group must be the image group.
                        // With three images, tapping the second gives {1, 1} and the preview opens
                        // at index 1.
                        int[] groupAndPosition = getGroupAndPosition(position);
                        if (groupAndPosition == null) {
                            Timber.e("groupAndPosition is null");
                            return;
                        }

                        if (groupAndPosition[1] > previewCount - 1) {
                            Timber.e("invalid groupAndPosition[1]: %s, size: %s", groupAndPosition[1], previewCount);
                            return;
                        }

                        if (groupAndPosition[0] != GROUP_DEFAULT) {
                            Timber.e("invalid groupAndPosition[0]: %s", groupAndPosition[0]);
                            return;
                        }

                        ImagePreviewData previewData = new ImagePreviewData();
                        previewData.images = new ArrayList<>();
                        for (ProfileImagesEditorManager.ImagesEditor.Image image : previewList) {
                            previewData.images.add(image.toTrustedImage(side, side));
                        }
                        // Long presses are ignored inside the preview.
                        previewData.ignoreLongPressed = true;
                        previewData.pendingIndex = groupAndPosition[1];

                        ImagePreviewDialog dialog = new ImagePreviewDialog(activity, previewData);
                        dialog.getViewDialog().show();
                    });
                }

                @Override
                protected void update(@NonNull Object item, int position) {
                    ProfileImagesEditorManager.ImagesEditor.Image image = (ProfileImagesEditorManager.ImagesEditor.Image) item;
                    // Each tile loads the thumbnail URL produced for a 100dp square.
                    String backendUrl = image.toTrustedImage(IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE).getShowThumbUrl();
                    DraweeViewHelper.setImageURI(mItemImageDraweeView, backendUrl, false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
                }

                @Override
                public int getDragFlagsAction() {
                    // Image tiles can be dragged in all four directions within the grid.
                    return ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            }

            // 添加图片按钮
            public class ImageItemAddViewHolder extends RecyclerViewGroupHolder {
                private View mItemImage;
                private DraweeView mItemImageDraweeView;
                private View mItemDelete;

                public ImageItemAddViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                    super(groupAdapter, inflater, parent, R.layout.zcool_module_profile_images_editor_view_item);
                    mItemImage = findViewByID(R.id.item_image);
                    mItemImageDraweeView = ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
                    mItemDelete = findViewByID(R.id.item_delete);

                    // The add tile reuses the image item layout, with the delete button hidden and
                    // a tap opening the picker.
                    mItemDelete.setVisibility(View.GONE);
                    ViewUtil.onClick(itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startImagePicker();
                        }
                    });
                }

                @Override
                protected void update(@NonNull Object item, int position) {
                    // Always shows the same fixed resource image, whatever the placeholder item
                    // holds.
                    DraweeViewHelper.setImageURI(mItemImageDraweeView, "res://zcool/2131165422", false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
                }
            }
        }
    }

}
