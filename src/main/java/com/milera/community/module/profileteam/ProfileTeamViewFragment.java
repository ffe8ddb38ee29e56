/*
 * Shows a team's profile page: a collapsing header with the team's avatar, counts and follow
 * button, a title bar that fades in as the header scrolls away, and four tabbed child fragments.
 * The fragment reads the team id from its arguments, and once the view proxy delivers data it
 * builds an inner Content helper that finds the views, fills the header, and wires the tabs to a
 * pager adapter. Later data updates go through compareAndSetViewData and refill the header and
 * pages. The app bar's offset callbacks drive the title bar's alpha, which in turn switches the
 * status bar icons between light and dark.
 */
package com.milera.community.module.profileteam;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.followstatus.FollowStatusTeamHelperForTextView;
import com.milera.community.module.profile.avatar.AvatarPreviewDialog;
import com.milera.community.module.profileteam.detail.ProfileTeamDetailViewFragment;
import com.milera.community.module.profileteam.fans.ProfileTeamFansViewFragment;
import com.milera.community.module.profileteam.home.ProfileTeamHomeViewFragment;
import com.milera.community.module.profileteam.member.ProfileTeamMemberViewFragment;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.NumberUtil;
import com.milera.community.widget.FixTabLayout;
import com.milera.community.widget.design.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.milera.community.widget.design.ViewOffsetHelper;
import com.milera.inkstone.lang.SystemUiHelper;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ProfileTeamViewFragment extends BaseViewFragment<ProfileTeamViewProxy> implements ProfileTeamView {

    /**
     * Current content helper; it is replaced on each successful init and closed and cleared in
     * onDestroyView, so it is null whenever no view exists.
     */
    private Content mContent;

    /**
     * Read from the "extra.targetId" argument in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    private int mTeamId;

    /**
     * The id is stored under "extra.targetId", the same key onCreate reads back into mTeamId.
     */
    public static ProfileTeamViewFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", userId);
        ProfileTeamViewFragment fragment = new ProfileTeamViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTeamId() {
        return mTeamId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mTeamId = args.getInt("extra.targetId");
        }
    }

    @Override
    protected ProfileTeamViewProxy newDefaultViewProxy() {
        return new ProfileTeamViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity a, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentPan, @NonNull DynamicViewData data) {
        // Closes the previous content helper, if any, before building a new one, so a repeated
        // init does not leave the old helper and its listeners alive.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(a, inflater, contentPan, (ProfileTeamViewProxy.ViewData) data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Returns quietly while the proxy, its data or the content view is missing. Otherwise it
        // passes the proxy's latest data to the helper, whose onViewDataChanged hook refills the
        // content.
        ProfileTeamViewProxy vp = getDefaultViewProxy();
        if (vp == null) {
            return;
        }
        ProfileTeamViewProxy.ViewData vd = (ProfileTeamViewProxy.ViewData) vp.getDynamicViewData();
        Content content = mContent;
        if (content == null || vd == null) {
            return;
        }
        content.compareAndSetViewData(vd);
    }

    /**
     * Returns null until the proxy has loaded data, or while the loaded data has no team info.
     */
    public TrustedTeamInfo getLoadedTeamInfo() {
        ProfileTeamViewProxy vp = getDefaultViewProxy();
        if (vp == null) {
            return null;
        }
        ProfileTeamViewProxy.ViewData vd = (ProfileTeamViewProxy.ViewData) vp.getDynamicViewData();
        return (vd == null) ? null : vd.teamInfo;
    }

    /**
     * Owns every view of the loaded page. The constructor finds the views and wires the app bar
     * listener, pager and tabs, then fills the content once; later data changes refill it.
     */
    private class Content extends CompareViewDataContentViewHelper<ProfileTeamViewProxy.ViewData> {

        private final LayoutInflater mInflater;

        private final CoordinatorLayout mCoordinatorLayout;

        private final AppBarLayout mAppBarLayout;

        private final PercentFrameLayout mAppBarScrollPan;

        private final FrameLayout mTitleBackgroundHugeImage;

        private final FrameLayout mTitleContentPan;

        private final TitleBarHelper mTitleBarHelper;

        private final FixTabLayout mTabLayout;

        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        private ContentPan mContentPan;

        public Content(Activity a, LayoutInflater inflater, ViewGroup contentPan, @NonNull ProfileTeamViewProxy.ViewData viewData) {
            super(a, inflater, contentPan, R.layout.zcool_module_profileteam_view, viewData);

            mInflater = inflater;

            // Views are looked up down the nesting chain, from the coordinator to the app bar to
            // the scrolling pane, so each id only needs to be unique inside its parent.
            mCoordinatorLayout = ViewUtil.findViewById(mRootView, R.id.coordinator_layout);
            mAppBarLayout = ViewUtil.findViewById(mCoordinatorLayout, R.id.app_bar_layout);
            mAppBarScrollPan = ViewUtil.findViewById(mAppBarLayout, R.id.app_bar_scroll_pan);
            mTitleBackgroundHugeImage = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_background_huge_image);
            mTitleContentPan = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_content_pan);
            mTitleBarHelper = new TitleBarHelper(ViewUtil.findViewById(mAppBarScrollPan, R.id.title_bar));
            // The title bar helper gets every app bar offset change, which is how its position and
            // fade follow the scroll.
            mAppBarLayout.addOnOffsetChangedListener(mTitleBarHelper);

            mTabLayout = ViewUtil.findViewById(mAppBarLayout, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
            // Uses the fragment's child fragment manager, through the DataAdapter constructor, so
            // the tab fragments belong to this fragment.
            mDataAdapter = new DataAdapter(ProfileTeamViewFragment.this);
            mPager.setAdapter(mDataAdapter);
            mTabLayout.setupWithViewPager(mPager);
            // Tapping the tab that is already selected asks the current page to reattach, if that
            // page supports it. Plain selection changes need nothing extra, because the pager
            // handles them.
            mTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }

                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }
            });

            // Runs last, after the pager, tabs and title bar exist, because filling touches all of
            // them.
            fillContentInternal();
        }

        /**
         * Logs and does nothing when the fragment is detached or no team info is loaded. The
         * dialog is shown only when the host is a ProfileTeamActivity.
         */
        private void showShareDialog() {
            FragmentActivity a = getActivity();
            if (a == null) {
                Timber.e("activity is null");
                return;
            }

            if (mViewData.teamInfo == null) {
                Timber.e("team info is null");
                return;
            }

            if (a instanceof ProfileTeamActivity) {
                ((ProfileTeamActivity) a).showShareDialog(mViewData.teamInfo);
            }
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * Without team info it returns early, leaving the root view's visibility and the adapter
         * unchanged. With team info it builds a fresh header pane, which replaces any earlier pane
         * in the title content pane. It then sets the title bar name and avatar and the large
         * background image, makes the root view visible, syncs the status bar with the title bar's
         * current alpha, and refreshes the tabs.
         */
        private void fillContentInternal() {
            TrustedTeamInfo teamInfo = mViewData.teamInfo;
            if (teamInfo == null) {
                Timber.v("teamInfo is null");
                return;
            }

            mContentPan = new ContentPanOther(teamInfo, mInflater, mTitleContentPan);
            mContentPan.attachToParent();

            mTitleBarHelper.mTitleBar.mName.setText(teamInfo.name);
            DraweeViewHelper.setImageURI(mTitleBarHelper.mTitleBar.mAvatarDraweeView, teamInfo.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            DraweeViewHelper.setImageURI(ViewUtil.findViewById(mTitleBackgroundHugeImage, R.id.simple_drawee_view), teamInfo.avatarThumb,
                    false, null, ImageSize.AVATAR_LARGE_WIDTH, ImageSize.AVATAR_LARGE_HEIGHT, 2);
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
            }
            // White status bar icons, matching the white back and more icons used while the title
            // bar is transparent; dark icons while it is fully opaque.
            if (mTitleBarHelper.mTitleBar.mLastAlpha == 255) {
                setStatusBarColorBlack();
            } else {
                setStatusBarColorWhite();
            }
            mDataAdapter.updateData();
        }

        /**
         * Header pane built from one team info. The constructor inflates the given layout without
         * attaching it and fills every field at once, so attachToParent must be called afterwards
         * to show it.
         */
        private abstract class ContentPan {

            @NonNull
            protected final TrustedTeamInfo mTeamInfo;

            protected final LayoutInflater mInflater;
            protected final ViewGroup mParent;
            protected final View mContentPanRootView;

            protected final View mTeamExtraInfo;
            protected final TextView mPopularityCount;
            protected final TextView mObjectCount;
            protected final TextView mMemberCount;
            protected final TextView mLikedCount;
            protected final TextView mFansCount;

            protected final TextView mItemUsername;
            protected final ViewGroup mItemUserAvatar;
            protected final DraweeView mItemUserAvatarDraweeView;
            protected final ViewGroup mItemUserHonorsPan;
            protected final TextView mItemUserExtraMsg;
            protected final TextView mItemUserSignature;

            protected ContentPan(@NonNull TrustedTeamInfo teamInfo, LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutResId) {
                mTeamInfo = teamInfo;
                mInflater = inflater;
                mParent = parent;
                // Inflated with attachToRoot false, so the parent's layout params apply, but the
                // view is added only in attachToParent.
                mContentPanRootView = mInflater.inflate(layoutResId, mParent, false);

                mTeamExtraInfo = ViewUtil.findViewById(mContentPanRootView, R.id.team_extra_info);
                mPopularityCount = ViewUtil.findViewById(mTeamExtraInfo, R.id.popularity_count);
                mObjectCount = ViewUtil.findViewById(mTeamExtraInfo, R.id.object_count);
                mMemberCount = ViewUtil.findViewById(mTeamExtraInfo, R.id.member_count);
                mLikedCount = ViewUtil.findViewById(mTeamExtraInfo, R.id.liked_count);
                mFansCount = ViewUtil.findViewById(mTeamExtraInfo, R.id.fans_count);

                mItemUsername = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_name);
                mItemUserAvatar = ViewUtil.findViewById(mContentPanRootView, R.id.item_avatar);
                mItemUserAvatarDraweeView = ViewUtil.findViewById(mItemUserAvatar, R.id.simple_drawee_view);
                mItemUserHonorsPan = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_honors_pan);
                mItemUserExtraMsg = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_extra_msg);
                mItemUserSignature = ViewUtil.findViewById(mContentPanRootView, R.id.item_user_signature);

                // Each count goes through NumberUtil.formatShort before display.
                mPopularityCount.setText(NumberUtil.formatShort(teamInfo.popularityCount));
                mObjectCount.setText(NumberUtil.formatShort(teamInfo.objectCount));
                mMemberCount.setText(NumberUtil.formatShort(teamInfo.memberCount));
                mLikedCount.setText(NumberUtil.formatShort(teamInfo.likedCount));
                mFansCount.setText(NumberUtil.formatShort(teamInfo.fansCount));

                mItemUsername.setText(teamInfo.name);

                DraweeViewHelper.setImageURI(mItemUserAvatarDraweeView, teamInfo.avatarThumb, ImageSize.AVATAR_LARGE_WIDTH, ImageSize.AVATAR_LARGE_HEIGHT);
                // Opens a preview built from the team's full and thumbnail avatar URLs. It returns
                // early when the fragment is no longer attached to an activity.
                ViewUtil.onClick(mItemUserAvatar, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getActivity() == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        TrustedImage avatarImage = new TrustedImage();
                        avatarImage.url = teamInfo.avatar;
                        avatarImage.thumbUrl = teamInfo.avatarThumb;
                        new AvatarPreviewDialog(mActivity, avatarImage, false).getViewDialog().show();
                    }
                });
                inflateHonors();
                // The extra line is the city name, then " | " and a category. With exactly one
                // category its name is shown; with two or more a fixed label is shown. For a city
                // C and one category K the text is "C | K". With a null or empty list only the
                // city appears.
                mItemUserExtraMsg.setText(teamInfo.cityName);
                if (teamInfo.zteamCates != null && !teamInfo.zteamCates.isEmpty()) {
                    mItemUserExtraMsg.append(" | ");
                    if (teamInfo.zteamCates.size() > 1) {
                        mItemUserExtraMsg.append("多领域");
                    } else {
                        mItemUserExtraMsg.append(teamInfo.zteamCates.get(0).name);
                    }
                }
                mItemUserSignature.setText(teamInfo.signature);
            }

            /**
             * Removes every existing child first, so repeated fills replace the previous pane
             * instead of stacking panes.
             */
            public void attachToParent() {
                mParent.removeAllViews();
                mParent.addView(mContentPanRootView);
            }

            /**
             * Clears the honors pane and hides it, whatever the team info holds.
             */
            private void inflateHonors() {
                ViewGroup pan = mItemUserHonorsPan;
                pan.removeAllViews();
                pan.setVisibility(View.GONE);
            }
        }

        /**
         * Header pane variant with a follow button. The helper is bound to the team and the
         * button, and sync() runs at once so the button shows the current follow state.
         */
        private class ContentPanOther extends ContentPan {

            private final TextView mItemActionAddFollow;

            private final FollowStatusTeamHelperForTextView mFollowStatusHelper;

            protected ContentPanOther(TrustedTeamInfo teamInfo, LayoutInflater inflater, ViewGroup parent) {
                super(teamInfo, inflater, parent, R.layout.zcool_module_profileteam_view_content_pan_other);

                mItemActionAddFollow = ViewUtil.findViewById(mContentPanRootView, R.id.item_action_add_follow);
                mFollowStatusHelper = new FollowStatusTeamHelperForTextView(teamInfo,
                        mItemActionAddFollow, ProfileTeamViewFragment.this, mItemActionAddFollow);
                mFollowStatusHelper.sync();
            }
        }

        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Tab ids; getItemId returns them, and TAB_TITLE and getItem are keyed by them.
             */
            private static final int TAB_TEAM_HOME = 0;
            private static final int TAB_TEAM_MEMBER = TAB_TEAM_HOME + 1;
            private static final int TAB_TEAM_FANS = TAB_TEAM_MEMBER + 1;
            private static final int TAB_TEAM_DETAIL = TAB_TEAM_FANS + 1;

            private final SparseArrayCompat<String> TAB_TITLE = new SparseArrayCompat<>();

            {
                TAB_TITLE.put(TAB_TEAM_HOME, "主页");
                TAB_TITLE.put(TAB_TEAM_MEMBER, "成员");
                TAB_TITLE.put(TAB_TEAM_FANS, "粉丝");
                TAB_TITLE.put(TAB_TEAM_DETAIL, "资料");
            }

            /**
             * Tab ids in display order. It is null before data arrives or after clear(), which
             * makes getCount return 0, so getItem, getItemId and getPageTitle only run once it is
             * set.
             */
            private int[] mItems;
            private TrustedTeamInfo mTeamInfo;
            /**
             * Recorded in setPrimaryItem so a tab reselection can reach the visible page.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter(Fragment f) {
                super(f.getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                Fragment f = mCurrentPrimaryItem;
                if (f instanceof ReattachFragment) {
                    ((ReattachFragment) f).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Without team info it empties the pager. Otherwise it stores the info that getItem
             * passes to new pages, resets the four tab ids and notifies the pager. The currently
             * selected tab is then selected again on a later UI-thread pass, after this data
             * change has been handled.
             */
            public void updateData() {
                TrustedTeamInfo teamInfo = mViewData.teamInfo;
                if (teamInfo == null) {
                    clear();
                    return;
                }

                mTeamInfo = teamInfo;
                mItems = new int[]{TAB_TEAM_HOME, TAB_TEAM_MEMBER, TAB_TEAM_FANS, TAB_TEAM_DETAIL};
                notifyDataSetChanged();

                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        FixTabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if (selectedTab != null) {
                            selectedTab.select();
                        }
                    }
                });
            }

            @Override
            public Fragment getItem(int position) {
                // Maps the tab id at this position to a page built from the stored team info. Any
                // id outside the four constants throws.
                switch (mItems[position]) {
                    case TAB_TEAM_HOME: return ProfileTeamHomeViewFragment.newInstance(mTeamInfo);
                    case TAB_TEAM_MEMBER: return ProfileTeamMemberViewFragment.newInstance(mTeamInfo);
                    case TAB_TEAM_FANS: return ProfileTeamFansViewFragment.newInstance(mTeamInfo);
                    case TAB_TEAM_DETAIL: return ProfileTeamDetailViewFragment.newInstance(mTeamInfo);
                    default: throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:" + position);
                }
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            /**
             * Returning the tab id rather than the position gives each page a stable id, which
             * FragmentPagerAdapter uses to find an already-created fragment before it calls
             * getItem.
             */
            @Override
            public long getItemId(int position) {
                return mItems[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE.get(mItems[position]);
            }

            /**
             * POSITION_NONE makes the pager drop and re-instantiate every page on each
             * notifyDataSetChanged, instead of keeping the old positions.
             */
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        }

        /**
         * Keeps the title bar pinned at the top while the app bar scrolls, pads it below the
         * status bar inset, and fades it in with the scroll.
         */
        private class TitleBarHelper implements AppBarLayout.OnOffsetChangedListener {

            private final View mItemView;
            private final TitleBarImpl mTitleBar;
            private final ViewOffsetHelper mViewOffsetHelper;
            /**
             * Set once the title bar has a width, so onViewLayout records its layout position only
             * once, before offsets are applied.
             */
            private boolean mCallLayout;

            private TitleBarHelper(View titleBar) {
                mItemView = titleBar;
                mTitleBar = new TitleBarImpl(mItemView);
                mViewOffsetHelper = new ViewOffsetHelper(mItemView);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int topInsets = appBarLayout.getTopInset();
                // Matches the title bar's top padding to the app bar's top inset, so its content
                // sits below the status bar. The padding is only reset when the inset changes.
                if (mItemView.getPaddingTop() != topInsets) {
                    mItemView.setPadding(mItemView.getPaddingLeft(), topInsets, mItemView.getPaddingRight(), mItemView.getPaddingBottom());
                    Timber.v("TitleBarHelper update with topInsets:%s", topInsets);
                } else {
                    Timber.v("TitleBarHelper topInsets not changed:%s", topInsets);
                }

                int range = appBarLayout.getTotalScrollRange();
                int offset = -verticalOffset;
                if (!mCallLayout && mItemView.getWidth() > 0) {
                    mCallLayout = true;
                    mViewOffsetHelper.onViewLayout();
                }

                // Shifting the bar down by the same distance the app bar scrolled up cancels the
                // movement, so the bar stays visually fixed.
                mViewOffsetHelper.setTopAndBottomOffset(offset);

                // fade the title bar in between 20% and 50% of the scroll range
                int alpha;
                // Worked example with a scroll range of 500: an offset up to 100 (20%) gives alpha
                // 0. An offset of 175 gives percent 0.35, so alpha = (0.15 × 255 / 0.3) = 127. An
                // offset above 250 (50%) gives 255.
                float percent = 1.0f * offset / (range - 0);
                if (percent <= 0.2f) {
                    alpha = 0;
                } else if (percent <= 0.5) {
                    alpha = (int) ((percent - 0.2f) * 255f / 0.3f);
                } else {
                    alpha = 255;
                }
                mTitleBar.setProgressAlpha(alpha);
            }

            /**
             * Concrete title bar holding the name, the small avatar and the back and more buttons.
             * Back finishes the activity and more opens the share dialog.
             */
            private class TitleBarImpl extends TitleBar {

                private final ViewGroup mNameAvatarArea;
                private final View mAvatar;
                private final SimpleDraweeView mAvatarDraweeView;
                private final TextView mName;
                private final ImageView mBack;
                private final ImageView mMore;
                /**
                 * Starts at -1 so the first setProgressAlpha call always applies, whatever alpha
                 * it gets.
                 */
                private int mLastAlpha = -1;

                public TitleBarImpl(View view) {
                    super(view);

                    mNameAvatarArea = ViewUtil.findViewById(view, R.id.title_name_avatar_area);
                    mAvatar = ViewUtil.findViewById(mNameAvatarArea, R.id.avatar);
                    mAvatarDraweeView = ViewUtil.findViewById(mAvatar, R.id.simple_drawee_view);
                    mName = ViewUtil.findViewById(mNameAvatarArea, R.id.name);
                    mBack = (ImageView) back;
                    mMore = (ImageView) more;

                    ViewUtil.onClick(mBack, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ProfileTeamViewFragment.this.requestFinishActivity();
                        }
                    });
                    ViewUtil.onClick(mMore, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Content.this.showShareDialog();
                        }
                    });
                }

                /**
                 * Skips the call when the alpha is unchanged. The background and name color fade
                 * at every alpha. The avatar, icons and status bar switch only at the two ends: at
                 * 0 the avatar is hidden with white icons, at 255 it is shown with black icons.
                 * Alphas in between keep whatever the last end state set.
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
    }

    /**
     * A non-light status bar uses light icons, to match the transparent title bar over the header
     * image. It does nothing while the fragment is detached.
     */
    private void setStatusBarColorWhite() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        SystemUiHelper.from(a.getWindow())
                .layoutStatusBar()
                .setLightStatusBar(false)
                .apply();
    }

    /**
     * The light status bar mode uses dark icons, which are readable on the fully opaque white
     * title bar. It does nothing while the fragment is detached.
     */
    private void setStatusBarColorBlack() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        SystemUiHelper.from(a.getWindow())
                .layoutStatusBar()
                .setLightStatusBar()
                .apply();
    }
}
