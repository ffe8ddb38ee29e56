package com.milera.community.module.profilemark;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;
import com.milera.community.app.compat.widget.MaxLineViewHelper;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.profilemark.content.ProfileMarkContentViewFragment;
import com.milera.community.module.profilemark.fans.ProfileMarkFansViewFragment;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.widget.FixTabLayout;
import com.milera.community.widget.design.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.milera.community.widget.design.ViewOffsetHelper;
import com.milera.inkstone.lang.SystemUiHelper;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

import timber.log.Timber;

/**
 * Shows one mark folder: a header whose title bar fades in as the app bar scrolls, a collapsible
 * description, and content and fans tabs.
 */
public class ProfileMarkViewFragment extends BaseViewFragment<ProfileMarkViewProxy> implements ProfileMarkView{

    private int mMarkFolderId;
    private Content mContent;

    /**
     * Uses the same key as the activity extra, so the id passes through unchanged.
     */
    public static ProfileMarkViewFragment newInstance(int markFolderId){
        Bundle args = new Bundle();
        args.putInt("extra.targetId", markFolderId);
        ProfileMarkViewFragment fragment = new ProfileMarkViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getMarkFolderId() {
        return mMarkFolderId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the id stays 0.
        if(arguments != null){
            mMarkFolderId = arguments.getInt("extra.targetId");
        }
    }

    @Override
    protected ProfileMarkViewProxy newDefaultViewProxy() {
        return new ProfileMarkViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData newViewData) {
        // Closes the previous Content first, which clears its pager adapter, so only one Content
        // is ever live.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parent, (ProfileMarkViewProxy.ViewData) newViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Content holds views of the destroyed hierarchy, so it is closed and dropped here.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        ProfileMarkViewProxy proxy = getDefaultViewProxy();
        if(proxy == null){
            return;
        }
        // Without a session, cached view data is not compared; the proxy reinitialises instead.
        if(!SessionManager.getInstance().hasSession()){
            proxy.forceReInit();
            return;
        }
        ProfileMarkViewProxy.ViewData viewData = (ProfileMarkViewProxy.ViewData) proxy.getDynamicViewData();
        Content content = mContent;
        if(content != null && viewData != null){
            content.compareAndSetViewData(viewData);
        }
    }

    /**
     * Light status bar off gives light icons, used while the title bar is transparent over the
     * cover image.
     */
    private void setStatusBarColorWhite(){
        Activity activity = getActivity();
        if(activity == null){ return; }
        SystemUiHelper.from(activity.getWindow())
                .layoutStatusBar()
                .setLightStatusBar(false)
                .apply();
    }

    /**
     * Light status bar on gives dark icons, used once the title bar is fully opaque white.
     */
    private void setStatusBarColorBlack(){
        Activity activity = getActivity();
        if(activity == null){ return; }
        SystemUiHelper.from(activity.getWindow())
                .layoutStatusBar()
                .setLightStatusBar()
                .apply();
    }

    /**
     * Binds a loaded mark folder to the profilemark layout and rebinds it when the proxy's view
     * data changes.
     */
    private class Content extends CompareViewDataContentViewHelper<ProfileMarkViewProxy.ViewData>{

        private final LayoutInflater mInflater;

        private final CoordinatorLayout mCoordinatorLayout;
        private final AppBarLayout mAppBarLayout;
        private final ViewGroup mAppBarScrollPan;
        private final FrameLayout mTitleBackgroundHugeImage;
        private final FrameLayout mTitleContentPan;
        private ContentPan mContentPan;
        private final TitleBarHelper mTitleBarHelper;
        private final MaxLineViewFrameLayout mItemTopExtraArea;
        private final TextView mItemTopExtraAreaContent;
        private final TextView mItemTopExtraAreaContentSwitch;
        private final MaxLineViewHelper mItemTopExtraAreaMaxLineViewHelper;

        private final FixTabLayout mTabLayout;
        private final ViewPager mPager;
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, @NonNull ProfileMarkViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_profilemark_view, viewData);
            mInflater = inflater;
            mCoordinatorLayout = ViewUtil.findViewById(mRootView, R.id.coordinator_layout);
            mAppBarLayout = ViewUtil.findViewById(mCoordinatorLayout, R.id.app_bar_layout);
            mAppBarScrollPan = ViewUtil.findViewById(mAppBarLayout, R.id.app_bar_scroll_pan);
            mTitleBackgroundHugeImage = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_background_huge_image);
            mTitleContentPan = ViewUtil.findViewById(mAppBarScrollPan, R.id.title_content_pan);
            mTitleBarHelper = new TitleBarHelper(ViewUtil.findViewById(mAppBarScrollPan, R.id.title_bar));
            // Every app bar offset change updates title bar padding, position and alpha.
            mAppBarLayout.addOnOffsetChangedListener(mTitleBarHelper);
            mItemTopExtraArea = ViewUtil.findViewById(mRootView, R.id.item_top_extra_area);
            mItemTopExtraAreaContent = ViewUtil.findViewById(mItemTopExtraArea, R.id.item_top_extra_area_content);
            mItemTopExtraAreaContentSwitch = ViewUtil.findViewById(mItemTopExtraArea, R.id.item_top_extra_area_content_switch);
            mItemTopExtraAreaMaxLineViewHelper = new MaxLineViewHelper(mItemTopExtraArea, new MaxLineViewHelper.ExpandUpdateListener() {
                @Override
                public void onExpandUpdate(boolean isExpand, int maxLines) {
                    TrustedMarkFolderItem markFolder = mViewData.data;
                    String expandText = "展开";

                    // Three lines or fewer are shown in full with no switch. Longer text collapses
                    // to three lines, with the switch showing the expand or collapse label.
                    if(maxLines <= 3){
                        mItemTopExtraAreaContent.setMaxLines(Integer.MAX_VALUE);
                        mItemTopExtraAreaContentSwitch.setVisibility(View.GONE);
                    }else{
                        if(isExpand){
                            mItemTopExtraAreaContent.setMaxLines(Integer.MAX_VALUE);
                            mItemTopExtraAreaContentSwitch.setVisibility(View.VISIBLE);
                            expandText = "收起";
                        }else{
                            mItemTopExtraAreaContent.setMaxLines(3);
                            mItemTopExtraAreaContentSwitch.setVisibility(View.VISIBLE);
                        }
                        mItemTopExtraAreaContentSwitch.setText(expandText);
                    }
                }

                @Override
                public int getCurrentLines() {
                    return mItemTopExtraAreaContent.getLineCount();
                }

                @Override
                public void onReset() {
                    // Reset shows all lines and hides the switch.
                    mItemTopExtraAreaContent.setMaxLines(Integer.MAX_VALUE);
                    mItemTopExtraAreaContentSwitch.setVisibility(View.GONE);
                }
            });
            ViewUtil.onClick(mItemTopExtraAreaContentSwitch, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mItemTopExtraAreaMaxLineViewHelper.toggle();
                }
            });

            mTabLayout = ViewUtil.findViewById(mAppBarLayout, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
            mDataAdapter = new DataAdapter(ProfileMarkViewFragment.this);
            mPager.setAdapter(mDataAdapter);
            // Runs after setAdapter so the tabs are built from the adapter's page titles.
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
                    // Reselecting the current tab lets that page react through onReattach.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // The first fill happens here; later fills come from onViewDataChanged.
            fillContentInternal();
        }

        @Override
        public void close() throws IOException {
            // The adapter is cleared before the base close, so the pager drops its pages with the
            // content.
            mDataAdapter.clear();
            super.close();
        }

        @Override
        protected void onViewDataChanged() {
            BaseViewProxy proxy = getDefaultViewProxy();
            if(proxy == null){ return; }
            // Reinitialises the proxy, then rebinds the views to the changed data.
            proxy.forceReInit();
            fillContentInternal();
        }

        private void fillContentInternal(){
            TrustedMarkFolderItem markFolder = mViewData.data;

            // content pan
            mContentPan = new ContentPanMine(markFolder, mInflater, mTitleContentPan);
            // A new pan is built on every fill; attachToParent removes the old one first.
            mContentPan.attachToParent();

            // title bar
            mTitleBarHelper.mTitleBar.mName.setText(markFolder.name);

            // huge image bg
            String simpleDraweeViewUrl;
            // The first cover is the header background; with no covers the URL is null.
            if(markFolder.covers != null && markFolder.covers.size() > 0){
                simpleDraweeViewUrl = markFolder.covers.get(0);
            }else{
                simpleDraweeViewUrl = null;
            }
            DraweeViewHelper.setImageURI(ViewUtil.findViewById(mTitleBackgroundHugeImage, R.id.simple_drawee_view), simpleDraweeViewUrl, false, null, 0, 0, 2);

            // set visibility
            if(mRootView.getVisibility() != View.VISIBLE){
                mRootView.setVisibility(View.VISIBLE);
            }

            // set status bar color
            setStatusBarColorWhite();

            // set item top extra area
            mItemTopExtraAreaContent.setText(markFolder.description);
            // Line handling reruns for the new description, starting not expanded.
            mItemTopExtraAreaMaxLineViewHelper.update(false);
            // A null or empty description hides the whole area.
            if(TextUtils.isEmpty(markFolder.description)){
                mItemTopExtraArea.setVisibility(View.GONE);
            }else{
                mItemTopExtraArea.setVisibility(View.VISIBLE);
            }

            // data adapter
            mDataAdapter.updateData();
        }

        private abstract class ContentPan {

            protected final LayoutInflater mInflater;
            protected final ViewGroup mParent;
            protected final View mContentPanRootView;

            @NonNull protected final TrustedMarkFolderItem mData;
            protected final TextView mItemTimeCreate;
            protected final TextView mItemTimeUpdate;
            @Nullable protected final ImageView mItemSecurityFlag;
            protected final View mItemAuthAvatar;
            protected final TextView mItemAuthName;
            protected final TextView mItemMarkFolderName;
            protected final TextView mItemMarkFolderContentInfo;
            protected final TextView mItemMarkFolderFollowInfo;

            /**
             * Inflates the pan layout and fills it from the folder once; later changes need a new
             * pan.
             */
            protected ContentPan(@NonNull TrustedMarkFolderItem markFolder, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
                mData = markFolder;
                mInflater = inflater;
                mParent = parent;

                // Not attached on inflate; attachToParent adds it later.
                mContentPanRootView = mInflater.inflate(layoutResId, mParent, false);
                mItemTimeCreate = ViewUtil.findViewById(mContentPanRootView, R.id.item_time_create);
                mItemTimeUpdate = ViewUtil.findViewById(mContentPanRootView, R.id.item_time_update);
                mItemSecurityFlag = ViewUtil.findViewById(mContentPanRootView, R.id.item_security_flag);
                mItemAuthAvatar = ViewUtil.findViewById(mContentPanRootView, R.id.item_auth_avatar);
                mItemAuthName = ViewUtil.findViewById(mContentPanRootView, R.id.item_auth_name);
                mItemMarkFolderName = ViewUtil.findViewById(mContentPanRootView, R.id.item_markfolder_name);
                mItemMarkFolderContentInfo = ViewUtil.findViewById(mContentPanRootView, R.id.item_markfolder_content_info);
                mItemMarkFolderFollowInfo = ViewUtil.findViewById(mContentPanRootView, R.id.item_markfolder_follow_info);

                // fill content into view
                mItemTimeCreate.setText("创建时间: " + mData.createTime);
                // Times are shown as received, with no formatting.
                mItemTimeUpdate.setText("更新时间: " + mData.updateTime);
                // The flag view is optional in the layout. open non-zero hides it, 0 shows it.
                if(mItemSecurityFlag != null){
                    if(markFolder.open != 0){ // is open
                        mItemSecurityFlag.setVisibility(View.GONE);
                    }else{
                        mItemSecurityFlag.setVisibility(View.VISIBLE);
                    }
                }
                // Without an author, the avatar is cleared and the name and click handlers are
                // left unset.
                if(mData.auth != null){
                    DraweeViewHelper.setImageURI(mItemAuthAvatar, mData.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
                    mItemAuthName.setText(mData.auth.name);
                    mItemAuthAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openUserProfile(mData.auth.id);
                        }
                    });
                    mItemAuthName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openUserProfile(mData.auth.id);
                        }
                    });
                }else{
                    DraweeViewHelper.setImageURI(mItemAuthAvatar, null, 0, 0);
                }
                mItemMarkFolderName.setText(mData.name);
                mItemMarkFolderContentInfo.setText(mData.contentCount + "个内容");
                mItemMarkFolderFollowInfo.setText(mData.focusCount + "人关注");
            }

            private void openUserProfile(int profileUserId){
                Activity activity = getActivity();
                // The activity is null once the fragment is detached; the click is logged and
                // dropped.
                if(activity == null){
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(ProfileActivity.startIntent(activity, profileUserId));
            }

            public void attachToParent() {
                // Keeps exactly one pan in the parent.
                mParent.removeAllViews();
                mParent.addView(mContentPanRootView);
            }
        }

        private class ContentPanMine extends ContentPan{

            protected ContentPanMine(TrustedMarkFolderItem markFolder, LayoutInflater inflater, ViewGroup parent) {
                super(markFolder, inflater, parent, R.layout.zcool_module_profilemark_view_content_pan_mine);
            }
        }

        /**
         * Keeps the title bar pinned and fades it from transparent to white as the app bar
         * collapses.
         */
        private class TitleBarHelper implements AppBarLayout.OnOffsetChangedListener {

            private final View mItemView;
            private final ViewOffsetHelper mViewOffsetHelper;
            private final TitleBarImpl mTitleBar;
            private boolean mCallLayout;

            private TitleBarHelper(View view){
                mItemView = view;
                mTitleBar = new TitleBarImpl(mItemView);
                mViewOffsetHelper = new ViewOffsetHelper(mItemView);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int topInset = appBarLayout.getTopInset();
                // Top padding follows the app bar's top inset, so the bar content sits below the
                // status bar. Padding is only reset when the inset changes.
                if(mItemView.getPaddingTop() != topInset){
                    mItemView.setPadding(mItemView.getPaddingLeft(), topInset, mItemView.getPaddingRight(), mItemView.getPaddingBottom());
                    Timber.v("TitleBarHelper update with topInsets:%s", topInset);
                }else{
                    Timber.v("TitleBarHelper topInsets not changed:%s", topInset);
                }

                int min = 0;
                int max = appBarLayout.getTotalScrollRange();
                // current is the scrolled distance, 0 to max as verticalOffset runs from 0 to
                // -max.
                int current = -verticalOffset;
                Timber.v("TitleBarHelper AppBarLayout onOffsetChanged min:%s, max:%s, current:%s, item view size:[%s,%s]", min, max, current, mItemView.getWidth(), mItemView.getHeight());

                // Done once, after the view has width, so later offsets apply to its laid-out
                // position.
                if(!mCallLayout && mItemView.getWidth() > 0){
                    mCallLayout = true;
                    mViewOffsetHelper.onViewLayout();
                }
                // Shifts the bar down by the scrolled distance, so it stays put while the pan
                // scrolls up.
                mViewOffsetHelper.setTopAndBottomOffset(current);

                // When max is 0 the result is NaN or infinite; both comparisons fail and alpha
                // becomes 255.
                float alphaProgress = current * 1.0f / (max + min);
                int alpha;
                // Example: max 400, current 140 gives progress 0.35 and alpha (0.15 * 255 / 0.3) =
                // 127. Up to 0.2 gives 0; above 0.5 gives 255.
                if(alphaProgress <= 0.2f){
                    alpha = 0;
                }else if(alphaProgress <= 0.5){
                    alpha = (int) ((alphaProgress - 0.2f) * 255.0f / 0.3f);
                }else{
                    alpha = 255;
                }
                Timber.v("current:%s, max:%s, min:%s, progress:%s, alpha:%s", current, max, min, alphaProgress, alpha);
                mTitleBar.setProgressAlpha(alpha);
            }

            private class TitleBarImpl extends TitleBar {

                private final ViewGroup mNameAvatarArea;
                private final TextView mName;
                private final ImageView mBack;

                public TitleBarImpl(View titleBarRoot) {
                    super(titleBarRoot);

                    mNameAvatarArea = ViewUtil.findViewById(titleBarRoot, R.id.title_name_avatar_area);
                    mName = ViewUtil.findViewById(mNameAvatarArea, R.id.name);
                    mBack = (ImageView) back;
                    ViewUtil.onClick(mBack, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            requestFinishActivity();
                        }
                    });
                }

                private int mLastAlpha = -1;
                public void setProgressAlpha(int alpha){
                    // Repeated values are skipped so icons and status bar are not reapplied on
                    // every offset. The initial -1 makes the first call always apply.
                    if(mLastAlpha == alpha){
                        return;
                    }

                    itemView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

                    mName.setTextColor(Color.argb(alpha, 40, 40, 40));

                    // The back icon and status bar only switch at 0 and 255. Alphas in between
                    // keep the last choice.
                    if(alpha == 0){
                        mBack.setImageResource(R.drawable.zcool_ic_back_white);
                        ProfileMarkViewFragment.this.setStatusBarColorWhite();
                    }else if(alpha == 255){
                        mBack.setImageResource(R.drawable.zcool_ic_back_black);
                        ProfileMarkViewFragment.this.setStatusBarColorBlack();
                    }

                    mLastAlpha = alpha;
                }
            }
        }

        /**
         * Pages for the folder's content and fans tabs, rebuilt whenever the data is updated.
         */
        private class DataAdapter extends FragmentStatePagerAdapter{

            private static final int TAB_CONTENT = 0;
            private static final int TAB_FANS = 1;

            /**
             * Titles are keyed by tab constant, not by position.
             */
            private final SparseArrayCompat<String> TAB_TITLE = new SparseArrayCompat<>();
            {
                TAB_TITLE.put(TAB_CONTENT, "最新收录");
                TAB_TITLE.put(TAB_FANS, "关注者");
            }
            private TrustedMarkFolderItem mData;
            private int[] mItems;

            public DataAdapter(Fragment fragment) {
                // Child fragment manager, so the pages belong to this fragment.
                super(fragment.getChildFragmentManager());
            }

            private Fragment mCurrentPrimaryItem;
            public void reattachCurrentPrimaryFragment(){
                // Null before the first setPrimaryItem. Pages that do not implement
                // ReattachFragment ignore reselection.
                if(mCurrentPrimaryItem instanceof ReattachFragment){
                    ((ReattachFragment)mCurrentPrimaryItem).onReattach();
                }
            }

            private void clear(){
                // A count of 0 removes all pages.
                mItems = null;
                notifyDataSetChanged();
            }

            public void updateData() {
                TrustedMarkFolderItem data = mViewData.data;
                // Null data clears the tabs instead of building them.
                if(data == null){
                    clear();
                    return;
                }
                mData = data;
                mItems = new int[]{
                        TAB_CONTENT,
                        TAB_FANS
                };
                notifyDataSetChanged();

                // Posted to a later UI turn so it runs after the change notification is handled.
                // It reselects the current tab position.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        FixTabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if(tab != null){
                            tab.select();
                        }
                    }
                });
            }

            @Override
            public Fragment getItem(int position) {
                // Only called for positions below getCount, so mItems is non-null here.
                switch (mItems[position]){
                    case TAB_CONTENT:
                        return ProfileMarkContentViewFragment.newInstance(mData);
                    case TAB_FANS:
                        return ProfileMarkFansViewFragment.newInstance(mData);
                    default:
                        // Only TAB_CONTENT and TAB_FANS are valid items.
                        throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:" + position);
                }
            }

            @Override
            public int getCount() {
                if(mItems == null){ return 0; }
                return mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Records the shown page for tab reselection.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE.get(mItems[position]);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Every notifyDataSetChanged destroys and recreates all pages, so new pages get
                // the current mData.
                return POSITION_NONE;
            }
        }
    }
}
