/*
 * Shows a user's profile screen with a collapsing header (cover image, avatar, counts, honors and
 * action buttons), a title bar that fades in as the header scrolls away, and a tab pager of pages
 * for that user. The fragment passes view data from its ProfileViewProxy to an inner Content
 * helper. Content picks an own-profile or other-user header panel by comparing the shown user's id
 * with the session user's id, then fills the title bar and cover and rebuilds the pager tabs. A
 * new Content is built on each successful init and closed when the view is destroyed, and changed
 * view data re-initialises the proxy and refills everything. The status bar icon colour follows
 * the title bar's opacity, and the last colour set is recorded so the share dialog can restore it.
 */
package com.milera.community.module.profile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedHonor;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.LinkHelper;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.RestoreStatusBarCallback;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.editor.session.profile.ProfileEditorActivity;
import com.milera.community.module.ext.followstatus.FollowStatusHelperForTextView;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog2;
import com.milera.community.module.profile.ProfileViewProxy.ViewData;
import com.milera.community.module.profile.avatar.AvatarPreviewDialog;
import com.milera.community.module.profile.detail.ProfileDetailViewFragment;
import com.milera.community.module.profile.home.ProfileHomeObjectItemsViewFragment;
import com.milera.community.module.profile.job.ProfileJobViewFragment;
import com.milera.community.module.profile.life.ProfileLifeViewFragment;
import com.milera.community.module.profile.recommend.ProfileRecommendViewFragment;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneActivity;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.community.module.userfans.UserFansActivity;
import com.milera.community.module.userfollow.UserFollowActivity;
import com.milera.community.module.usermessage.UserMessageActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.URLUtil;
import com.milera.community.widget.FixTabLayout;
import com.milera.community.widget.design.ViewOffsetHelper;
import com.milera.inkstone.lang.SystemUiHelper;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ProfileViewFragment extends BaseViewFragment<ProfileViewProxy> implements ProfileView {

    /**
     * Content helper for the current view. It is null until the first successful init, replaced in
     * showInitSuccessContentView, and closed and nulled in onDestroyView.
     */
    private Content mContent;

    /**
     * Profile owner's id, read from the "extra.userId" argument in onCreate; it stays 0 if the
     * fragment was created without arguments.
     */
    private int mUserId;

    /**
     * True when the last recorded status bar change chose white icons and false when it chose dark
     * ones; restoreStatusBarColor re-applies this choice. It starts true, the same state that
     * fillContentInternal sets.
     */
    private boolean mLastSetStatusBarColorWhite = true;
    /** 用以控制 实名认证完成后 重新加载一次 */
    private boolean mPendingOnceReloadIfBindPhone;

    /**
     * Packs the user id into the arguments bundle so that onCreate can read it back, including
     * after the system recreates the fragment.
     */
    public static ProfileViewFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putInt("extra.userId", userId);

        ProfileViewFragment fragment = new ProfileViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt yields 0 when the key is absent, so a missing id leaves mUserId at 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUserId = arguments.getInt("extra.userId");
        }
    }

    @Override
    protected ProfileViewProxy newDefaultViewProxy() {
        return new ProfileViewProxy(this);
    }

    /**
     * Called with fresh view data once the proxy's init succeeds. The previous Content is closed
     * first, which empties its pager adapter, before a new layout and adapter are built from the
     * new data.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parentViewGroup, @NonNull DynamicViewData dynamicViewData) {
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parentViewGroup, (ProfileViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Content holds views from the destroyed hierarchy, so it is closed and dropped here;
        // later update calls then find mContent null and do nothing.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Hands the proxy's current view data to Content's compareAndSetViewData. Nothing happens if
     * the proxy, its data or the Content is missing, so updates that arrive before init or after
     * onDestroyView are ignored.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        ProfileViewProxy defaultViewProxy = getDefaultViewProxy();
        if (defaultViewProxy == null) {
            return;
        }

        ViewData viewData = (ViewData) defaultViewProxy.getDynamicViewData();

        if (mContent != null) {
            if (viewData != null) {
                mContent.compareAndSetViewData(viewData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after startBindPhone set the flag. The reload starts only if the session user
        // now has a bound phone and the proxy is not yet initialised, and only then is the flag
        // cleared. In any other case, including a session with no user, the flag stays set and is
        // checked again on a later resume.
        if (mPendingOnceReloadIfBindPhone) {
            TrustedUser user = SessionManager.getInstance().getSession().user;
            if (user == null) {
                return;
            }

            if (mPendingOnceReloadIfBindPhone && user.hasBindPhone) {
                ProfileViewProxy defaultViewProxy = getDefaultViewProxy();
                if (defaultViewProxy == null) {
                    return;
                }

                if (!defaultViewProxy.isInit()) {
                    mPendingOnceReloadIfBindPhone = false;
                    defaultViewProxy.startInit();
                }
            }
        }
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    @Override
    public void startBindPhone() {
        // Opens phone binding for the session user, not for the profile owner. If there is no
        // activity or no session user, nothing is launched and no reload is set up.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        TrustedUser user = SessionManager.getInstance().getSession().user;
        if (user == null) {
            Timber.e("session user is null");
            return;
        }

        // Set before the bind screen starts, so that onResume can reload the profile when the user
        // returns with a bound phone.
        mPendingOnceReloadIfBindPhone = true;

        PassportBindPhoneParam param = new PassportBindPhoneParam();
        param.userId = user.id;
        // Starts the bind flow without asking for passport input.
        param.needInputPassport = false;

        activity.startActivity(PassportBindPhoneActivity.startIntent(activity, param));
    }

    @Override
    public boolean showBindPhoneDialog() {
        // Returns false only when there is no host activity to show the dialog in; otherwise it
        // shows the dialog and returns true.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        new ShowBindPhoneConfirmDialog2(activity).getViewDialog().show();

        return true;
    }

    private void setStatusBarColorWhite() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Records the white choice before applying it. setLightStatusBar(false) clears the
        // light-status-bar mode, which gives white icons over the dark cover image.
        mLastSetStatusBarColorWhite = true;
        SystemUiHelper.from(activity.getWindow())
                .layoutStable()
                .layoutStatusBar()
                .setLightStatusBar(false)
                .apply();
    }

    private void setStatusBarColorBlack() {
        setStatusBarColorBlack(false);
    }

    /**
     * A call that comes from the share dialog's callback leaves the flag untouched. The recorded
     * colour therefore stays the one the title bar chose, and restoreStatusBarColor returns to it
     * when the dialog ends.
     */
    private void setStatusBarColorBlack(boolean fromStatusBarCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!fromStatusBarCallback) {
            mLastSetStatusBarColorWhite = false;
        }
        SystemUiHelper.from(activity.getWindow())
                .layoutStable()
                .layoutStatusBar()
                .setLightStatusBar()
                .apply();
    }

    private void restoreStatusBarColor() {
        // Both setters record their colour again, so calling this more than once has the same
        // effect as calling it once.
        if (mLastSetStatusBarColorWhite) {
            setStatusBarColorWhite();
        } else {
            setStatusBarColorBlack();
        }
    }

    /**
     * Builds and owns the profile layout for one view data value: header views, the title bar
     * helper, the tab layout and the pager adapter. The constructor fills everything once,
     * onViewDataChanged re-initialises the proxy and fills again, and close empties the adapter.
     */
    private class Content extends CompareViewDataContentViewHelper<ViewData> {

        private final LayoutInflater mInflater;

        private final CoordinatorLayout mCoordinatorLayout;
        private final AppBarLayout mAppBarLayout;
        private final PercentFrameLayout mAppBarScrollPan;
        private final FrameLayout mTitleBackgroundHugeImage;
        private final FrameLayout mTitleContentPan;

        /**
         * Header panel for the current user. A new one is built on every fill, and its root view
         * replaces the previous panel in the title content area.
         */
        private ContentPan mContentPan;

        private final TitleBarHelper mTitleBarHelper;

        private final FixTabLayout mTabLayout;
        private final ViewPager mPager;
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, @NonNull ViewData viewData) {
            // mRootView and mViewData, used below, are set up by the superclass during this call.
            super(activity, inflater, parent, R.layout.zcool_module_profile_view, viewData);

            mInflater = inflater;

            mCoordinatorLayout = ViewUtil.findViewById(mRootView, R.id.coordinator_layout);
            mAppBarLayout = ViewUtil.findViewById(mCoordinatorLayout, R.id.app_bar_layout);

            mAppBarScrollPan = ViewUtil.findViewById(mAppBarLayout, R.id.app_bar_scroll_pan);
            mTitleBackgroundHugeImage = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_background_huge_image);
            mTitleContentPan = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_content_pan);
            mTitleBarHelper = new TitleBarHelper(ViewUtil.findViewById(mAppBarScrollPan, R.id.title_bar));
            // The helper listens to app bar offsets, so the title bar's opacity, icons and status
            // bar colour follow the header as it collapses.
            mAppBarLayout.addOnOffsetChangedListener(mTitleBarHelper);

            mTabLayout = ViewUtil.findViewById(mAppBarLayout, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);

            // The adapter uses the fragment's child fragment manager, so the tab pages belong to
            // this fragment rather than to the activity.
            mDataAdapter = new DataAdapter(ProfileViewFragment.this);
            mPager.setAdapter(mDataAdapter);

            // Tabs take their titles from the adapter. Only reselecting a tab does anything: it
            // asks the page currently shown to reattach.
            mTabLayout.setupWithViewPager(mPager);
            mTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Filling runs last, after every field above is assigned, because it uses the title
            // bar helper, the cover view and the adapter.
            fillContentInternal();
        }

        @Override
        public void close() throws IOException {
            // The adapter's tab list is cleared first, so the pager drops its pages before the
            // superclass closes.
            mDataAdapter.clear();
            super.close();
        }

        @Override
        protected void onViewDataChanged() {
            // Makes the proxy re-initialise for the new data and then refills the views. Without a
            // proxy, neither step runs.
            BaseViewProxy defaultViewProxy = getDefaultViewProxy();
            if (defaultViewProxy == null) {
                return;
            }
            defaultViewProxy.forceReInit();

            fillContentInternal();
        }

        /**
         * The share dialog belongs to ProfileActivity, so nothing is shown under any other host
         * activity or when the view data has no user.
         */
        private void showShareDialog() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.user == null) {
                Timber.e("user is null");
                return;
            }
            if (activity instanceof ProfileActivity) {
                ((ProfileActivity) activity).showShareDialog(mViewData.blockStatus,
                        mViewData.user, mRootView,
                        mViewData.miniProgramPath,
                        mViewData.posterShareImageUrl,
                        mViewData.posterShareWeiboContentText,
                        new RestoreStatusBarCallback() {
                    @Override
                    public void requestStatusBarBlack() {
                        setStatusBarColorBlack(true);
                    }

                    @Override
                    public void restoreStatusBar() {
                        restoreStatusBarColor();
                    }
                });
            }
        }

        private void fillContentInternal() {
            final TrustedUser user = mViewData.user;
            // Without a user nothing is filled, the root view keeps its visibility and the tabs
            // are not rebuilt.
            if (user == null) {
                Timber.v("user is null");
                return;
            }

            // Example: session user 12 viewing user 12 gets ContentPanMine with the edit button;
            // session user 12 viewing user 30 gets ContentPanOther with the message and follow
            // buttons.
            final boolean isMine = SessionManager.getInstance().getSessionUserId() == user.id;
            if (isMine) {
                mContentPan = new ContentPanMine(user, mInflater, mTitleContentPan);
            } else {
                mContentPan = new ContentPanOther(user, mInflater, mTitleContentPan);
            }

            // Attaching removes the previous panel's views, so only the new panel stays in the
            // title content area.
            mContentPan.attachToParent();

            mTitleBarHelper.mTitleBar.mName.setText(user.name);
            DraweeViewHelper.setImageURI(mTitleBarHelper.mTitleBar.mAvatarDraweeView, user.avatarThumb,
                    ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);

            // The cover is requested at the large avatar size; the other arguments are passed to
            // DraweeViewHelper as they stand.
            DraweeViewHelper.setImageURI(mTitleBackgroundHugeImage, user.coverImageUrl,
                    false, null,
                    ImageSize.AVATAR_LARGE_WIDTH, ImageSize.AVATAR_LARGE_HEIGHT,
                    2);

            // The root view may start out hidden and is shown only once a user is available.
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
            }

            // Resets the status bar to white icons to suit the expanded header.
            setStatusBarColorWhite();

            // The tab list is rebuilt last, once the header is filled.
            mDataAdapter.updateData();
        }

        /**
         * Header panel shared by the own-profile and other-user views. It inflates the layout that
         * the subclass names, without attaching it. It then fills the counts, name, avatar,
         * company flag, honors, extra text, signature and warning, and wires the click targets.
         * Subclass constructors add their action buttons after this constructor finishes.
         */
        private abstract class ContentPan {
            @NonNull
            protected final TrustedUser mUser;
            protected final LayoutInflater mInflater;
            protected final ViewGroup mParent;

            protected final View mContentPanRootView;

            protected final View mUserExtraInfo;
            protected final View mItemPopularityPan;
            protected final TextView mPopularityCount;
            protected final View mItemScorePan;
            protected final TextView mScore;
            protected final View mItemFansPan;
            protected final TextView mFansCount;
            protected final View mItemFollowPan;
            protected final TextView mFollowCount;
            protected final TextView mItemUsername;
            protected final ViewGroup mItemUserAvatar;
            protected final DraweeView mItemUserAvatarDraweeView;
            protected final View mItemCompanyUserFlag;
            protected final ViewGroup mItemUserHonorsPan;
            protected final TextView mItemUserExtraMsg;
            protected final TextView mItemUserSignature;
            protected final TextView mItemWarnText;

            protected ContentPan(@NonNull TrustedUser user, LayoutInflater inflater, ViewGroup parent, int contentPanResId) {
                mUser = user;
                // Any positive user type counts as a company user and shows the company flag; zero
                // or a negative type hides it.
                final boolean isCompanyUser = mUser.type > 0;

                mInflater = inflater;
                mParent = parent;
                // Inflated with the parent for its layout params but not attached; attachToParent
                // adds it later.
                mContentPanRootView = mInflater.inflate(contentPanResId, mParent, false);

                mUserExtraInfo = ViewUtil.findViewById(mContentPanRootView, R.id.user_extra_info);
                mItemPopularityPan = ViewUtil.findViewById(mUserExtraInfo, R.id.item_popularity_pan);
                mPopularityCount = ViewUtil.findViewById(mUserExtraInfo, R.id.popularity_count);
                mItemScorePan = ViewUtil.findViewById(mUserExtraInfo, R.id.item_score_pan);
                mScore = ViewUtil.findViewById(mUserExtraInfo, R.id.score);
                mItemFansPan = ViewUtil.findViewById(mUserExtraInfo, R.id.item_fans_pan);
                mFansCount = ViewUtil.findViewById(mUserExtraInfo, R.id.fans_count);
                mItemFollowPan = ViewUtil.findViewById(mUserExtraInfo, R.id.item_follow_pan);
                mFollowCount = ViewUtil.findViewById(mUserExtraInfo, R.id.follow_count);
                mItemUsername = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_name);
                mItemUserAvatar = ViewUtil.findViewById(mContentPanRootView, R.id.item_avatar);
                mItemUserAvatarDraweeView = ViewUtil.findViewById(mItemUserAvatar, R.id.simple_drawee_view);
                mItemCompanyUserFlag = ViewUtil.findViewById(mContentPanRootView, R.id.item_company_user_flag);
                mItemUserHonorsPan = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_honors_pan);
                mItemUserExtraMsg = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_extra_msg);
                mItemUserSignature = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_signature);
                mItemWarnText = ViewUtil.findViewById(mContentPanRootView, R.id.item_warn_text);

                // All four counts are shown in NumberUtil's short form.
                mPopularityCount.setText(NumberUtil.formatShort(user.popularityCount));
                mScore.setText(NumberUtil.formatShort(user.score));
                mFansCount.setText(NumberUtil.formatShort(user.fansCount));
                mFollowCount.setText(NumberUtil.formatShort(user.followCount));

                // Opens the trend web page with the user's id appended as the "id" parameter. The
                // score pan below opens a fixed page with no user parameter.
                ViewUtil.onClick(mItemPopularityPan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        Map<String, Object> params = new HashMap<>();
                        params.put("id", user.id);
                        LinkHelper.tryOpenZcoolBrowserLink(URLUtil.appendParams(ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_TREND, params), false, true);
                    }
                });
                ViewUtil.onClick(mItemScorePan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        LinkHelper.tryOpenZcoolBrowserLink(ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_SCORE, false, true);
                    }
                });
                // The fans and follow lists open for the shown user's id, not for the session
                // user's id.
                ViewUtil.onClick(mItemFansPan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        activity.startActivity(UserFansActivity.startIntent(activity, user.id));
                    }
                });
                ViewUtil.onClick(mItemFollowPan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        activity.startActivity(UserFollowActivity.startIntent(activity, user.id));
                    }
                });

                mItemUsername.setText(user.name);
                DraweeViewHelper.setImageURI(mItemUserAvatarDraweeView, user.avatarThumb,
                        ImageSize.AVATAR_LARGE_WIDTH, ImageSize.AVATAR_LARGE_HEIGHT);
                // Opens a preview of the full avatar. isSelf is true only when the shown user is
                // the session user.
                ViewUtil.onClick(mItemUserAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        TrustedImage previewImage = new TrustedImage();
                        previewImage.url = user.avatar;
                        previewImage.thumbUrl = user.avatarThumb;
                        boolean isSelf = user.id == SessionManager.getInstance().getSessionUserId();
                        new AvatarPreviewDialog(mActivity, previewImage, isSelf) {
                            @Override
                            protected void updateTrustedImage(TrustedImage updatedImage) {
                                super.updateTrustedImage(updatedImage);
                                TrustedUser selfUser = SessionManager.getInstance().getSession().user;
                                if (selfUser == null) {
                                    return;
                                }
                                if (mUser.id == selfUser.id) {
                                    requestProxyUpdateCompleteContentViewIfChanged();
                                }
                            }
                        }.getViewDialog().show();
                    }
                });
                if (isCompanyUser) {
                    mItemCompanyUserFlag.setVisibility(View.VISIBLE);
                } else {
                    mItemCompanyUserFlag.setVisibility(View.GONE);
                }

                inflateHonors();

                mItemUserExtraMsg.setText(user.getStandardCityProfessionIndustryFormatText());
                mItemUserSignature.setText(user.signature);

                // status 4: the account carries a warning text
                if (user.statusId == 4) {
                    mItemWarnText.setVisibility(View.VISIBLE);
                    mItemWarnText.setText(user.warnText);
                } else {
                    mItemWarnText.setVisibility(View.GONE);
                }
            }

            public void attachToParent() {
                // Removes any existing children first, so this panel is the only view in the
                // parent.
                mParent.removeAllViews();
                mParent.addView(mContentPanRootView);
            }

            /**
             * Builds one view per honor, and tapping a view opens that honor's linkUrl. A null or
             * empty list leaves no children, which hides the pan. Example: two honors give two
             * children and a visible pan.
             */
            private void inflateHonors() {
                final ViewGroup pan = mItemUserHonorsPan;

                pan.removeAllViews();
                if (mUser.honors != null) {
                    for (final TrustedHonor itemHonor : mUser.honors) {
                        View itemView = mInflater.inflate(R.layout.zcool_common_honor_item_view, pan, false);

                        SimpleDraweeView simpleDraweeView = ViewUtil.findViewById(itemView, R.id.simple_drawee_view);
                        DraweeViewHelper.setImageURI(simpleDraweeView, itemHonor.image,
                                ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);

                        ViewUtil.onClick(itemView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinkHelper.tryOpenLink(itemHonor.linkUrl);
                            }
                        });

                        pan.addView(itemView);
                    }
                }
                if (pan.getChildCount() > 0) {
                    pan.setVisibility(View.VISIBLE);
                } else {
                    pan.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Header for another user's profile; it adds the send-message and follow buttons.
         */
        private class ContentPanOther extends ContentPan {

            private final View mItemActionSendMsg;
            private final TextView mItemActionAddFollow;

            private final FollowStatusHelperForTextView mFollowStatusHelper;

            protected ContentPanOther(final TrustedUser user, LayoutInflater inflater, ViewGroup parent) {
                super(user, inflater, parent, R.layout.zcool_module_profile_view_content_pan_other);

                mItemActionSendMsg = ViewUtil.findViewById(mContentPanRootView, R.id.item_action_send_msg);
                mItemActionAddFollow = ViewUtil.findViewById(mContentPanRootView, R.id.item_action_add_follow);

                ViewUtil.onClick(mItemActionSendMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        // Checks run in this order: without a network a network error toast is
                        // shown; otherwise a true result from SessionFilter.filter ends the click;
                        // then a session without a bound phone gets the bind-phone confirm dialog
                        // instead of the message screen.
                        if (NetworkUtil.hasActiveNetwork()) {
                            if (SessionFilter.filter(activity)) {
                                return;
                            }
                            if (!SessionManager.getInstance().hasBindPhone()) {
                                ShowBindPhoneConfirmDialog showBindPhoneConfirmDialog = new ShowBindPhoneConfirmDialog(activity);
                                showBindPhoneConfirmDialog.getViewDialog().show();
                            } else {
                                activity.startActivity(UserMessageActivity.startIntent(activity, user.id, user.name));
                            }
                        } else {
                            SimpleToastUtil.showNetworkError();
                        }
                    }
                });

                // The helper takes over the follow button's state and taps and gets this fragment
                // as its host. sync applies the current follow state right away.
                mFollowStatusHelper = new FollowStatusHelperForTextView(user, mItemActionAddFollow,
                        ProfileViewFragment.this, mItemActionAddFollow);
                mFollowStatusHelper.sync();
            }
        }

        /**
         * Header for the session user's own profile; it adds an edit button.
         */
        private class ContentPanMine extends ContentPan {

            private final View mItemActionEdit;

            protected ContentPanMine(TrustedUser user, LayoutInflater inflater, ViewGroup parent) {
                super(user, inflater, parent, R.layout.zcool_module_profile_view_content_pan_mine);

                mItemActionEdit = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_info_action_edit);
                ViewUtil.onClick(mItemActionEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        // The gates run in the same order as for sending a message: network,
                        // session filter, then bound phone. Only a click that passes all three
                        // opens the profile editor.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                            return;
                        }

                        if (SessionFilter.filter(activity)) {
                            return;
                        }

                        if (!SessionManager.getInstance().hasBindPhone()) {

                            ShowBindPhoneConfirmDialog showBindPhoneConfirmDialog = new ShowBindPhoneConfirmDialog(activity);
                            showBindPhoneConfirmDialog.getViewDialog().show();

                        } else {

                            activity.startActivity(ProfileEditorActivity.startIntent(activity));

                        }
                    }
                });
            }
        }

        /**
         * Turns the app bar's collapse into an offset for the title bar view and an opacity from 0
         * to 255.
         */
        private class TitleBarHelper implements AppBarLayout.OnOffsetChangedListener {

            private final View mItemView;
            private final TitleBarImpl mTitleBar;

            private final ViewOffsetHelper mViewOffsetHelper;
            /**
             * Makes sure onViewLayout runs once, on the first offset callback after the title bar
             * has a non-zero width.
             */
            private boolean mCallLayout;

            private TitleBarHelper(View itemView) {
                mItemView = itemView;
                mTitleBar = new TitleBarImpl(mItemView);
                mViewOffsetHelper = new ViewOffsetHelper(mItemView);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                final int minOffset = 0;
                final int maxOffset = appBarLayout.getTotalScrollRange();
                // AppBarLayout reports 0 when fully expanded and negative values while collapsing,
                // so the negation gives the collapsed distance, from 0 up to the total scroll
                // range.
                final int currentOffset = -verticalOffset;
                Timber.v("TitleBarHelper AppBarLayout onOffsetChanged min %s, max %s, current %s, item view size[%s,%s]",
                        minOffset, maxOffset, currentOffset, mItemView.getWidth(), mItemView.getHeight());

                if (!mCallLayout && mItemView.getWidth() > 0) {
                    mCallLayout = true;
                    mViewOffsetHelper.onViewLayout();
                }

                final int minVerticalOffset = 0;
                // The helper receives the collapsed distance as the title bar's top-and-bottom
                // offset.
                mViewOffsetHelper.setTopAndBottomOffset(currentOffset);

                final float base = maxOffset;

                // Progress runs from 0 (expanded) to 1 (fully collapsed); minVerticalOffset is 0,
                // so it adds nothing to either side.
                final float progress = (currentOffset + minVerticalOffset) * 1.0f / (base + minVerticalOffset);

                final int alpha;
                // Alpha is 0 up to progress 0.2, rises linearly to 255 at 0.5, and stays 255 above
                // that. Example: a range of 400 and a verticalOffset of -140 give current 140,
                // progress 0.35 and alpha 255 * 0.15 / 0.3 = 127. With a range of 0 and an offset
                // of 0, progress is 0/0, which is NaN, so both comparisons fail and alpha is 255.
                if (progress <= 0.2f) {
                    alpha = 0;
                } else if (progress <= 0.5) {
                    alpha = (int) (255 * (progress - 0.2f) / 0.3f);
                } else {
                    alpha = 255;
                }
                Timber.v("current %s, max %s, min %s, progress %s, alpha %s",
                        currentOffset, maxOffset, minOffset,
                        progress, alpha);
                mTitleBar.setProgressAlpha(alpha);
            }

            /**
             * Title bar views: back finishes the activity and more opens the share dialog; the
             * name and small avatar appear as the bar becomes opaque.
             */
            private class TitleBarImpl extends TitleBar {

                private final ViewGroup mNameAvatarArea;
                private final View mAvatar;
                private final SimpleDraweeView mAvatarDraweeView;
                private final TextView mName;

                private final ImageView mBack;
                private final ImageView mMore;

                public TitleBarImpl(View itemView) {
                    super(itemView);
                    mNameAvatarArea = ViewUtil.findViewById(itemView, R.id.title_name_avatar_area);

                    mAvatar = ViewUtil.findViewById(mNameAvatarArea, R.id.avatar);
                    mAvatarDraweeView = ViewUtil.findViewById(mAvatar, R.id.simple_drawee_view);
                    mName = ViewUtil.findViewById(mNameAvatarArea, R.id.name);

                    // back and more come from TitleBar; they are cast to ImageView because their
                    // icons are swapped when the alpha reaches either end.
                    mBack = (ImageView) back;
                    mMore = (ImageView) more;

                    ViewUtil.onClick(mBack, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestFinishActivity();
                        }
                    });
                    ViewUtil.onClick(mMore, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareDialog();
                        }
                    });

                    // Making the bar clickable lets it consume taps on its empty area, so they do
                    // not reach the views underneath.
                    itemView.setClickable(true);
                }

                /**
                 * -1 never equals an alpha in 0..255, so the first call always applies.
                 */
                private int mLastAlpha = -1;

                /**
                 * Each new alpha sets the white background and the dark grey name colour. Icons,
                 * avatar visibility and status bar change only at the ends: at 0 the icons are
                 * white, the avatar is hidden and the status bar icons are white; at 255 the icons
                 * are black, the avatar is visible and the status bar icons are dark. Values in
                 * between keep whatever the last end set.
                 */
                public void setProgressAlpha(int alpha) {
                    if (mLastAlpha == alpha) {
                        return;
                    }

                    itemView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    mName.setTextColor(Color.argb(alpha, 40, 40, 40));
                    if (alpha == 0) {
                        mAvatarDraweeView.setVisibility(View.INVISIBLE);
                        mBack.setImageResource(R.drawable.zcool_ic_back_white);
                        mMore.setImageResource(R.drawable.zcool_ic_more_white);
                        setStatusBarColorWhite();
                    } else if (alpha == 255) {
                        mAvatarDraweeView.setVisibility(View.VISIBLE);
                        mBack.setImageResource(R.drawable.zcool_ic_back_black);
                        mMore.setImageResource(R.drawable.zcool_ic_more_black);
                        setStatusBarColorBlack();
                    }

                    mLastAlpha = alpha;
                }
            }
        }

        /**
         * Tab pages for the current user. mItems lists tab ids in display order; getItem and
         * getPageTitle map a position to an id, then the id to a page or title.
         */
        private class DataAdapter extends FragmentStatePagerAdapter {

            private static final int TAB_USER_HOME = 0;
            private static final int TAB_USER_RECOMMEND = 1;
            private static final int TAB_USER_JOB = 2;
            private static final int TAB_USER_LIFE = 3;
            private static final int TAB_USER_DETAIL = 4;

            /**
             * Title for each tab id. Lookups go by id, so reordering mItems moves each title
             * together with its page.
             */
            private final SparseArrayCompat<String> TAB_TITLE;

            private int[] mItems;
            private TrustedUser mUser;

            /**
             * Page the pager last made primary; tab reselection uses it.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter(Fragment fragment) {
                super(fragment.getChildFragmentManager());
                TAB_TITLE = new SparseArrayCompat<>();
                TAB_TITLE.put(TAB_USER_HOME, "主页");
                TAB_TITLE.put(TAB_USER_RECOMMEND, "推荐");
                TAB_TITLE.put(TAB_USER_JOB, "在招职位");
                TAB_TITLE.put(TAB_USER_LIFE, "生活");
                TAB_TITLE.put(TAB_USER_DETAIL, "资料");
            }

            public void reattachCurrentPrimaryFragment() {
                // Only a primary page that implements ReattachFragment reacts; a null page or any
                // other page is ignored.
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            private void clear() {
                // With mItems null, getCount returns 0, so notifying removes every page.
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Keeps the user for getItem and sets the order. With hasJob, positions 0 to 4 are
             * home, recommend, detail, job and life; without it, detail sits at 2 and life at 3,
             * and there is no job page. A missing user clears the pages instead.
             */
            public void updateData() {
                final TrustedUser user = mViewData.user;
                if (user == null) {
                    clear();
                    return;
                }
                mUser = user;
                if (mViewData.hasJob) {
                    mItems = new int[] { TAB_USER_HOME, TAB_USER_RECOMMEND, TAB_USER_DETAIL, TAB_USER_JOB, TAB_USER_LIFE };
                } else {
                    mItems = new int[] { TAB_USER_HOME, TAB_USER_RECOMMEND, TAB_USER_DETAIL, TAB_USER_LIFE };
                }
                notifyDataSetChanged();

                // On a later UI-thread pass, re-selects the tab the layout reports as selected; if
                // no tab exists at that position, nothing is selected.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        FixTabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Creates a new fragment for the current mUser on every call. Any id outside the
                // five tab constants throws.
                switch (mItems[position]) {
                    case TAB_USER_HOME:
                        fragment = ProfileHomeObjectItemsViewFragment.newInstance(mUser);
                        break;
                    case TAB_USER_RECOMMEND:
                        fragment = ProfileRecommendViewFragment.newInstance(mUser);
                        break;
                    case TAB_USER_JOB:
                        fragment = ProfileJobViewFragment.newInstance(mUser);
                        break;
                    case TAB_USER_LIFE:
                        fragment = ProfileLifeViewFragment.newInstance(mUser);
                        break;
                    case TAB_USER_DETAIL:
                        fragment = ProfileDetailViewFragment.newInstance(mUser);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:" + position);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // A null list reports zero pages, so the pager never asks getItem or getPageTitle
                // to index a null mItems.
                return mItems == null ? 0 : mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Records the shown page so that reselecting its tab can reach it.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Example: without a job tab, position 2 maps to TAB_USER_DETAIL and gets the "资料"
                // title.
                return TAB_TITLE.get(mItems[position]);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        }
    }
}
