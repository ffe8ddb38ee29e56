/*
 * Shows another user's profile: a header with avatar, name, tip line, honors and message/follow
 * actions, a row of option links, a paged list of that user's originals, and a toolbar whose more
 * menu offers share and report. The profile id comes from saved state or arguments, and every
 * piece reads it from specifyUserId. Each resume starts a fresh user-info load, whose result fans
 * out through notifyDataSetChanged to every Item and the bar; a null user resets them. Each loader
 * reports itself available only while it is still the instance stored in its owner's field and the
 * fragment is available, so replacing that field retires an older loader. The feed list pages
 * through results by itself, and its trailing "more" row starts each next-page load when bound.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxFragment;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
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
import com.milera.community.api.FollowApi;
import com.milera.community.api.OriginalsApi;
import com.milera.community.api.ReportUserApi;
import com.milera.community.api.UnfollowApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.BigImage;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.User;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.util.UnfollowUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListActivity;
import com.milera.thirdplatform.ZcoolEvent;
import com.milera.thirdplatform.ui.ZcoolShare;
import com.milera.thirdplatform.ui.ZcoolShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a profile that is not the viewer's own; its helpers (ZcoolBar, the Items, FeedList)
 * look up views in their constructors, so they are built in onViewCreated and dropped in
 * onDestroyView.
 */
public class ProfileMajorActivityForOtherFragment extends BaseFragment implements Extras
{
    private static final String TAG = "ProfileMajorActivityForOtherFragment";

    /**
     * Current user-info request; replaced on every onResume, and UserInfoDataLoader.isAvailable
     * compares itself against this field.
     */
    private UserInfoDataLoader userInfoDataLoader;
    private ZcoolBar zcoolBar;
    private List<Item> items;
    private FeedList feed;
    /**
     * Id of the profile being shown; stays 0 when neither saved state nor arguments carry
     * "user_id", and it is written back in onSaveInstanceState under the same key.
     */
    private int specifyUserId;
    /**
     * Last report text returned by the report screen; it is sent to the server and also passed
     * back as the first argument to showReport, so a repeated report starts from the previous
     * text.
     */
    private String tmpReportUserText;
    /**
     * Current report submission; SaveReportUserDataLoader.isAvailable checks identity against this
     * field.
     */
    private SaveReportUserDataLoader saveReportUserDataLoader;

    private final String KEY_SEX = "json_sex_embedded";
    /**
     * Gender categories fetched once per fragment instance with KEY_SEX; getTip looks up
     * user.gender in this map and leaves the gender out of the tip when there is no entry.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> sexMap = SimpleCategoryManager.getInstance().getMap(KEY_SEX);

    public ProfileMajorActivityForOtherFragment()
    {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.profile_major_activity_for_other_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes precedence over the arguments, so the id survives recreation even if
        // the arguments were changed.
        if(savedInstanceState != null)
        {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        }
        else
        {
            Bundle args = getArguments();
            if(args != null)
            {
                specifyUserId = args.getInt("user_id", 0);
            }
        }

        // The id is handed to Utils.requireNotLoginUser before any helper object is built.
        Utils.requireNotLoginUser(specifyUserId);

        // Order matters: these constructors resolve views through findViewByID, so they need the
        // inflated view, and FeedList's constructor also starts the first page load at once.
        zcoolBar = new ZcoolBar(this);
        items = new ArrayList<>();
        items.add(new ItemTitle());
        items.add(new ItemOptions());
        feed = new FeedList(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Helpers hold view references, so they are dropped with the view; onResume uses zcoolBar
        // and items again only after a new onViewCreated.
        zcoolBar = null;
        items = null;
        feed = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // When nobody is logged in the header and options are cleared through onReset, and the bar
        // call does nothing because isEnd is false; user info is still reloaded below.
        if(!SessionManager.getInstance().isLogin())
        {
            notifyDataSetChanged(null, false);
        }

        // A new loader replaces the field each time, so a response for an earlier resume no longer
        // counts as current.
        loadUserInfo();
        zcoolBar.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt("user_id", specifyUserId);
    }

    private void loadUserInfo()
    {
        userInfoDataLoader = new UserInfoDataLoader(this);
        userInfoDataLoader.load();
    }

    /**
     * A null user resets every Item and a non-null one updates them; isEnd is used only by the
     * bar, which reacts just to final data.
     */
    private void notifyDataSetChanged(User user, boolean isEnd)
    {
        for(Item item : items)
        {
            item.notifyDataSetChanged(user);
        }

        zcoolBar.notifyDataSetChanged(user, isEnd);
    }

    /**
     * Submits the text saved in tmpReportUserText; the loader checks login itself and toasts
     * instead of sending when there is no session user.
     */
    private void submitReportUser()
    {
        AxxLog.d("ProfileMajorActivityForOtherFragment submitReportUser:" + tmpReportUserText);

        saveReportUserDataLoader = new SaveReportUserDataLoader(this);
        saveReportUserDataLoader.load(tmpReportUserText);
    }

    /**
     * Request code for the report screen; it equals the literal 1 passed last to showReport in
     * ZcoolBar.onShareClick.
     */
    private static final int REQUEST_CODE_REPORT_USER = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A report result is handled here without calling super; any other code goes to super and
        // then to the share helper, which needs the result to finish a share started from the bar.
        switch (requestCode)
        {
            case REQUEST_CODE_REPORT_USER:
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    // The report screen returns its text under "text", and the request is
                    // submitted only on RESULT_OK, so a cancelled report leaves tmpReportUserText
                    // unchanged.
                    tmpReportUserText = data.getStringExtra("text");
                    submitReportUser();
                }

                break;
            }

            default:
            {
                super.onActivityResult(requestCode, resultCode, data);

                if(zcoolBar.mZcoolShareHelper != null)
                {
                    zcoolBar.mZcoolShareHelper.onActivityResult(requestCode, resultCode, data);
                }

                break;
            }
        }
    }

    /**
     * Sends a user report and shows its progress as toasts: one when the request starts and one
     * with the outcome when it ends.
     */
    private class SaveReportUserDataLoader extends SimpleResponseListener<String> implements Available
    {
        private final ProfileMajorActivityForOtherFragment fragment;

        public SaveReportUserDataLoader(ProfileMajorActivityForOtherFragment fragment)
        {
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse item, SimpleResponse<String> entity)
        {
            ToastUtil.show("正在举报");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse item, SimpleResponse<String> entity, Exception exception)
        {
            // On failure the server's status description is shown when a response entity exists;
            // with no entity at all the local fallback text is kept.
            if(entity != null && entity.isOk())
            {
                ToastUtil.show("举报成功");
            }
            else
            {
                String message = "举报失败";
                if(entity != null)
                {
                    message = entity.getStatusDesc();
                }

                ToastUtil.show(message);
            }
        }

        @Override
        public boolean isAvailable()
        {
            // True only while this is still the fragment's latest report loader and the fragment
            // is available.
            return fragment.saveReportUserDataLoader == this && fragment.isAvailable();
        }

        public void load(String reportContent)
        {
            // Requires a logged-in session user; the report targets the profile being viewed, not
            // the session user.
            int userId = SessionManager.getInstance().getUserId();
            if(userId <= 0)
            {
                ToastUtil.show("需要登录");
            }
            else
            {
                ReportUserApi api = new ReportUserApi();
                api.setTargetUserId(specifyUserId);
                api.setContent(reportContent);
                api.execute(this, this);
            }
        }
    }

    /**
     * Base for the header pieces: the final notifyDataSetChanged sends a null user to onReset and
     * anything else to onUpdate, and overrides call super so the user field stays in step.
     */
    private class Item
    {
        protected User user;

        public final void notifyDataSetChanged(User user)
        {
            if(user == null)
            {
                onReset();
            }
            else
            {
                onUpdate(user);
            }
        }

        protected void onReset()
        {
            user = null;
        }

        protected void onUpdate(User user)
        {
            this.user = user;
        }
    }

    /**
     * Header piece with avatar, name, tip line, honors, send-message button and follow toggle, all
     * bound in onUpdate and cleared in onReset.
     */
    private class ItemTitle extends Item
    {
        private static final String TAG = "ProfileMajorActivityForOtherFragment ItemTitle";

        private final View view = findViewByID(R.id.item_title);
        private final View avatarLayout = AxxFragment.findViewByID(view, R.id.avatar_layout);
        private final View recommendImage = AxxFragment.findViewByID(view, R.id.recommend_designer_image);
        private final TextView name = (TextView) AxxFragment.findViewByID(view, R.id.item_title_text);
        private final TextView tip = (TextView) AxxFragment.findViewByID(view, R.id.item_title_tip);
        /**
         * Honors are looked up from the fragment's whole view rather than inside item_title,
         * unlike the other fields here.
         */
        private final LinearLayout honors = (LinearLayout) ProfileMajorActivityForOtherFragment.this.findViewByID(R.id.honors);
        private final View sendMessage = AxxFragment.findViewByID(view, R.id.item_title_action_send_message);
        /**
         * Follow toggle: its selected state mirrors user.guanzhu, child 0 is shown when idle and
         * child 1 while a follow or unfollow request is pending.
         */
        private ViewGroup followOrNotGroup = (ViewGroup) AxxFragment.findViewByID(view, R.id.item_title_action_follow_or_not);
        /**
         * Non-null from the moment a follow toggle starts until its request ends or the unfollow
         * confirmation is cancelled; the click handler ignores taps while it is set.
         */
        private ReverseFollowStatusLoader reverseFollowStatusLoader;

        /**
         * Flips the follow state of one user: follows when guanzhu is false, asks for confirmation
         * and unfollows when it is true, then flips guanzhu locally on success.
         */
        private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available
        {
            private final ProfileMajorActivityForOtherFragment fragment;
            private User user;

            public ReverseFollowStatusLoader(ProfileMajorActivityForOtherFragment fragment)
            {
                super(true, false, true);
                this.fragment = fragment;
            }

            @Override
            public boolean isAvailable()
            {
                // Availability is tied to ItemTitle's field, so clearing it on cancel or end marks
                // this loader as no longer current.
                return ItemTitle.this.reverseFollowStatusLoader == this && fragment.isAvailable();
            }

            public void load(User user)
            {
                // The user object is kept so onShowEnd can flip guanzhu on the same instance that
                // the header and click handlers hold.
                this.user = user;

                if(user.guanzhu)
                {
                    unfollow(user.id);
                }
                else
                {
                    follow(user.id);
                }
            }

            private void follow(int userId)
            {
                FollowApi api = new FollowApi();
                api.setTargetUserId(userId);
                api.execute(ReverseFollowStatusLoader.this, ReverseFollowStatusLoader.this);
            }

            private void unfollow(final int userId)
            {
                // Nothing is sent until the user confirms; on cancel the loader field is cleared
                // so the next tap can start a new toggle.
                UnfollowUtil.unfollowConfirm(ProfileMajorActivityForOtherFragment.this.getActivity(), new UnfollowUtil.UnfollowConfirmListener()
                {
                    @Override
                    public void onConfirmUnfollow()
                    {
                        UnfollowApi api = new UnfollowApi();
                        api.setTargetUserId(userId);
                        api.execute(ReverseFollowStatusLoader.this, ReverseFollowStatusLoader.this);
                    }

                    @Override
                    public void onConfirmCancel()
                    {
                        AxxLog.d("unfollow onConfirmCancel");
                        ItemTitle.this.reverseFollowStatusLoader = null;
                    }
                });
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity)
            {
                ItemTitle.this.showLoading();
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception exception)
            {
                // The field is cleared first, on success and failure alike, so a failed request
                // does not block later taps.
                ItemTitle.this.reverseFollowStatusLoader = null;
                ItemTitle.this.hideLoading();

                if(entity != null && entity.isOk())
                {
                    if(user != null)
                    {
                        // The state is flipped locally instead of reloading user info; pushing the
                        // user through the fragment with isEnd true rebinds every Item, which
                        // repaints the toggle's selected state.
                        user.guanzhu = !user.guanzhu;
                        fragment.notifyDataSetChanged(user, true);
                    }
                }
                else
                {
                    // The server's status description replaces the fallback text when a response
                    // entity exists.
                    String message = "操作失败";
                    if(entity != null)
                    {
                        message = entity.getStatusDesc();
                    }

                    ToastUtil.show(message);
                }
            }
        }

        public ItemTitle()
        {

        }

        /**
         * Clears images, text and click listeners so a logged-out or reset state shows no stale
         * data and no tap opens anything.
         */
        @Override
        public void onReset()
        {
            super.onReset();

            avatarLayout.setOnClickListener(null);
            recommendImage.setVisibility(View.GONE);
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), null);
            name.setText(null);
            tip.setText(null);
            Utils.updateOrResetHonors(honors, null);
            sendMessage.setOnClickListener(null);
            followOrNotGroup.setSelected(false);
            followOrNotGroup.setOnClickListener(null);
            hideLoading();
        }

        @Override
        public void onUpdate(final User user)
        {
            super.onUpdate(user);

            // The avatar tap opens the gallery with a single image: original_face when it is
            // non-empty, otherwise face, flagged as an avatar and opened at index 0.
            avatarLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#avatar_layout#view hd avatar");

                    BigImage bigImage = new BigImage();
                    bigImage.forAvatar = true;
                    bigImage.url = user.original_face;
                    if(Objects.isEmpty(user.original_face))
                    {
                        bigImage.url = user.face;
                    }

                    ArrayList<BigImage> images = new ArrayList<>();
                    images.add(bigImage);

                    Intent intent = new Intent(ProfileMajorActivityForOtherFragment.this.getActivity(), ImageGalleryActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("images", images);
                    ProfileMajorActivityForOtherFragment.this.startActivity(intent);
                }
            });
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), user.face, true);
            recommendImage.setVisibility(View.GONE);
            name.setText(user.name);
            tip.setText(getTip(user));
            Utils.updateOrResetHonors(honors, user.honors);
            sendMessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#sendMessage#chat activity");

                    // The chat screen opens only when Utils.getLoginUserIdOrDirect returns a
                    // positive id; the chat targets the profile user's id and name.
                    int userId = Utils.getLoginUserIdOrDirect();
                    if(userId > 0)
                    {
                        Intent intent = new Intent(ProfileMajorActivityForOtherFragment.this.getActivity(), ChatActivity.class);
                        intent.putExtra("user_id", user.id);
                        intent.putExtra("username", user.name);
                        ProfileMajorActivityForOtherFragment.this.startActivity(intent);
                    }
                }
            });
            followOrNotGroup.setVisibility(View.VISIBLE);
            followOrNotGroup.setSelected(user.guanzhu);
            followOrNotGroup.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#followOrNotGroup#guanzhu#"+user.guanzhu);

                    // A toggle starts only with a positive login id and when no toggle is already
                    // pending, so double taps during a request or confirmation do nothing.
                    int userId = Utils.getLoginUserIdOrDirect();
                    if(userId > 0)
                    {
                        if(reverseFollowStatusLoader == null)
                        {
                            reverseFollowStatus(user);
                        }
                    }
                }
            });

            // onUpdate can run while a toggle is pending, for example after a resume reload, so
            // the spinner state is restored from the loader field instead of always being hidden.
            if(reverseFollowStatusLoader == null)
            {
                hideLoading();
            }
            else
            {
                showLoading();
            }
        }

        /**
         * Relies on followOrNotGroup having at least two children: child 0 is the idle content and
         * child 1 the loading indicator.
         */
        private void showLoading()
        {
            followOrNotGroup.getChildAt(0).setVisibility(View.GONE);
            followOrNotGroup.getChildAt(1).setVisibility(View.VISIBLE);
        }

        private void hideLoading()
        {
            followOrNotGroup.getChildAt(0).setVisibility(View.VISIBLE);
            followOrNotGroup.getChildAt(1).setVisibility(View.GONE);
        }

        /**
         * Builds the tip from gender, city, profession, popularity and fan count, skipping any
         * piece that is missing or not positive. Each piece gets a "·" prefix, and the first
         * character is then cut off. For example, with only a city whose parent is found and
         * fans_count 35, the builder holds "·" + parent name + "·35粉丝", and the result drops the
         * leading dot. With no pieces it returns null.
         */
        private String getTip(User user)
        {
            boolean availableSex = false;
            SimpleCategory sex = sexMap.get(user.gender);
            String sexName = null;
            if(sex != null)
            {
                availableSex = true;
                sexName = sex.name;
            }

            boolean availableCity = false;
            String cityName = null;
            if(user.city > 0)
            {
                ZcoolCityManager.CityItem cityItem = ZcoolCityManager.getInstance().getCity(user.city);
                if(cityItem != null)
                {
                    availableCity = true;
                    cityName = cityItem.name;

                    // A city with a positive parentId is shown by its parent's name; if the parent
                    // lookup fails, the city's own name is kept.
                    if(cityItem.parentId > 0)
                    {
                        cityItem = ZcoolCityManager.getInstance().getCity(cityItem.parentId);
                        if(cityItem != null)
                        {
                            cityName = cityItem.name;
                        }
                    }
                }
            }

            boolean availableProfession = false;
            String professionName = null;
            if(user.profession > 0)
            {
                DesignerProfession designerProfession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(user.profession);
                if(designerProfession != null)
                {
                    availableProfession = true;
                    professionName = designerProfession.name;
                }
            }

            boolean availablePopu = false;
            String popu = null;
            // Zero or negative popularity and fan counts are left out rather than shown as "0".
            if(user.popularity > 0)
            {
                availablePopu = true;
                popu = String.valueOf(user.popularity) + "人气";
            }

            boolean availableFans = false;
            String fans = null;
            if(user.fans_count > 0)
            {
                availableFans = true;
                fans = String.valueOf(user.fans_count) + "粉丝";
            }

            StringBuilder builder = new StringBuilder();

            if(availableSex)
            {
                builder.append("·").append(sexName);
            }
            if(availableCity)
            {
                builder.append("·").append(cityName);
            }
            if(availableProfession)
            {
                builder.append("·").append(professionName);
            }
            if(availablePopu)
            {
                builder.append("·").append(popu);
            }
            if(availableFans)
            {
                builder.append("·").append(fans);
            }

            return builder.length() > 0 ? builder.substring(1) : null;
        }

        /**
         * The session user id is passed to Utils.requireValidUser first. The field is assigned
         * before load because the unfollow cancel path and isAvailable both refer to it.
         */
        private void reverseFollowStatus(User user)
        {
            Utils.requireValidUser(SessionManager.getInstance().getUserId());

            reverseFollowStatusLoader = new ReverseFollowStatusLoader(ProfileMajorActivityForOtherFragment.this);
            reverseFollowStatusLoader.load(user);
        }
    }

    /**
     * Row of profile options. The original option is marked selected in the constructor and gets
     * no listener here; detail, likes and life get listeners only once a user is loaded, and lose
     * them on reset.
     */
    private class ItemOptions extends Item
    {
        private static final String TAG = "ProfileMajorActivityForOtherFragment ItemOptions";

        private View view = findViewByID(R.id.item_options);
        private View optionOriginal = AxxFragment.findViewByID(view, R.id.item_option_original);
        private View optionDetail = AxxFragment.findViewByID(view, R.id.item_option_detail);
        private View optionLikes = AxxFragment.findViewByID(view, R.id.item_option_like);
        private View mOptionLife = AxxFragment.findViewByID(view, R.id.item_option_life);

        public ItemOptions()
        {
            optionOriginal.setSelected(true);
            optionDetail.setSelected(false);
            optionLikes.setSelected(false);
            mOptionLife.setSelected(false);
        }

        @Override
        protected void onReset()
        {
            super.onReset();

            optionDetail.setOnClickListener(null);
            optionLikes.setOnClickListener(null);
            mOptionLife.setOnClickListener(null);
        }

        @Override
        protected void onUpdate(final User user)
        {
            super.onUpdate(user);

            // Detail and likes open their screens for the loaded user's id; life goes through
            // LifeProfileListActivity.start with the same id.
            optionDetail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#optionDetail");

                    Intent intent = new Intent(ProfileMajorActivityForOtherFragment.this.getActivity(), ProfileDetailActivity.class);
                    intent.putExtra("user_id", user.id);
                    ProfileMajorActivityForOtherFragment.this.startActivity(intent);
                }
            });
            optionLikes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#optionLikes");

                    Intent intent = new Intent(ProfileMajorActivityForOtherFragment.this.getActivity(), LikesActivity.class);
                    intent.putExtra("user_id", user.id);
                    ProfileMajorActivityForOtherFragment.this.startActivity(intent);
                }
            });
            mOptionLife.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LifeProfileListActivity.start(ProfileMajorActivityForOtherFragment.this.getActivity(), user.id);
                }
            });
        }
    }

    /**
     * Loads the profile user by specifyUserId. Usable data in the start callback is pushed as
     * provisional (isEnd false), and data in the end callback as final, which is what lets the bar
     * set up sharing.
     */
    private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available
    {
        private final ProfileMajorActivityForOtherFragment fragment;

        public UserInfoDataLoader(ProfileMajorActivityForOtherFragment fragment)
        {
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable()
        {
            // True only while this is the fragment's latest user-info loader and the fragment is
            // available.
            return fragment.userInfoDataLoader == this && fragment.isAvailable();
        }

        public void load()
        {
            int userId = fragment.specifyUserId;
            AxxLog.d(TAG + " load UserInfoDataLoader userId:" + userId);

            UserInfoApi api = new UserInfoApi();
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse item, SimpleResponse<User> entity)
        {
            // Only a response that is not null and reports ok is applied; otherwise the header
            // keeps what it showed before.
            if(entity != null && entity.isOk())
            {
                User data = entity.getData();
                fragment.notifyDataSetChanged(data, false);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse item, SimpleResponse<User> entity, Exception exception)
        {
            if(entity != null && entity.isOk())
            {
                User data = entity.getData();
                fragment.notifyDataSetChanged(data, true);
            }
        }
    }

    /**
     * Title bar whose more button stays invisible until final user data with a non-empty
     * homePageLink arrives; that button opens a share sheet that also offers a report entry.
     */
    private class ZcoolBar extends ZcoolBarBackTitleMore implements ZcoolShare.ShareListener
    {
        private static final String TAG = "ProfileMajorActivityForOtherFragment ZcoolBar";

        private User user;
        /**
         * Created at most once per bar; onActivityResult forwards results to it when it exists.
         */
        private ZcoolShareHelper mZcoolShareHelper;

        /**
         * Adapts the report helper to this fragment: started screens return to this fragment's
         * onActivityResult, and dialogs use the child fragment manager.
         */
        private class SimpleReportImpl extends SimpleReportUtil.SimpleReport
        {
            @Override
            public Activity getActivity()
            {
                return ProfileMajorActivityForOtherFragment.this.getActivity();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode)
            {
                ProfileMajorActivityForOtherFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                ProfileMajorActivityForOtherFragment.this.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            protected FragmentManager getSupportFragmentManager()
            {
                return ProfileMajorActivityForOtherFragment.this.getChildFragmentManager();
            }
        }

        /**
         * The more button starts invisible rather than gone, so the bar keeps its layout space
         * until sharing becomes possible.
         */
        public ZcoolBar(BaseFragment activity)
        {
            super(activity);

            getMore().setVisibility(View.INVISIBLE);
        }

        public void notifyDataSetChanged(User user, boolean isEnd)
        {
            // Only the first final user is taken. Once this.user is set, later updates, including
            // the one after a follow toggle, change nothing. If that first user has no
            // homePageLink, the user is still stored, so the more button stays hidden for this
            // bar.
            if(isEnd && this.user == null && mZcoolShareHelper == null)
            {
                this.user = user;

                String homePageLink = this.user.homePageLink;
                if(!Objects.isEmpty(homePageLink))
                {
                    mZcoolShareHelper = ZcoolShareHelper.createUserShare(user.name, user.face, homePageLink);
                    getMore().setVisibility(View.VISIBLE);
                }
            }
        }

        public void onResume()
        {

        }

        @Override
        protected void onZcoolBarMoreClick(View more)
        {
            super.onZcoolBarMoreClick(more);

            // The share sheet reports its clicks back to this bar through onShareClick and
            // onDismiss.
            ZcoolShare.createBuilder(ProfileMajorActivityForOtherFragment.this.getActivity(), ProfileMajorActivityForOtherFragment.this.getFragmentManager())
                    .setListener(this)
                    .show();
        }

        @Override
        public void onDismiss(ZcoolShare zcoolShare, boolean isCancel)
        {
            AxxLog.d(TAG + " onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onShareClick(ZcoolShare zcoolShare, int id)
        {
            AxxLog.d(TAG + " onShareClick id:" + id);

            // The report entry needs a positive login id; any other id is passed to the share
            // helper, and nothing happens when no helper was created.
            switch(id)
            {
                case R.id.share_report:
                {
                    int userId = Utils.getLoginUserIdOrDirect();
                    if(userId > 0)
                    {
                        // The report form is prefilled with the previously submitted text, which
                        // is null before the first report.
                        new SimpleReportImpl().showReport(tmpReportUserText, "请留下你的举报理由", "举报TA", "举报", 1);
                    }

                    break;
                }

                default:
                {
                    if(mZcoolShareHelper != null)
                    {
                        mZcoolShareHelper.start(ProfileMajorActivityForOtherFragment.this.getActivity(), id);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Paged list of the profile user's originals. dataLoader is non-null while a request is
     * outstanding; it serves as the busy flag for loadNextPage and as the identity checked by
     * DataLoader.isAvailable.
     */
    private class FeedList
    {
        private TextView totalText;
        private MajorRecyclerView majorRecyclerView;
        private DataLoader dataLoader;
        private DataAdapter dataAdapter;
        private View totalContainer;

        /**
         * Resolves the total counter from the fragment view, wires pull-to-refresh to reloadData,
         * and requests page 1 at once.
         */
        public FeedList(BaseFragment fragment)
        {
            totalContainer = fragment.findViewByID(R.id.item_total_container);
            totalText = (TextView) AxxFragment.findViewByID(totalContainer, R.id.item_total_text);
            majorRecyclerView = new MajorRecyclerView(fragment);
            majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    reloadData();
                }
            });

            dataAdapter = new DataAdapter();
            majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
            reloadData();
        }

        /**
         * Restarts from page 1 whatever is in flight: replacing dataLoader retires the old
         * request, and auto loading is switched back on so the more row pages again.
         */
        private void reloadData()
        {
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        }

        /**
         * Starts the next page only when idle and more pages remain; for example, at pageNo 2 of
         * totalPage 3 it requests page 3 and returns true, and at pageNo 3 it returns false.
         */
        private boolean loadNextPage()
        {
            boolean loaded = false;
            if(dataLoader == null && dataAdapter.hasNextPage())
            {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                loaded = true;
            }

            return loaded;
        }

        /**
         * Applies one response: the loading panel type comes from the data and exception, a final
         * call clears the busy loader, and a page of data either replaces the list (page 1) or is
         * appended (later pages).
         */
        private void notifyLoadFinished(Page<Feed> data, boolean isEnd, Exception exception)
        {
            majorRecyclerView.setLoadingType(
                    MajorLoadingTypeUtil.from(data, exception),
                    new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder()
                    {
                        @Override
                        public View buildInflateEmpty(ViewGroup inflatable, MajorRecyclerView.TipPanel tipPanel)
                        {
                            // The empty-state panel is built but kept invisible, so an empty list
                            // shows no empty-state view.
                            View view = super.buildInflateEmpty(inflatable, tipPanel);
                            view.setVisibility(View.INVISIBLE);
                            return view;
                        }

                        @Override
                        protected void onReloadData()
                        {
                            // Reloading from the tip panel restarts the list at page 1, the same
                            // as pull-to-refresh.
                            super.onReloadData();
                            FeedList.this.reloadData();
                        }
                    }
            );

            // Only the final callback frees the loader, so early page-1 data does not let
            // loadNextPage start a second request for the same load.
            if(isEnd)
            {
                dataLoader = null;
            }

            if(data != null)
            {
                // The server's page size must match the adapter's fixed size of 20, or the page
                // arithmetic below would go wrong.
                Objects.requireTrue(dataAdapter.getPageSize() == data.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + data.pageSize + "]");
                totalText.setText(getResources().getString(R.string.profile_major_activity_for_me_fragment_total_text, String.valueOf(data.totalCount)));
                dataAdapter.setTotalPage(data.totalPages);

                // Page 1 replaces the list, so a refresh drops everything loaded before; the early
                // and final callbacks for page 1 both replace it, so it is not duplicated.
                if(data.pageNo == 1)
                {
                    dataAdapter.setPageNo(data.pageNo);
                    dataAdapter.setData(data.info);
                }
                else
                {
                    // Later pages must follow on directly: with the adapter at page 2, a response
                    // for page 3 is appended, while a repeated page 2 fails the check.
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == data.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + data.pageNo + "]");
                    dataAdapter.setPageNo(data.pageNo);
                    dataAdapter.appendData(data.info);
                }
            }
            else
            {
                // With no data (error or empty response), auto loading is turned off, so the more
                // row shows a tap-to-load prompt instead of starting a new request each time it is
                // bound.
                dataAdapter.setAutoLoading(false);
            }

            dataAdapter.notifyDataSetChanged();
        }

        /**
         * One request for one page: each instance may be loaded once, and a new instance is made
         * for every page and refresh.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available
        {
            private final FeedList feedList;
            private boolean execute;

            public DataLoader(FeedList feedList)
            {
                super(true, true, true);
                this.feedList = feedList;
            }

            @Override
            public boolean isAvailable()
            {
                // True only while this is the list's current loader and the fragment is available.
                return feedList.dataLoader == this && ProfileMajorActivityForOtherFragment.this.isAvailable();
            }

            public void load(int pageSize, int pageNo)
            {
                // Guards against reusing an instance; loading a second page needs a new
                // DataLoader.
                Objects.requireTrue(!execute, "already execute");
                execute = true;

                OriginalsApi api = new OriginalsApi();
                api.setPageInfo(pageSize, pageNo);
                api.setUserId(specifyUserId);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse item, SimpleResponse<Page<Feed>> entity)
            {
                AxxLog.d(TAG + " onShowStart");

                // Early data is passed on only for page 1, which replaces the list. A later page
                // waits for the final callback so it is appended once.
                if(entity != null && entity.isOk() && (entity.getData() == null || entity.getData().pageNo == 1))
                {
                    feedList.notifyLoadFinished(entity.getData(), false, null);
                }

                majorRecyclerView.setLoadingType(1);
            }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse item, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress)
            {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse item, SimpleResponse<Page<Feed>> entity, Exception exception)
            {
                AxxLog.d(TAG + " onShowEnd");

                // A missing entity gives null data, which turns auto loading off and lets the
                // exception decide the panel state.
                Page<Feed> data = null;
                if(entity != null)
                {
                    data = entity.getData();
                }

                feedList.notifyLoadFinished(data, true, exception);
            }
        }

        /**
         * Holds the loaded feeds plus one trailing "more" row, and tracks paging: the last applied
         * pageNo, the server's totalPage and a fixed pageSize.
         */
        private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            /**
             * Three view types: article, work and the trailing more row, numbered 1, 2 and 3.
             */
            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = TYPE_ITEM_ARTICLE + 1;
            private static final int TYPE_MORE = TYPE_ITEM_WORK + 1;

            private List<Feed> items;
            private boolean autoLoading = true;
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public void setTotalPage(int totalPage)
            {
                this.totalPage = totalPage;
            }

            public boolean hasNextPage()
            {
                return pageNo < totalPage;
            }

            public int getPageSize()
            {
                return pageSize;
            }

            public int getPageNo()
            {
                return pageNo;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                ViewHolderWrapper holder;

                switch (viewType)
                {
                    case TYPE_ITEM_ARTICLE:
                    {
                        holder = new FeedArticleViewHolder(parent);
                        break;
                    }

                    case TYPE_ITEM_WORK:
                    {
                        holder = new FeedWorkViewHolder(parent);
                        break;
                    }

                    case TYPE_MORE:
                    {
                        holder = new MoreDataHolder(parent);
                        break;
                    }

                    default:
                    {
                        throw new IllegalArgumentException("unknown view type " + viewType);
                    }
                }

                return holder;
            }

            /**
             * Each holder from onCreateViewHolder is cast to Updatable; the more row is updated
             * with null, because getItem returns null at that position.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                ((Updatable) holder).update(getItem(position));
            }

            public void setAutoLoading(boolean autoLoading)
            {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading()
            {
                return autoLoading;
            }

            /**
             * The list object from the page-1 response is kept as is, so later appendData calls
             * add to that same list.
             */
            public void setData(List<Feed> items)
            {
                this.items = items;
            }

            /**
             * Appending with no list yet takes the incoming list; a null incoming page leaves the
             * current items unchanged.
             */
            public void appendData(List<Feed> items)
            {
                if(this.items == null)
                {
                    this.items = items;
                }
                else
                {
                    if(items != null)
                    {
                        this.items.addAll(items);
                    }
                }
            }

            public void setPageNo(int pageNo)
            {
                this.pageNo = pageNo;
            }

            @Override
            public int getItemCount()
            {
                // An empty or null list shows no rows at all, not even the more row; otherwise the
                // more row is added after the feeds, so 20 feeds give 21 rows with the more row at
                // position 20.
                return Objects.isEmpty(items) ? 0 : (items.size() + 1);
            }

            private Feed getItem(int position)
            {
                // 最后一个是 more
                return position == items.size() ? null : items.get(position);
            }

            @Override
            public int getItemViewType(int position)
            {
                int type;

                // The last position is always the more row; any other feed with objectType 8 uses
                // the article holder and everything else, including a null item, uses the work
                // holder.
                if(position == getItemCount() - 1)
                {
                    type = TYPE_MORE;
                }
                else
                {
                    Feed item = getItem(position);
                    type = item != null && item.objectType == 8 ? TYPE_ITEM_ARTICLE : TYPE_ITEM_WORK;
                }

                return type;
            }
        }

        /**
         * Footer row that drives paging. When auto loading is on, binding it tries to load the
         * next page; when it is off, it waits for a tap, which turns auto loading back on and
         * rebinds this row.
         */
        private class MoreDataHolder extends FeedMoreViewHolder
        {
            public MoreDataHolder(ViewGroup parent)
            {
                super(parent);
            }

            @Override
            public void update(final Object object)
            {
                // Holders are recycled and the "no more data" state disables the row, so it is
                // re-enabled on every bind before its state is decided again.
                itemView.setEnabled(true);

                if(dataAdapter.isAutoLoading())
                {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                }
                else
                {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // This listener is set only when auto loading is off, so a tap while
                            // auto loading is on breaks that rule.
                            Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
                            dataAdapter.setAutoLoading(true);
                            MoreDataHolder.this.update(object);
                        }
                    });
                }
            }

            /**
             * Shows one of three states: a new page load just started, a load already in flight
             * (dataLoader still set), or no pages left, in which case the row is disabled.
             */
            private void tryLoadMore()
            {
                if(loadNextPage())
                {
                    getItemTip().setText("正在加载更多数据");
                }
                else
                {
                    if(dataLoader != null)
                    {
                        getItemTip().setText("正在加载更多数据...");
                    }
                    else
                    {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }
    }
}
