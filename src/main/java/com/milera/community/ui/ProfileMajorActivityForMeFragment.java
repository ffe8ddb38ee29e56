/*
 * Shows one user's own profile page: a header with avatar, name, a tip line and honors, a row of
 * options, a paged feed list, and a title bar that offers sharing and reporting. onViewCreated
 * reads the user id and builds the bar, the header items and the feed list, and the feed list
 * starts loading page 1 straight away. Each onResume asks for the user info again, and the result
 * fans out to the items and the bar. Changing the avatar runs as a chain of activity results: an
 * action sheet, then the camera or a picker, then a crop, then an upload, then a refresh of the
 * header. Every request is owned by a loader held in a field, and each loader counts as available
 * only while that field still points at it.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.collection.SimpleArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxFragment;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.androidxx.util.SizeUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseFragment;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitleMore;
import com.milera.community.R;
import com.milera.community.api.OriginalsApi;
import com.milera.community.api.ReportUserApi;
import com.milera.community.api.SaveAvatarApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.User;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListActivity;
import com.milera.thirdplatform.ZcoolEvent;
import com.milera.thirdplatform.ui.ZcoolShare;
import com.milera.thirdplatform.ui.ZcoolShare3;
import com.milera.thirdplatform.ui.ZcoolShareHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * zcoolBar, items and feed are set in onViewCreated and cleared in onDestroyView, so code reaching
 * them outside that window works on null.
 */
public class ProfileMajorActivityForMeFragment extends BaseFragment
        implements Extras {

    private static final String TAG = "ProfileMajorActivityForMeFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_major_activity_for_me_fragment, container, false);
    }

    /**
     * The user whose profile is shown. It is read from saved state first, then from the arguments,
     * and defaults to 0 when neither has it. It is sent as the user id of the user-info, feed,
     * report and avatar requests.
     */
    private int specifyUserId;

    private ZcoolBar zcoolBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over the arguments, so a recreated fragment keeps the id it stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                specifyUserId = bundle.getInt("user_id", 0);
            }
        }
        Utils.requireLoginUser(specifyUserId);

        // The bar, the items and the feed list all look up views in the inflated layout, so they
        // can only be built here, after inflation. The FeedList constructor also fires the first
        // page request.
        zcoolBar = new ZcoolBar(this);

        // notifyDataSetChanged walks this list, so any header section added here receives every
        // user update and reset.
        items = new ArrayList<>();
        items.add(new ItemTitle());
        items.add(new ItemOptions());
        feed = new FeedList(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These references are rebuilt on the next onViewCreated. Anything that calls
        // notifyDataSetChanged between the two would dereference null.
        zcoolBar = null;
        items = null;
        feed = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no session logged in, the header and options are reset first. The user-info request
        // still goes out below on every resume, so the page refreshes each time it comes back to
        // the foreground.
        if (!SessionManager.getInstance().isLogin()) {
            notifyDataSetChanged(null, false);
        }

        loadUserInfo();
        // ZcoolBar.onResume has an empty body.
        zcoolBar.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

    /**
     * Points at the newest user-info request. Replacing it in loadUserInfo makes the earlier
     * loader's isAvailable return false.
     */
    private UserInfoDataLoader userInfoDataLoader;

    private void loadUserInfo() {
        userInfoDataLoader = new UserInfoDataLoader(this);
        userInfoDataLoader.load();
    }

    /**
     * Pushes the fetched user to the page twice. The start callback passes isEnd false and the end
     * callback passes isEnd true, and only the second one syncs the session and may set up
     * sharing. A response that is null or not OK leaves the page as it was.
     */
    private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available {

        private final ProfileMajorActivityForMeFragment fragment;

        public UserInfoDataLoader(ProfileMajorActivityForMeFragment fragment) {
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable() {
            // True only while this is still the fragment's current loader and the fragment reports
            // itself available. Since each resume creates a new loader, late answers to older
            // requests are told apart by this check.
            return fragment.userInfoDataLoader == this && fragment.isAvailable();
        }

        public void load() {
            int userId = fragment.specifyUserId;
            AxxLog.d(TAG + " load UserInfoDataLoader userId:" + userId);

            UserInfoApi api = new UserInfoApi();
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            if (entity != null && entity.isOk()) {
                fragment.notifyDataSetChanged(entity.getData(), false);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception e) {
            if (entity != null && entity.isOk()) {
                fragment.notifyDataSetChanged(entity.getData(), true);
            }
        }
    }

    private List<Item> items;

    private FeedList feed;

    /**
     * Sends one user, or null, to every item and then to the bar. isEnd marks a final response,
     * which is also stored through syncUserInfo. Null with isEnd false is the reset path used by
     * onResume.
     */
    private void notifyDataSetChanged(User user, boolean isEnd) {
        for (Item item : items) {
            item.notifyDataSetChanged(user);
        }
        zcoolBar.notifyDataSetChanged(user, isEnd);
        if (isEnd) {
            SessionManager.getInstance().syncUserInfo(user);
        }
    }

    /**
     * Base for the header sections. notifyDataSetChanged is final, so dispatch always goes through
     * it: null goes to onReset and a user goes to onUpdate. Subclasses override those two and call
     * super first so the stored user stays in step.
     */
    private class Item {

        protected User user;

        public final void notifyDataSetChanged(User user) {
            if (user == null) {
                onReset();
            } else {
                onUpdate(user);
            }
        }

        protected void onReset() {
            user = null;
        }

        protected void onUpdate(User user) {
            this.user = user;
        }
    }

    /**
     * Header section. It also listens to the avatar action sheet, whose two buttons start the
     * camera chain or the picker chain.
     */
    private class ItemTitle extends Item implements ActionSheet.ActionSheetListener {

        private static final String TAG = ProfileMajorActivityForMeFragment.TAG + " ItemTitle";

        private final View view;
        private final View avatarLayout;
        private final View recommendImage;
        private final TextView name;
        private final TextView tip;
        private final LinearLayout honors;
        private final View edit;

        public ItemTitle() {
            super();

            // These lookups run when the item is built in onViewCreated, so each id must exist in
            // the inflated layout. honors is searched from the fragment root rather than inside
            // item_title.
            view = findViewByID(R.id.item_title);
            avatarLayout = findViewByID(view, R.id.avatar_layout);
            recommendImage = findViewByID(view, R.id.recommend_designer_image);
            name = (TextView) AxxFragment.findViewByID(view, R.id.item_title_text);
            tip = (TextView) AxxFragment.findViewByID(view, R.id.item_title_tip);
            honors = (LinearLayout) ProfileMajorActivityForMeFragment.this.findViewByID(R.id.honors);
            edit = findViewByID(view, R.id.item_title_action_edit);
        }

        @Override
        public void onReset() {
            super.onReset();

            // Clearing the listeners stops avatar and edit taps from acting on a user who is no
            // longer shown.
            avatarLayout.setOnClickListener(null);
            recommendImage.setVisibility(View.GONE);
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), null);
            name.setText(null);
            tip.setText(null);
            Utils.updateOrResetHonors(honors, null);
            edit.setOnClickListener(null);
        }

        @Override
        public void onUpdate(final User user) {
            super.onUpdate(user);

            // A tap on the avatar opens a sheet with a cancel button and two choices. Their
            // indexes, 0 and 1, arrive in onOtherButtonClick below.
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheet.createBuilder(getActivity(), getFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("拍照", "从相册选择")
                            .setCancelableOnTouchOutside(true)
                            .setListener(ItemTitle.this)
                            .show();
                }
            });
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view),
                    user.face, true);

            recommendImage.setVisibility(View.GONE);
            name.setText(user.name);
            tip.setText(getTip(user));
            Utils.updateOrResetHonors(honors, user.honors);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail screen as the options row, with an extra edit flag set
                    // to true.
                    Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                    intent.putExtra("user_id", user.id);
                    intent.putExtra("edit", true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
            // The index follows the order of setOtherButtonTitles: 0 is the first title (camera)
            // and 1 is the second (album). Any other index throws, so adding a button needs a new
            // case here.
            switch (index) {
                case 0:
                    ZcoolEvent.onEvent(ContextUtil.get(),
                            TAG + "#onOtherButtonClick#0#take photo avatar");
                    AxxLog.d(TAG + " 拍照");
                    takePhotoAvatar();
                    break;
                case 1:
                    ZcoolEvent.onEvent(ContextUtil.get(),
                            TAG + "#onOtherButtonClick#1#select photo avatar");
                    AxxLog.d(TAG + " 从相册选择");
                    selectPhotoAvatar();
                    break;
                default:
                    throw new IllegalArgumentException("unknown index :" + index);
            }
        }

        /**
         * Builds the tip from up to five parts in a fixed order: sex, city, profession, popularity
         * and fans. Each part is added only when available, behind a "·", and substring(1) drops
         * the leading separator. Example: gender found in sexMap, city 0, an unknown profession,
         * popularity 120 and fans 3 give "<sex>·120人气·3粉丝". When no part is available the result
         * is null, which clears the text view.
         */
        private String getTip(User user) {
            String sexName = null;
            boolean availableSex = false;
            // A gender with no entry in sexMap gets a null lookup, and sex is then left out of the
            // tip.
            SimpleCategory sex = sexMap.get(user.gender);
            if (sex != null) {
                availableSex = true;
                sexName = sex.name;
            }

            String cityName = null;
            boolean availableCity = false;
            if (user.city > 0) {
                ZcoolCityManager.CityItem cityItem = ZcoolCityManager.getInstance().getCity(user.city);
                if (cityItem != null) {
                    availableCity = true;
                    cityName = cityItem.name;
                    // When the city has a parent (parentId > 0), the parent's name is shown
                    // instead. If the parent lookup fails, the city's own name stays.
                    if (cityItem.parentId > 0) {
                        cityItem = ZcoolCityManager.getInstance().getCity(cityItem.parentId);
                        if (cityItem != null) {
                            cityName = cityItem.name;
                        }
                    }
                }
            }

            String professionName = null;
            boolean availableProfession = false;
            if (user.profession > 0) {
                DesignerProfession designerProfession = ZcoolDesignerProfessionManager.getInstance()
                        .getDesignerProfession(user.profession);
                if (designerProfession != null) {
                    availableProfession = true;
                    professionName = designerProfession.name;
                }
            }


            String popu = null;
            boolean availablePopu = false;
            if (user.popularity > 0) {
                availablePopu = true;
                popu = String.valueOf(user.popularity) + "人气";
            }

            String fans = null;
            boolean availableFans = false;
            if (user.fans_count > 0) {
                availableFans = true;
                fans = String.valueOf(user.fans_count) + "粉丝";
            }

            StringBuilder builder = new StringBuilder();
            if (availableSex) {
                builder.append("·").append(sexName);
            }
            if (availableCity) {
                builder.append("·").append(cityName);
            }
            if (availableProfession) {
                builder.append("·").append(professionName);
            }
            if (availablePopu) {
                builder.append("·").append(popu);
            }
            if (availableFans) {
                builder.append("·").append(fans);
            }
            return builder.length() > 0 ? builder.substring(1) : null;
        }

    }


    /**
     * Row of options. The original option starts selected and never gets a listener in this class.
     * The other three open details, marks and the life profile for the shown user id, and they
     * lose their listeners on reset.
     */
    private class ItemOptions extends Item {

        private View view;
        private View optionOriginal;
        private View optionDetail;
        private View optionMark;
        private View mOptionLife;


        public ItemOptions() {
            super();

            view = findViewByID(R.id.item_options);

            optionOriginal = findViewByID(view, R.id.item_option_original);
            optionDetail = findViewByID(view, R.id.item_option_detail);
            optionMark = findViewByID(view, R.id.item_option_mark);
            mOptionLife = findViewByID(view,R.id.item_option_life);

            optionOriginal.setSelected(true);
            optionDetail.setSelected(false);
            optionMark.setSelected(false);
            mOptionLife.setSelected(false);
        }

        @Override
        protected void onReset() {
            super.onReset();

            optionDetail.setOnClickListener(null);
            optionMark.setOnClickListener(null);
            mOptionLife.setOnClickListener(null);
        }

        @Override
        protected void onUpdate(final User user) {
            super.onUpdate(user);

            optionDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                    intent.putExtra("user_id", user.id);
                    startActivity(intent);
                }
            });
            optionMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MarkActivity.class);
                    intent.putExtra("user_id", user.id);
                    startActivity(intent);
                }
            });
            mOptionLife.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LifeProfileListActivity.start(getActivity(),user.id);
                }
            });
        }
    }

    /**
     * Paged feed of the shown user. Only one DataLoader is current at a time: reloadData always
     * replaces it, loadNextPage starts one only when none is running, and notifyLoadFinished
     * clears it on the final callback.
     */
    private class FeedList {

        private View totalContainer;
        private TextView totalText;
        private MajorRecyclerView majorRecyclerView;
        private DataAdapter dataAdapter;

        private DataLoader dataLoader;

        public FeedList(BaseFragment fragment) {
            totalContainer = fragment.findViewByID(R.id.item_total_container);
            totalText = (TextView) AxxFragment.findViewByID(totalContainer, R.id.item_total_text);
            majorRecyclerView = new MajorRecyclerView(fragment);

            majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData();
                }
            });

            // The adapter is attached before reloadData so that the first results have a list to
            // land in.
            dataAdapter = new DataAdapter();
            majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
            reloadData();
        }

        private void reloadData() {
            // A refresh turns auto loading back on and replaces the loader, so an older request
            // still in flight fails isAvailable. Page 1 replaces the list when it arrives.
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        }

        /**
         * Returns true only when a new request was started. Example: pageNo 2, totalPage 3 and no
         * loader set gives a request for page 3. While a loader is still set, nothing starts and
         * the result is false.
         */
        private boolean loadNextPage() {
            boolean result = false;
            if (dataLoader == null && dataAdapter.hasNextPage()) {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                result = true;
            }
            return result;
        }

        /**
         * Called with isEnd false from onShowStart, only for OK data. It is called with isEnd true
         * from onShowEnd, where page is null when the response carried no data.
         */
        private void notifyLoadFinished(Page<Feed> page, boolean isEnd, Exception e) {
            majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, e),
                    new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
                        @Override
                        public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                            View view = super.buildInflateEmpty(parent, tipPanel);
                            // The empty panel is still inflated but kept invisible.
                            view.setVisibility(View.INVISIBLE);
                            return view;
                        }

                        @Override
                        protected void onReloadData() {
                            super.onReloadData();
                            reloadData();
                        }
                    });

            if (isEnd) {
                // Clearing the loader on the final callback is what lets loadNextPage start the
                // next request.
                dataLoader = null;
            }

            if (page != null) {
                // The response must echo the adapter's page size of 20, the value sent with every
                // request.
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                        "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                totalText.setText(getResources().getString(R.string.profile_major_activity_for_me_fragment_total_text,
                        String.valueOf(page.totalCount)));

                dataAdapter.setTotalPage(page.totalPages);
                // Page 1 replaces the list on both callbacks. Later pages are appended only on the
                // final callback and must follow the current page number exactly. Example: adapter
                // on page 2 and response page 3 gives pageNo 3 and appended items. An early
                // delivery of page 3 only refreshes the totals.
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else if (isEnd) {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo,
                            "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // A response without a page turns auto loading off. The footer then shows a tap
                // prompt instead of requesting again each time it is bound.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * Feed rows followed by one footer row, and the footer's holder drives paging.
         */
        private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = 2;
            private static final int TYPE_MORE = 3;

            /**
             * totalPage starts at 1, so hasNextPage is false until a response sets the real total.
             */
            private boolean autoLoading = true;
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public boolean hasNextPage() {
                return pageNo < totalPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            /**
             * The list given to setData is kept as it is, and appendData adds later pages into
             * that same list.
             */
            private List<Feed> items;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolderWrapper object;
                switch (viewType) {
                    case TYPE_ITEM_ARTICLE:
                        object = new FeedArticleViewHolder(parent);
                        break;
                    case TYPE_ITEM_WORK:
                        object = new FeedWorkViewHolder(parent);
                        break;
                    case TYPE_MORE:
                        object = new MoreDataHolder(parent);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown view type " + viewType);
                }
                return object;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // Every holder built in onCreateViewHolder must implement Updatable, or this cast
                // throws ClassCastException. The footer receives null.
                Updatable object = (Updatable) viewHolder;
                object.update(getItem(position));
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            public void setData(List<Feed> data) {
                this.items = data;
            }

            public void appendData(List<Feed> data) {
                // An incoming null list is ignored on append, and a null current list simply
                // adopts the incoming one.
                if (this.items == null) {
                    this.items = data;
                } else {
                    if (data != null) {
                        this.items.addAll(data);
                    }
                }
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            @Override
            public int getItemCount() {
                // An empty or null list shows no rows at all, not even the footer. Otherwise one
                // extra position at the end is the footer. Example: 20 feeds give 21 rows, with
                // position 20 as the footer.
                return Objects.isEmpty(items) ? 0 : items.size() + 1;
            }

            private Feed getItem(int position) {
                // A position equal to the size is the footer and yields null. A larger position
                // would throw from List.get.
                return position == items.size() ? null : items.get(position);
            }

            @Override
            public int getItemViewType(int position) {
                int type;
                if (position == getItemCount() - 1) {
                    type = TYPE_MORE;
                } else {
                    Feed feed = getItem(position);
                    // object type 8 is shown as an article, everything else as a work
                    if (feed != null && feed.objectType == 8) {
                        type = TYPE_ITEM_ARTICLE;
                    } else {
                        type = TYPE_ITEM_WORK;
                    }
                }
                return type;
            }
        }

        /**
         * Fetches a single page and runs once. A new DataLoader is made for every page request and
         * every refresh.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {

            private boolean execute;
            private final FeedList feedList;

            public DataLoader(FeedList feedList) {
                super(true, true, true);
                this.feedList = feedList;
            }

            @Override
            public boolean isAvailable() {
                // Stops counting as available once reloadData has replaced it or
                // notifyLoadFinished has cleared it.
                return feedList.dataLoader == this && ProfileMajorActivityForMeFragment.this.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                // The execute flag stops one loader instance from sending a second request.
                Objects.requireTrue(!execute, "already execute");
                execute = true;

                OriginalsApi api = new OriginalsApi();
                api.setPageInfo(pageSize, pageNo);
                api.setUserId(specifyUserId);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity) {
                AxxLog.d(TAG + " onShowStart");
                if (entity != null && entity.isOk()) {
                    feedList.notifyLoadFinished(entity.getData(), false, null);
                }
                // Runs even when entity is null or not OK, after any early data has been passed
                // on.
                FeedList.this.majorRecyclerView.setLoadingType(1);
            }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress apiProgress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, Exception e) {
                AxxLog.d(TAG + " onShowEnd");
                Page<Feed> page = null;
                if (entity != null) {
                    page = entity.getData();
                }
                feedList.notifyLoadFinished(page, true, e);
            }
        }

        /**
         * Footer row. Binding it is what requests the next page while auto loading is on, so
         * scrolling to the end pages forward.
         */
        private class MoreDataHolder extends FeedMoreViewHolder {

            public MoreDataHolder(ViewGroup parent) {
                super(parent);
            }

            @Override
            public void update(final Object object) {
                // Enabled again on every bind, because tryLoadMore disables it in the no-more-data
                // state.
                itemView.setEnabled(true);
                if (FeedList.this.dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);

                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    // A tap turns auto loading back on and rebinds this same holder with the same
                    // object, which then reaches tryLoadMore.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedList.this.dataAdapter.setAutoLoading(true);
                            MoreDataHolder.this.update(object);
                        }
                    });
                }
            }

            /**
             * Three outcomes: a new page request was started; a request is already running
             * (ellipsis text); or nothing is running and there is no next page, so the row is
             * disabled with an end message.
             */
            private void tryLoadMore() {
                if (FeedList.this.loadNextPage()) {
                    getItemTip().setText("正在加载更多数据");
                } else {
                    if (dataLoader != null) {
                        getItemTip().setText("正在加载更多数据...");
                    } else {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }
    }

    /**
     * All request codes share onActivityResult, so this code must stay distinct from the avatar
     * codes 2 to 4.
     */
    private static final int REQUEST_CODE_REPORT_USER = 1;

    /**
     * Title bar. Its More button stays invisible until a user with a non-empty homepage link
     * arrives.
     */
    private class ZcoolBar extends ZcoolBarBackTitleMore implements ZcoolShare.ShareListener {

        private static final String TAG = ProfileMajorActivityForMeFragment.TAG + " ZcoolBar";

        private ZcoolShareHelper mZcoolShareHelper;
        private User user;

        public ZcoolBar(BaseFragment fragment) {
            super(fragment);
            getMore().setVisibility(View.INVISIBLE);
        }

        public void notifyDataSetChanged(User user, boolean isEnd) {
            // Only the first final user, arriving while no helper exists, is accepted, and its
            // homepage link decides sharing. If the link is empty the user is still stored, so
            // later calls, including the one after an avatar upload, skip this block and More
            // stays hidden.
            if (isEnd && this.user == null && mZcoolShareHelper == null) {
                this.user = user;
                String homePageLink = this.user.homePageLink;
                if(!Objects.isEmpty(homePageLink)){
                    mZcoolShareHelper = ZcoolShareHelper.createUserShare(user.name, user.face, homePageLink);
                    getMore().setVisibility(View.VISIBLE);
                }
            }
        }

        public void onResume() {
        }

        @Override
        protected void onZcoolBarMoreClick(View v) {
            super.onZcoolBarMoreClick(v);
            ZcoolShare3.createBuilder3(ProfileMajorActivityForMeFragment.this.getActivity(),
                    ProfileMajorActivityForMeFragment.this.getFragmentManager())
                    .setListener(this)
                    .show();
        }

        @Override
        public void onDismiss(ZcoolShare zcoolShare, boolean isCancel) {
            AxxLog.d(TAG + " onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onShareClick(ZcoolShare zcoolShare, int id) {
            AxxLog.d(TAG + " onShareClick id:" + id);
            switch (id) {
                case R.id.share_report:
                    // Reporting needs getLoginUserIdOrDirect to return a positive id. The first
                    // argument carries the last submitted report text, which is null before any
                    // report.
                    if (Utils.getLoginUserIdOrDirect() > 0) {
                        new SimpleReportImpl().showReport(tmpReportUserText, "请留下你的举报理由",
                                "举报TA", "举报", REQUEST_CODE_REPORT_USER);
                    }
                    break;
                default:
                    // Any other id goes to the share helper, which exists only when More was made
                    // visible.
                    if (mZcoolShareHelper != null) {
                        mZcoolShareHelper.start(ProfileMajorActivityForMeFragment.this.getActivity(), id);
                    }
                    break;
            }
        }

        /**
         * Adapts SimpleReportUtil to this fragment. Results return through the fragment's
         * onActivityResult under REQUEST_CODE_REPORT_USER, and the helper is given the child
         * fragment manager.
         */
        private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {
            @Override
            public Activity getActivity() {
                return ProfileMajorActivityForMeFragment.this.getActivity();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                ProfileMajorActivityForMeFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ProfileMajorActivityForMeFragment.this.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            protected FragmentManager getSupportFragmentManager() {
                return ProfileMajorActivityForMeFragment.this.getChildFragmentManager();
            }
        }
    }

    /**
     * Text from the last report screen result. It is sent in submitReportUser and passed again to
     * the next showReport.
     */
    private String tmpReportUserText;
    private SaveReportUserDataLoader saveReportUserDataLoader;

    private void submitReportUser() {
        AxxLog.d(TAG + " submitReportUser:" + tmpReportUserText);
        saveReportUserDataLoader = new SaveReportUserDataLoader(this);
        saveReportUserDataLoader.load(tmpReportUserText);
    }

    /**
     * Submits a report on the shown user. The end callback shows success, the server's status
     * description, or the default failure text when that description is empty.
     */
    private class SaveReportUserDataLoader extends SimpleResponseListener<String> implements Available {

        private final ProfileMajorActivityForMeFragment fragment;

        public SaveReportUserDataLoader(ProfileMajorActivityForMeFragment fragment) {
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            ToastUtil.show("正在举报");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
            if (entity != null && entity.isOk()) {
                ToastUtil.show("举报成功");
            } else {
                String text = "举报失败";
                if(entity != null && !Objects.isEmpty(entity.getStatusDesc())){
                    text = entity.getStatusDesc();
                }
                ToastUtil.show(text);
            }
        }

        @Override
        public boolean isAvailable() {
            return fragment.saveReportUserDataLoader == this && fragment.isAvailable();
        }

        public void load(String reportContent) {
            int loginUserId = SessionManager.getInstance().getUserId();
            // Without a logged-in user it returns before any request is made, so neither callback
            // fires.
            if (loginUserId <= 0) {
                ToastUtil.show("需要登录");
                return;
            }

            ReportUserApi api = new ReportUserApi();
            api.setTargetUserId(specifyUserId);
            api.setContent(reportContent);
            api.execute(this, this);
        }
    }

    /**
     * These three codes drive the avatar chain in onActivityResult: take or select, then crop,
     * then upload.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO_AVATAR = 3;
    private static final int REQUEST_CODE_TAKE_PHOTO_AVATAR = 2;
    private static final int REQUEST_CODE_CROP_PHOTO_AVATAR = 4;

    private void selectPhotoAvatar() {
        Intent getAlbm = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbm.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbm.setType("image/*");
        startActivityForResult(getAlbm, REQUEST_CODE_SELECT_PHOTO_AVATAR);
    }

    private File fileAvatar;

    /**
     * The camera writes into a freshly created file through EXTRA_OUTPUT. fileAvatar is set only
     * after launch, and the result is accepted only if that file exists and is non-empty.
     */
    private void takePhotoAvatar() {
        File file = FileUtil.createEmptyDCIMFileQuietly(null);
        if (file == null) {
            ToastUtil.show("请确认sd卡已正确安装");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_AVATAR);
            fileAvatar = file;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REPORT_USER: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result reads the text and submits. A cancelled report screen does
                    // nothing.
                    tmpReportUserText = data.getStringExtra("text");
                    submitReportUser();
                }
                break;
            }
            case REQUEST_CODE_TAKE_PHOTO_AVATAR: {
                AxxLog.d(TAG + " onActivityResult 头像拍照 resultCode:" + resultCode);
                if (resultCode == Activity.RESULT_OK
                        && fileAvatar != null
                        && fileAvatar.exists() && fileAvatar.length() > 0) {
                    cropPhotoAvatar(Uri.fromFile(fileAvatar));
                }
                break;
            }
            case REQUEST_CODE_SELECT_PHOTO_AVATAR: {
                AxxLog.d(TAG + " onActivityResult 从相册选择头像 resultCode:" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // The picked content is copied into a new local DCIM file so that crop and
                    // upload can work on a file. Any exception while opening or copying is printed
                    // and swallowed, and the stream is closed in finally either way.
                    Uri uri = data.getData();
                    ContentResolver cr = getActivity().getContentResolver();
                    InputStream inputStream = null;
                    try {
                        inputStream = cr.openInputStream(uri);
                        File target = FileUtil.createEmptyDCIMFileQuietly(null);
                        if (target == null) {
                            ToastUtil.show("请确认sd卡已正确安装");
                        } else {
                            IoUtil.copy(inputStream, target, this, null);
                            // An empty or missing copy stops the chain here, and fileAvatar keeps
                            // its earlier value.
                            if (target.exists() && target.length() > 0) {
                                fileAvatar = target;
                                cropPhotoAvatar(Uri.fromFile(fileAvatar));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtil.close(inputStream);
                    }
                }
                break;
            }
            case REQUEST_CODE_CROP_PHOTO_AVATAR: {
                AxxLog.d(TAG + " onActivityResult 裁剪头像图片 resultCode:" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // Cropping wrote back to fileAvatar's uri, so the file logged here is the one
                    // uploaded.
                    AxxLog.d(TAG + " 上传头像 " + fileAvatar + ", " + SizeUtil.getHumanSizeFromByte(fileAvatar != null ? fileAvatar.length() : 0));
                    uploadAvatar();
                }
                break;
            }
            default: {
                // Codes outside the four above go to super and then to the share helper, when one
                // exists.
                super.onActivityResult(requestCode, resultCode, data);
                if (zcoolBar.mZcoolShareHelper != null) {
                    zcoolBar.mZcoolShareHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    private final String KEY_SEX = "json_sex_embedded";
    /**
     * Loaded once when the fragment is constructed and looked up by user.gender in getTip.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> sexMap = SimpleCategoryManager.getInstance().getMap(KEY_SEX);
    private UploadAvatarLoader uploadAvatarLoader;

    /**
     * Uploads the avatar file for the shown user. On success the returned user refreshes the page.
     * A failure that comes with an exception shows no toast here.
     */
    private class UploadAvatarLoader extends SimpleResponseListener<User> implements Available {

        public UploadAvatarLoader() {
            super(true, false, true);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            ToastUtil.show("正在上传头像");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception e) {
            if (entity != null && entity.isOk()) {
                ToastUtil.show("头像修改成功");
                onSaveSuccess(entity.getData());
            } else {
                if (e == null) {
                    String text = "头像上传失败";
                    if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                        text = entity.getStatusDesc();
                    }
                    ToastUtil.show(text);
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // Stops counting as available once a newer upload has replaced this loader in
            // uploadAvatarLoader.
            return uploadAvatarLoader == this && ProfileMajorActivityForMeFragment.this.isAvailable();
        }

        public void load(File file) {
            SaveAvatarApi api = new SaveAvatarApi();
            api.setUserId(specifyUserId);
            api.setAvatar(file);
            api.execute(this, this);
        }
    }

    /**
     * Requests the generic crop action with a 1:1 aspect ratio and a 500 by 500 output, since
     * Math.min(500, 500) is 500. Its output goes back to the input uri, which is the fileAvatar
     * file in both callers.
     */
    private void cropPhotoAvatar(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        int outputXY = Math.min(500, 500);
        intent.putExtra("outputX", outputXY);
        intent.putExtra("outputY", outputXY);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO_AVATAR);
    }

    private void uploadAvatar() {
        // Guards the case where the crop result arrives with no file recorded.
        if (fileAvatar == null) {
            ToastUtil.show("照片未找到");
            return;
        }

        uploadAvatarLoader = new UploadAvatarLoader();
        uploadAvatarLoader.load(fileAvatar);
    }

    private void onSaveSuccess(User user) {
        // Reuses the final-response path: the header and options update and the session is synced.
        // The bar ignores the user once it has stored an earlier one.
        notifyDataSetChanged(user, true);
    }
}
