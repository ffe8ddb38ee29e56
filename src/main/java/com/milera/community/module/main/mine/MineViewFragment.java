/*
 * Shows the signed-in user's own page: avatar, name, honor icons, city and profession, four
 * counters, and a set of entries that open other screens. The fragment creates a MineViewProxy as
 * its view proxy, and showInitSuccessContentView builds a Content around the ViewData it receives.
 * Content inflates the layout, binds its views, wires each click and fills the fields from the
 * session user held in that ViewData. Later onUpdateContentViewIfChanged passes the proxy's
 * current ViewData to the Content, which resyncs the session overlay and refills. The fragment
 * holds a single Content at a time and closes it when it is replaced or the view is destroyed.
 */
package com.milera.community.module.main.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedHonor;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.LinkHelper;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.albumlistbuy.AlbumListBuyActivity;
import com.milera.community.module.ext.audiotip.AudioTipHelper;
import com.milera.community.module.ext.editor.session.setting.SettingActivity;
import com.milera.community.module.helpmore.HelpMoreActivity;
import com.milera.community.module.myliked.MyLikedActivity;
import com.milera.community.module.mymark.MyMarkActivity;
import com.milera.community.module.myobjects.MyObjectsActivity;
import com.milera.community.module.myteam.MyTeamActivity;
import com.milera.community.module.mywallet.MyWalletActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.qrcode.QrcodeActivity;
import com.milera.community.module.userfans.UserFansActivity;
import com.milera.community.module.userfollow.UserFollowActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.URLUtil;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MineViewFragment extends BaseViewFragment<MineViewProxy> implements MineView {

    @NonNull
    public static MineViewFragment newInstance() {
        // The Bundle is empty; nothing in this class reads arguments back.
        Bundle args = new Bundle();
        MineViewFragment fragment = new MineViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected MineViewProxy newDefaultViewProxy() {
        // Gives the proxy this fragment as its MineView.
        return new MineViewProxy(this);
    }

    /**
     * The single live Content; null before the first showInitSuccessContentView and again after
     * onDestroyView.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity,
                                              @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup contentContainerView,
                                              @NonNull DynamicViewData dynamicViewData) {
        // Any earlier Content is closed before a new one is built, so a repeated call does not
        // leave two alive; the cast assumes the proxy supplies MineViewProxy.ViewData, and any
        // other type throws ClassCastException.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentContainerView, (MineViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference after closing means later update calls find no Content and return
        // without touching destroyed views.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        MineViewProxy viewProxy = getDefaultViewProxy();
        // The proxy may be absent; with no proxy, no view data, or no Content yet, the update is
        // skipped.
        if (viewProxy == null) {
            return;
        }

        MineViewProxy.ViewData viewData = (MineViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            // The comparison against the stored data is done by the base helper, not here.
            mContent.compareAndSetViewData(viewData);
        }
    }

    /**
     * Owns one inflated copy of the layout and its bound views, and keeps the current ViewData in
     * the base helper's mViewData, which both the click handlers and fillContentInternal read.
     */
    class Content extends BaseViewFragment<MineViewProxy>.CompareViewDataContentViewHelper<MineViewProxy.ViewData> {

        @BindView(R.id.session_required_overlay)
        SessionRequiredOverlay mSessionRequiredOverlay;
        @BindView(R.id.user_profile)
        View mUserProfile;
        @BindView(R.id.user_extra_info)
        View mUserExtraInfo;
        @BindView(R.id.avatar)
        ViewGroup mAvatar;
        @BindView(R.id.item_company_user_flag)
        View mItemCompanyUserFlag;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.honors)
        ViewGroup mHonors;
        @BindView(R.id.none_honors_space)
        View mNoneHonorsSpace;
        @BindView(R.id.city_profession)
        TextView mCityProfession;
        @BindView(R.id.item_popularity_pan)
        View mItemPopularityPan;
        @BindView(R.id.popularity_count)
        TextView mPopularityCount;
        @BindView(R.id.item_score_pan)
        View mItemScorePan;
        @BindView(R.id.score)
        TextView mScore;
        @BindView(R.id.item_fans_pan)
        View mItemFansPan;
        @BindView(R.id.fans_count)
        TextView mFansCount;
        @BindView(R.id.item_follow_pan)
        View mItemFollowPan;
        @BindView(R.id.follow_count)
        TextView mFollowCount;
        @BindView(R.id.my_product)
        View mMyProduct;
        @BindView(R.id.my_mark)
        View mMyMark;
        @BindView(R.id.my_liked)
        View mMyLiked;
        @BindView(R.id.my_team)
        View mMyTeam;
        @BindView(R.id.my_audio)
        View mMyAudio;
        @BindView(R.id.my_audio_tip)
        View mMyAudioTip;
        @BindView(R.id.my_purse)
        View mMyPurse;
        @BindView(R.id.my_qrcode)
        View mMyQrcode;
        @BindView(R.id.help_more)
        View mHelpMore;
        @BindView(R.id.setting)
        View mSetting;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup contentContainerView,
                       @NonNull MineViewProxy.ViewData viewData) {
            // mRootView comes from the base constructor and must exist before binding; a missing
            // id makes bind throw.
            super(activity, inflater, contentContainerView, R.layout.zcool_module_main_mine_view, viewData);
            ButterKnife.bind(this, mRootView);
            // The handlers read view data through this reference when clicked, so they see data
            // swapped in by later updates rather than only what the constructor received.
            Content content = this;
            ViewUtil.onClick(mUserProfile, v -> {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                // The session user can be null in the view data, in which case the click is only
                // logged.
                TrustedUser user = content.mViewData.session.user;
                if (user == null) {
                    Timber.e("profile click with session miss");
                    return;
                }
                startActivity(ProfileActivity.startIntent(fragmentActivity, user.id));
            });
            ViewUtil.onClick(mItemPopularityPan, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                int sessionUserId = SessionManager.getInstance().getSessionUserId();
                // An id of zero or less means no session; SessionFilter is called instead and no
                // link is opened.
                if (sessionUserId <= 0) {
                    SessionFilter.filter(safeActivity);
                    return;
                }

                // For a session user 42 this puts an id parameter of 42 onto the trend page link
                // before it is opened.
                Map<String, Object> loadInfo = new HashMap<>();
                loadInfo.put("id", sessionUserId);
                LinkHelper.tryOpenZcoolBrowserLink(URLUtil.appendParams(
                        ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_TREND,
                        loadInfo), false, true);
            });
            ViewUtil.onClick(mItemScorePan, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                // Unlike the popularity, fans and follow entries, the score page opens without any
                // session check.
                LinkHelper.tryOpenZcoolBrowserLink(ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_SCORE,
                        false, true);
            });
            ViewUtil.onClick(mItemFansPan, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                // Here SessionFilter decides: a true result ends the click, otherwise the session
                // user id is read while building the intent.
                if (SessionFilter.filter(safeActivity)) {
                    return;
                }

                safeActivity.startActivity(UserFansActivity.startIntent(safeActivity,
                        SessionManager.getInstance().getSessionUserId()));
            });
            ViewUtil.onClick(mItemFollowPan, view -> {
                Activity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                // Same rule as the popularity entry: a non-positive id goes to SessionFilter
                // instead of opening the list.
                int sessionUserId = SessionManager.getInstance().getSessionUserId();
                if (sessionUserId <= 0) {
                    SessionFilter.filter(safeActivity);
                    return;
                }

                safeActivity.startActivity(UserFollowActivity.startIntent(safeActivity,
                        sessionUserId));
            });

            ViewUtil.onClick(mMyProduct, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // Started through the fragment's startActivity, whereas the fans, follow, QR code
                // and help entries call the activity's.
                startActivity(MyObjectsActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mMyMark, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                startActivity(MyMarkActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mMyLiked, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                startActivity(MyLikedActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mMyTeam, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                startActivity(MyTeamActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mMyAudio, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                startActivity(AlbumListBuyActivity.startIntent(safeActivity));

                // mark the audio tip as seen once the album list has been opened
                Threads.postUi(() -> {
                    // The 100 ms delay can outlive the fragment's attachment, so marking is
                    // skipped if it has left its activity.
                    if (getActivity() != null) {
                        AudioTipHelper.setMineAudioTipShown();
                    }
                }, 100);
            });
            // Binding the tip view is deferred by 100 ms and skipped if the fragment has detached
            // by then; until it runs the tip view stays as the layout inflated it.
            Threads.postUi(() -> {
                if (getActivity() != null) {
                    AudioTipHelper.bindMineAudioTipView(content.mMyAudioTip);
                }
            }, 100);
            ViewUtil.onClick(mMyPurse, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                startActivity(MyWalletActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mMyQrcode, view -> {
                Activity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                safeActivity.startActivity(QrcodeActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mHelpMore, view -> {
                Activity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                safeActivity.startActivity(HelpMoreActivity.startIntent(safeActivity));
            });
            ViewUtil.onClick(mSetting, view -> {
                FragmentActivity safeActivity = getActivity();
                if (safeActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                startActivity(SettingActivity.startIntent(safeActivity));
            });

            // Runs last so the first fill happens with every view bound and every handler in
            // place.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            // The session overlay is synced first, then the user fields are refilled from the new
            // mViewData.
            mSessionRequiredOverlay.sync();

            fillContentInternal();
        }

        private void fillContentInternal() {
            TrustedUser user = mViewData.session.user;
            // With no session user nothing is written, and the views keep whatever the previous
            // fill set.
            if (user == null) {
                Timber.v("session miss");
                return;
            }
            DraweeViewHelper.setImageURI(mAvatar,
                    user.avatarThumb,
                    ImageSize.AVATAR_LARGE_WIDTH,
                    ImageSize.AVATAR_LARGE_HEIGHT);
            // A type above zero shows the flag; zero or below hides it with GONE so it takes no
            // space.
            if (user.type > 0) {
                mItemCompanyUserFlag.setVisibility(View.VISIBLE);
            } else {
                mItemCompanyUserFlag.setVisibility(View.GONE);
            }
            mName.setText(user.name);
            // Exactly one of the honors row and its spacer is visible, chosen by whether any icon
            // was added.
            if (inflateHonors(mHonors, user)) {
                mHonors.setVisibility(View.VISIBLE);
                mNoneHonorsSpace.setVisibility(View.GONE);
            } else {
                mHonors.setVisibility(View.GONE);
                mNoneHonorsSpace.setVisibility(View.VISIBLE);
            }
            mCityProfession.setText(user.getStandardCityProfessionIndustryFormatText());
            // Each counter is shortened by NumberUtil.formatShort before display.
            mPopularityCount.setText(NumberUtil.formatShort(user.popularityCount));
            mScore.setText(NumberUtil.formatShort(user.score));
            mFansCount.setText(NumberUtil.formatShort(user.fansCount));
            mFollowCount.setText(NumberUtil.formatShort(user.followCount));
        }

        /**
         * Rebuilds the honor icons for the user and returns true only if at least one was added.
         */
        private boolean inflateHonors(ViewGroup honorsContainer, @NonNull TrustedUser user) {
            // Cleared first so a refill never stacks icons onto the previous set, even on the
            // paths that then return false.
            honorsContainer.removeAllViews();

            FragmentActivity activity = getActivity();
            // When detached, the container is left empty and false comes back, which hides the
            // honors row.
            if (activity == null) {
                return false;
            }
            boolean hasHonors = false;
            // A null or empty honors list leaves hasHonors false.
            if (user.honors != null) {
                for (TrustedHonor itemHonor : user.honors) {
                    // attachToRoot is false so the item gets the container's layout params but is
                    // added explicitly below.
                    View view = mInflater.inflate(R.layout.zcool_common_honor_item_view, honorsContainer, false);
                    DraweeViewHelper.setImageURI((SimpleDraweeView) ViewUtil.findViewById(view, R.id.simple_drawee_view),
                            itemHonor.image,
                            ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
                    // Each listener captures its own itemHonor, so a click opens that honor's
                    // link.
                    ViewUtil.onClick(view, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // VdsAgent.onClick is told about the click before the honor's linkUrl
                            // is opened.
                            VdsAgent.onClick(this, v);
                            LinkHelper.tryOpenLink(itemHonor.linkUrl);
                        }
                    });
                    honorsContainer.addView(view);
                    hasHonors = true;
                }
            }
            return hasHonors;
        }

    }

}
