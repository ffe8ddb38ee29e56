/*
 * Pairs one list row's payload with an int type code and a map of named extras, and turns a type
 * code into the view holder that renders such a row. A caller builds an instance from one of the
 * HOLDER_TYPE_ codes and a payload object, may attach extras under string keys, and reads both
 * back through generic getters that cast without checking. The static createViewHolder switches on
 * a type code and constructs a fresh holder, handing it the fragment, adapter, inflater and parent
 * unchanged; an unrecognised code yields null. Within this class the type code is the only link
 * between a row's data and the holder class chosen for it.
 */
package com.milera.community.render.self;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.viewholder.RenderJobViewHolder;
import com.milera.community.render.self.viewholder.RenderLifeViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfActiveViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumAdViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailAudioListTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailAudioListViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailCommentTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailCommentViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailCoverViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailDescViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumDetailTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumObjectBuyItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumObjectItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerAudioDescImgViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerAudioDescTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerControllerViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerCoverViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerSubTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfAlbumPlayerTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfCommentMessageViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfCourseObjectItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverActiveListPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverActiveListTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverAllLifeListTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverJobCardPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverJobCardTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverNearMoreViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverNearTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverSubItemsViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverTopListPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfDiscoverTopListTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfEmptySpaceItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfGuessUlikeTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfHelpMoreItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfHomeRecommendAlbumListViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfItemSearchAllMoreTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfItemSearchCountTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfItemSearchWordsTitleTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfItemTitleText2ViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfItemTitleTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfLifeItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfLifeMessageItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfLifeMyFollowSigninViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfLifeNewMessageHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfLocalWorkUploadViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeArticleCategoryLabelViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeHomeRecommendHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeMajorHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeStudyAlbumViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeStudyArticleHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeStudyCourseViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeStudyHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMainHomeStudyLabelHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMessageFansItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMessageLikedItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMessageNoticeItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMessageSystemItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMessageTeamItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyFollowActionTypeViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyFollowAddMoreUserViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyFollowSigninViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyObjectItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyObjectItemXArticleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfMyObjectItemXWorkViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectArticleExtraInfoViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectCommentViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectCommentsTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectContentItemImageViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectContentItemTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectContentItemVideoViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectContentSourceUrlViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectContentViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectCoverViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemHomeRecommendPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemSearchStyleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemStudyStyleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemXActiveViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemXArticleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemXArticleWithRecommendViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemXWorkViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectItemXWorkWithRecommendViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectTimeXCountViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectTitleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfObjectWorkExtraInfoViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfPermissionFailViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileDetailBasicViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileDetailDevicesViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileDetailLinksViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileDetailTagsViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileHomeHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileTeamDetailBasicViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileTeamDetailLinksViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfProfileTeamHomeHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfRelatedObjectItemsItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfRelatedObjectItemsViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfSearchSubTitleTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfSessionDeviceTextItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfSessionSchoolTextItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfSubTextViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfTeamPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfTopListItemLargeHolder;
import com.milera.community.render.self.viewholder.RenderSelfTopListItemNormalHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserListHeaderItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserListHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserMessageMineViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserMessageOtherViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserNearPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserObjectItemViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserObjectItemXArticleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserObjectItemXWorkViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserPreviewTimeSmallViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserPreviewViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserSearchStyleViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfUserSessionGuessViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfWalletHeaderViewHolder;
import com.milera.community.render.self.viewholder.RenderSelfWalletOrderItemViewHolder;
import com.milera.community.render.viewholder.RenderViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is a mutable value object for one row. Nothing here checks that the payload's
 * class suits the holder its type code selects, so the caller must pair payload and code
 * correctly.
 */
public class SelfViewHolderData {

    /**
     * The type codes form one contiguous block of 118 distinct values from -2117 up to -2000,
     * listed most negative first. A new code would take -2118 to keep the block contiguous.
     * Reusing an existing value would stop createViewHolder from compiling, because every code is
     * a case label there and Java rejects two labels with the same value in one switch.
     */
    public static final int HOLDER_TYPE_HELP_MORE_ITEM = -2117;
    public static final int HOLDER_TYPE_OBJECT_ITEM_X_ACTIVE = -2116;
    public static final int HOLDER_TYPE_USER_ITEM_PREVIEW_TIME_SMALL = -2115;
    public static final int HOLDER_TYPE_PROFILE_DETAIL_DEVICES = -2114;
    public static final int HOLDER_TYPE_ALBUM_AD = -2113;
    public static final int HOLDER_TYPE_HOME_RECOMMEND_ALBUM_LIST = -2112;
    public static final int HOLDER_TYPE_WALLET_ORDER_ITEM = -2111;
    public static final int HOLDER_TYPE_WALLET_HEADER = -2110;
    public static final int HOLDER_TYPE_ALBUM_OBJECT_BUY_ITEM = -2109;
    /**
     * Example: a row built as new SelfViewHolderData(HOLDER_TYPE_ALBUM_PLAYER_AUDIO_DESC_IMG,
     * payload) carries -2108, and createViewHolder(-2108, ...) returns a new
     * RenderSelfAlbumPlayerAudioDescImgViewHolder. Codes -2108 through -2103 each select a
     * different RenderSelfAlbumPlayer holder.
     */
    public static final int HOLDER_TYPE_ALBUM_PLAYER_AUDIO_DESC_IMG = -2108;
    public static final int HOLDER_TYPE_ALBUM_PLAYER_AUDIO_DESC_TEXT = -2107;
    public static final int HOLDER_TYPE_ALBUM_PLAYER_CONTROLLER = -2106;
    public static final int HOLDER_TYPE_ALBUM_PLAYER_COVER = -2105;
    public static final int HOLDER_TYPE_ALBUM_PLAYER_SUB_TITLE = -2104;
    public static final int HOLDER_TYPE_ALBUM_PLAYER_TITLE = -2103;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_COMMENT = -2102;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_COMMENT_TITLE = -2101;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_AUDIO_LIST = -2100;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_AUDIO_LIST_TITLE = -2099;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_DESC = -2098;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_TITLE = -2097;
    public static final int HOLDER_TYPE_ALBUM_DETAIL_COVER = -2096;
    public static final int HOLDER_TYPE_ALBUM_OBJECT_ITEM = -2095;
    /**
     * Despite the HEADER suffix, createViewHolder builds a RenderSelfMainHomeStudyAlbumViewHolder
     * for -2094, a class whose name has no Header in it. The switch, not the constant's name,
     * decides which holder a code gets.
     */
    public static final int HOLDER_TYPE_MAIN_HOME_STUDY_ALBUM_HEADER = -2094;
    public static final int HOLDER_TYPE_MAIN_HOME_STUDY_ARTICLE_HEADER = -2093;
    public static final int HOLDER_TYPE_MAIN_HOME_STUDY_HEADER = -2092;
    public static final int HOLDER_TYPE_MY_OBJECT_ITEM_X_ARTICLE = -2091;
    public static final int HOLDER_TYPE_MY_OBJECT_ITEM_X_WORK = -2090;
    public static final int HOLDER_TYPE_SEARCH_SUB_TITLE_TEXT = -2089;
    public static final int HOLDER_TYPE_GUESS_ULIKE_TITLE = -2088;
    public static final int HOLDER_TYPE_MAIN_HOME_HOME_RECOMMEND_HEADER = -2087;
    public static final int HOLDER_TYPE_USER_OBJECT_ITEM_X_WORK = -2086;
    public static final int HOLDER_TYPE_USER_OBJECT_ITEM_X_ARTICLE = -2085;
    public static final int HOLDER_TYPE_OBJECT_ITEM_X_WORK_WITH_RECOMMEND = -2084;
    public static final int HOLDER_TYPE_OBJECT_ITEM_X_ARTICLE_WITH_RECOMMEND = -2083;
    public static final int HOLDER_TYPE_USER_LIST_HEADER_ITEM = -2082;
    public static final int HOLDER_TYPE_USER_LIST_HEADER = -2081;
    public static final int HOLDER_TYPE_ITEM_TITLE_TEXT_2 = -2080;
    public static final int HOLDER_TYPE_OBJECT_ITEM_HOME_RECOMMEND_PREVIEW = -2079;
    public static final int HOLDER_TYPE_OBJECT_ITEM_X_WORK = -2078;
    public static final int HOLDER_TYPE_OBJECT_ITEM_X_ARTICLE = -2077;
    public static final int HOLDER_TYPE_OBJECT_ITEM_STUDY_STYLE = -2076;
    @Deprecated
    public static final int HOLDER_TYPE_MAIN_HOME_STUDY_LABEL_HEADER = -2075;
    public static final int HOLDER_TYPE_COURSE_OBJECT_ITEM = -2074;
    @Deprecated
    public static final int HOLDER_TYPE_MAIN_HOME_ARTICLE_CATEGORY_LABEL = -2073;
    public static final int HOLDER_TYPE_MAIN_HOME_STUDY_COURSE = -2072;
    public static final int HOLDER_TYPE_MAIN_HOME_MAJOR_HEADER = -2071;
    public static final int HOLDER_TYPE_DISCOVER_ALL_LIFE_LIST_TITLE = -2070;
    /**
     * Deprecated, yet -2069 still builds a RenderSelfUserObjectItemViewHolder. The
     * USER_OBJECT_ITEM_X_WORK and X_ARTICLE codes at -2086 and -2085 select separate holders of
     * their own.
     */
    @Deprecated
    public static final int HOLDER_TYPE_USER_OBJECT_ITEM = -2069;
    public static final int HOLDER_TYPE_LIFE_MY_FOLLOW_SIGNIN = -2068;
    public static final int HOLDER_TYPE_DISCOVER_JOB_CARD_PREVIEW = -2067;
    public static final int HOLDER_TYPE_DISCOVER_JOB_CARD_TITLE = -2066;
    public static final int HOLDER_TYPE_PERMISSION_FAIL = -2065;
    public static final int HOLDER_TYPE_PROFILE_TEAM_DETAIL_LINKS = -2064;
    public static final int HOLDER_TYPE_PROFILE_TEAM_DETAIL_BASIC = -2063;
    public static final int HOLDER_TYPE_PROFILE_DETAIL_TAGS = -2062;
    public static final int HOLDER_TYPE_PROFILE_DETAIL_LINKS = -2061;
    public static final int HOLDER_TYPE_OBJECT_CONTENT_SOURCE_URL = -2060;
    public static final int HOLDER_TYPE_PROFILE_DETAIL_BASIC = -2059;
    public static final int HOLDER_TYPE_USER_SESSION_GUESS = -2058;
    public static final int HOLDER_TYPE_EMPTY_SPACE_ITEM = -2057;
    /**
     * Deprecated, yet -2056 still builds a RenderSelfMyObjectItemViewHolder. The
     * MY_OBJECT_ITEM_X_ARTICLE and X_WORK codes at -2091 and -2090 select their own holders.
     */
    @Deprecated
    public static final int HOLDER_TYPE_MY_OBJECT_ITEM = -2056;
    public static final int HOLDER_TYPE_COMMENT_MESSAGE_ITEM = -2055;
    public static final int HOLDER_TYPE_MESSAGE_LIKED_ITEM = -2054;
    public static final int HOLDER_TYPE_MESSAGE_FANS_ITEM = -2053;
    public static final int HOLDER_TYPE_MESSAGE_TEAM_ITEM = -2052;
    public static final int HOLDER_TYPE_MESSAGE_NOTICE_ITEM = -2051;
    public static final int HOLDER_TYPE_MESSAGE_SYSTEM_ITEM = -2050;
    /**
     * OTHER at -2049 and MINE at -2048 select two different holders,
     * RenderSelfUserMessageOtherViewHolder and RenderSelfUserMessageMineViewHolder. Swapping the
     * codes on a row swaps which of the two classes renders it.
     */
    public static final int HOLDER_TYPE_USER_MESSAGE_ITEM_OTHER = -2049;
    public static final int HOLDER_TYPE_USER_MESSAGE_ITEM_MINE = -2048;
    public static final int HOLDER_TYPE_TOP_LIST_ITEM_NORMAL = -2047;
    public static final int HOLDER_TYPE_TOP_LIST_ITEM_LARGE = -2046;
    public static final int HOLDER_TYPE_LIFE_MESSAGE_ITEM = -2045;
    /**
     * LIFE_ITEM2 at -2044 builds RenderSelfLifeItemViewHolder, whereas LIFE_ITEM at -2042 builds
     * RenderLifeViewHolder. These are two distinct classes, so the numeral is what separates the
     * codes even though the holder names suggest the opposite pairing.
     */
    public static final int HOLDER_TYPE_LIFE_ITEM2 = -2044;
    public static final int HOLDER_TYPE_LIFE_NEW_MESSAGE_HEADER = -2043;
    public static final int HOLDER_TYPE_LIFE_ITEM = -2042;
    /**
     * JOB_ITEM builds RenderJobViewHolder. It and RenderLifeViewHolder for LIFE_ITEM are the only
     * holders in the switch whose class names lack the Self prefix, though both are imported from
     * the same viewholder package as the rest.
     */
    public static final int HOLDER_TYPE_JOB_ITEM = -2041;
    public static final int HOLDER_TYPE_SUB_TEXT = -2040;
    /**
     * Both ACTION_SORT codes build header holders: -2039 gives
     * RenderSelfProfileTeamHomeHeaderViewHolder and -2038 gives
     * RenderSelfProfileHomeHeaderViewHolder. A search for a sort holder by name will not find the
     * class these codes select.
     */
    public static final int HOLDER_TYPE_PROFILE_TEAM_HOME_ACTION_SORT = -2039;
    public static final int HOLDER_TYPE_PROFILE_HOME_ACTION_SORT = -2038;
    public static final int HOLDER_TYPE_MY_FOLLOW_ADD_MORE_USER = -2037;
    public static final int HOLDER_TYPE_TEAM_ITEM_PREVIEW = -2036;
    public static final int HOLDER_TYPE_USER_ITEM_PREVIEW = -2035;
    public static final int HOLDER_TYPE_ACTIVE_ITEM = -2034;
    public static final int HOLDER_TYPE_USER_NEAR_ITEM_PREVIEW = -2033;
    public static final int HOLDER_TYPE_DISCOVER_ACTIVE_LIST_PREVIEW = -2032;
    public static final int HOLDER_TYPE_DISCOVER_ACTIVE_LIST_TITLE = -2031;
    @Deprecated
    public static final int HOLDER_TYPE_DISCOVER_TOP_LIST_PREVIEW = -2030;
    public static final int HOLDER_TYPE_DISCOVER_TOP_LIST_TITLE = -2029;
    /**
     * DISCOVER_TOP_LIST_PREVIEW at -2030 and both DISCOVER_NEAR codes at -2028 and -2027 are
     * deprecated. DISCOVER_TOP_LIST_TITLE at -2029, lying between them, is not deprecated. All
     * four still have a working case.
     */
    @Deprecated
    public static final int HOLDER_TYPE_DISCOVER_NEAR_MORE = -2028;
    @Deprecated
    public static final int HOLDER_TYPE_DISCOVER_NEAR_TITLE = -2027;
    public static final int HOLDER_TYPE_DISCOVER_SUB_ITEMS = -2026;
    public static final int HOLDER_TYPE_OBJECT_ARTICLE_EXTRA_INFO = -2025;
    public static final int HOLDER_TYPE_LOCAL_WORK_UPLOAD_LIST = -2024;
    public static final int HOLDER_TYPE_MY_FOLLOW_ACTION_TYPE = -2023;
    public static final int HOLDER_TYPE_MY_FOLLOW_SIGNIN = -2022;
    public static final int HOLDER_TYPE_OBJECT_COMMENTS_TITLE = -2021;
    public static final int HOLDER_TYPE_OBJECT_COMMENT = -2020;
    public static final int HOLDER_TYPE_SESSION_SCHOOL_TEXT_ITEM = -2019;
    public static final int HOLDER_TYPE_SESSION_DEVICE_TEXT_ITEM = -2018;
    /**
     * Deprecated, still built as RenderSelfItemSearchWordsTitleTextViewHolder. The other search
     * codes at -2016, -2015, -2014 and -2013 are not deprecated.
     */
    @Deprecated
    public static final int HOLDER_TYPE_ITEM_SEARCH_WORDS_TITLE_TEXT = -2017;
    public static final int HOLDER_TYPE_ITEM_SEARCH_ALL_MORE_TEXT = -2016;
    public static final int HOLDER_TYPE_USER_SEARCH_STYLE = -2015;
    public static final int HOLDER_TYPE_ITEM_SEARCH_COUNT_TEXT = -2014;
    public static final int HOLDER_TYPE_OBJECT_ITEM_SEARCH_STYLE = -2013;
    public static final int HOLDER_TYPE_ITEM_TITLE_TEXT = -2012;
    public static final int HOLDER_TYPE_RELATED_OBJECT_ITEMS_ITEM = -2011;
    public static final int HOLDER_TYPE_RELATED_OBJECT_ITEMS = -2010;
    public static final int HOLDER_TYPE_OBJECT_WORK_EXTRA_INFO = -2009;
    public static final int HOLDER_TYPE_OBJECT_CONTENT_ITEM_VIDEO = -2008;
    public static final int HOLDER_TYPE_OBJECT_CONTENT_ITEM_IMAGE = -2007;
    public static final int HOLDER_TYPE_OBJECT_CONTENT_ITEM_TEXT = -2006;
    public static final int HOLDER_TYPE_OBJECT_CONTENT = -2005;
    public static final int HOLDER_TYPE_TIME_X_COUNT = -2004;
    /**
     * Deprecated, yet -2003 still builds RenderSelfObjectItemViewHolder. The other OBJECT_ITEM
     * codes each select their own holder: the X_WORK, X_ARTICLE, X_ACTIVE, SEARCH_STYLE,
     * STUDY_STYLE and HOME_RECOMMEND_PREVIEW variants, plus the two WITH_RECOMMEND forms.
     */
    @Deprecated
    public static final int HOLDER_TYPE_OBJECT_ITEM = -2003;
    public static final int HOLDER_TYPE_USER_HEADER = -2002;
    public static final int HOLDER_TYPE_OBJECT_TITLE = -2001;
    /**
     * -2000 is the highest value in the block. Any type code above it, including zero or a
     * positive number, has no case and makes createViewHolder return null.
     */
    public static final int HOLDER_TYPE_OBJECT_COVER = -2000;

    /**
     * String keys for extraData. This class never reads them itself. Lookups compare the exact
     * string, so a writer and a reader must use the same value; a key spelled differently finds no
     * entry, and getExtraData then returns null.
     */
    public static final String KEY_ITEM_HORIZONTAL_TOP_DIVIDERS = "item_horizontal_top_dividers";
    public static final String KEY_ITEM_HORIZONTAL_BOTTOM_DIVIDERS = "item_horizontal_bottom_dividers";
    public static final String KEY_IMAGE_PREVIEW_DATA = "image_preview_data";
    public static final String KEY_ITEM_TEXT_1 = "item_text_1";
    public static final String KEY_EXTRA_OBJECT_1 = "extra_object_1";
    public static final String KEY_EXTRA_OBJECT_2 = "extra_object_2";
    /**
     * The two listener keys have camelCase values while the other six are snake_case. Because
     * matching is on the string value, anyone building a key by hand must copy that spelling
     * exactly rather than follow the constants' naming pattern.
     */
    public static final String KEY_SELF_ON_ITEM_CLICK_LISTENER = "selfOnItemClickListener";
    public static final String KEY_SELF_ON_ITEM_LONG_CLICK_LISTENER = "selfOnItemLongClickListener";

    /**
     * Public and not final, so it can change after construction. Changing it leaves data
     * untouched, and the payload must still suit whatever holder the new code selects.
     */
    public int holderType;
    /**
     * Untyped payload that may be null. The constructor stores the reference it is given, so
     * changes made later to a mutable payload object are seen by anyone who reads it back through
     * getData.
     */
    public Object data;
    /**
     * Created empty with each instance and final, so the map itself is never replaced, but its
     * entries can change through putExtraData or directly, since the field is public. A HashMap
     * accepts null keys and null values, so a stored null and a missing key both read back as
     * null.
     */
    public final Map<String, Object> extraData = new HashMap<>();

    /**
     * Stores both arguments as given. It does not check that holderType is one of the codes above,
     * so an unknown code is accepted here and only shows up when createViewHolder returns null for
     * it.
     */
    public SelfViewHolderData(int holderType, Object data) {
        this.holderType = holderType;
        this.data = data;
    }

    /**
     * T is inferred from the call site and erased, so the cast inside cannot fail here. The check
     * happens where the caller assigns the result: a payload holding an Integer read as String s =
     * row.getData() throws ClassCastException on that line. A null payload returns null for any T.
     */
    public <T> T getData() {
        return (T) data;
    }

    /**
     * Works like getData, but for a named extra. A missing key returns null. Assigning that null
     * to a primitive, as in int n = row.getExtraData(KEY_ITEM_TEXT_1), unboxes it and throws
     * NullPointerException. A stored value of another type throws ClassCastException at the
     * caller's assignment.
     */
    public <T> T getExtraData(String key) {
        return (T) extraData.get(key);
    }

    /**
     * The parameter named data shadows the field of the same name, so the value goes into
     * extraData and the payload field is left alone. Putting a key that is already present
     * replaces its value, and putting null stores an entry that reads back exactly like an absent
     * key.
     */
    public void putExtraData(String key, Object data) {
        extraData.put(key, data);
    }

    /**
     * Builds a new holder for a type code on every call; nothing is cached or reused. The four
     * other arguments reach the holder's constructor as given. The declared return type means
     * every class constructed here must be a subtype of RenderViewHolder. A code outside
     * -2117..-2000 falls to default and returns null.
     */
    public static RenderViewHolder createViewHolder(
            int holderType,
            Fragment fragment,
            RecyclerViewGroupAdapter adapter,
            LayoutInflater inflater,
            ViewGroup parent) {
        // There is exactly one case for each of the 118 constants, so the constant list and the
        // cases must change together. A new constant added without a case falls through to
        // default, and rows using it get null instead of a holder.
        switch (holderType) {
            // The cases run from -2113 up to -2000 in the order the constants are declared, with
            // the four most negative codes, -2117 to -2114, placed at the end. Case order in a
            // Java switch has no effect on which branch a value takes.
            case HOLDER_TYPE_ALBUM_AD:
                return new RenderSelfAlbumAdViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_HOME_RECOMMEND_ALBUM_LIST:
                return new RenderSelfHomeRecommendAlbumListViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_WALLET_ORDER_ITEM:
                return new RenderSelfWalletOrderItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_WALLET_HEADER:
                return new RenderSelfWalletHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_OBJECT_BUY_ITEM:
                return new RenderSelfAlbumObjectBuyItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_AUDIO_DESC_IMG:
                return new RenderSelfAlbumPlayerAudioDescImgViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_AUDIO_DESC_TEXT:
                return new RenderSelfAlbumPlayerAudioDescTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_CONTROLLER:
                return new RenderSelfAlbumPlayerControllerViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_COVER:
                return new RenderSelfAlbumPlayerCoverViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_SUB_TITLE:
                return new RenderSelfAlbumPlayerSubTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_PLAYER_TITLE:
                return new RenderSelfAlbumPlayerTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_COMMENT:
                return new RenderSelfAlbumDetailCommentViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_COMMENT_TITLE:
                return new RenderSelfAlbumDetailCommentTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_AUDIO_LIST:
                return new RenderSelfAlbumDetailAudioListViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_AUDIO_LIST_TITLE:
                return new RenderSelfAlbumDetailAudioListTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_DESC:
                return new RenderSelfAlbumDetailDescViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_TITLE:
                return new RenderSelfAlbumDetailTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_DETAIL_COVER:
                return new RenderSelfAlbumDetailCoverViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ALBUM_OBJECT_ITEM:
                return new RenderSelfAlbumObjectItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_STUDY_ALBUM_HEADER:
                return new RenderSelfMainHomeStudyAlbumViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_STUDY_ARTICLE_HEADER:
                return new RenderSelfMainHomeStudyArticleHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_STUDY_HEADER:
                return new RenderSelfMainHomeStudyHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_OBJECT_ITEM_X_ARTICLE:
                return new RenderSelfMyObjectItemXArticleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_OBJECT_ITEM_X_WORK:
                return new RenderSelfMyObjectItemXWorkViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_SEARCH_SUB_TITLE_TEXT:
                return new RenderSelfSearchSubTitleTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_GUESS_ULIKE_TITLE:
                return new RenderSelfGuessUlikeTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_HOME_RECOMMEND_HEADER:
                return new RenderSelfMainHomeHomeRecommendHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_OBJECT_ITEM_X_WORK:
                return new RenderSelfUserObjectItemXWorkViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_OBJECT_ITEM_X_ARTICLE:
                return new RenderSelfUserObjectItemXArticleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_X_WORK_WITH_RECOMMEND:
                return new RenderSelfObjectItemXWorkWithRecommendViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_X_ARTICLE_WITH_RECOMMEND:
                return new RenderSelfObjectItemXArticleWithRecommendViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_LIST_HEADER_ITEM:
                return new RenderSelfUserListHeaderItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_LIST_HEADER:
                return new RenderSelfUserListHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ITEM_TITLE_TEXT_2:
                return new RenderSelfItemTitleText2ViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_HOME_RECOMMEND_PREVIEW:
                return new RenderSelfObjectItemHomeRecommendPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_X_WORK:
                return new RenderSelfObjectItemXWorkViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_X_ARTICLE:
                return new RenderSelfObjectItemXArticleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_STUDY_STYLE:
                return new RenderSelfObjectItemStudyStyleViewHolder(fragment, adapter, inflater, parent);
            // Deprecated code -2075 still reaches its holder, so a row created with it renders
            // like any other.
            case HOLDER_TYPE_MAIN_HOME_STUDY_LABEL_HEADER:
                return new RenderSelfMainHomeStudyLabelHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_COURSE_OBJECT_ITEM:
                return new RenderSelfCourseObjectItemViewHolder(fragment, adapter, inflater, parent);
            // Deprecated code -2073, still built as
            // RenderSelfMainHomeArticleCategoryLabelViewHolder.
            case HOLDER_TYPE_MAIN_HOME_ARTICLE_CATEGORY_LABEL:
                return new RenderSelfMainHomeArticleCategoryLabelViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_STUDY_COURSE:
                return new RenderSelfMainHomeStudyCourseViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MAIN_HOME_MAJOR_HEADER:
                return new RenderSelfMainHomeMajorHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_ALL_LIFE_LIST_TITLE:
                return new RenderSelfDiscoverAllLifeListTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_OBJECT_ITEM:
                return new RenderSelfUserObjectItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_LIFE_MY_FOLLOW_SIGNIN:
                return new RenderSelfLifeMyFollowSigninViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_JOB_CARD_PREVIEW:
                return new RenderSelfDiscoverJobCardPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_JOB_CARD_TITLE:
                return new RenderSelfDiscoverJobCardTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PERMISSION_FAIL:
                return new RenderSelfPermissionFailViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_TEAM_DETAIL_LINKS:
                return new RenderSelfProfileTeamDetailLinksViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_TEAM_DETAIL_BASIC:
                return new RenderSelfProfileTeamDetailBasicViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_DETAIL_TAGS:
                return new RenderSelfProfileDetailTagsViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_DETAIL_LINKS:
                return new RenderSelfProfileDetailLinksViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_CONTENT_SOURCE_URL:
                return new RenderSelfObjectContentSourceUrlViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_DETAIL_BASIC:
                return new RenderSelfProfileDetailBasicViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_SESSION_GUESS:
                return new RenderSelfUserSessionGuessViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_EMPTY_SPACE_ITEM:
                return new RenderSelfEmptySpaceItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_OBJECT_ITEM:
                return new RenderSelfMyObjectItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_COMMENT_MESSAGE_ITEM:
                return new RenderSelfCommentMessageViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MESSAGE_LIKED_ITEM:
                return new RenderSelfMessageLikedItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MESSAGE_FANS_ITEM:
                return new RenderSelfMessageFansItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MESSAGE_TEAM_ITEM:
                return new RenderSelfMessageTeamItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MESSAGE_NOTICE_ITEM:
                return new RenderSelfMessageNoticeItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MESSAGE_SYSTEM_ITEM:
                return new RenderSelfMessageSystemItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_MESSAGE_ITEM_OTHER:
                return new RenderSelfUserMessageOtherViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_MESSAGE_ITEM_MINE:
                return new RenderSelfUserMessageMineViewHolder(fragment, adapter, inflater, parent);
            // The two top-list codes build RenderSelfTopListItemNormalHolder for -2047 and
            // RenderSelfTopListItemLargeHolder for -2046. These class names end in Holder rather
            // than ViewHolder, which matters when searching for them by name.
            case HOLDER_TYPE_TOP_LIST_ITEM_NORMAL:
                return new RenderSelfTopListItemNormalHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_TOP_LIST_ITEM_LARGE:
                return new RenderSelfTopListItemLargeHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_LIFE_MESSAGE_ITEM:
                return new RenderSelfLifeMessageItemViewHolder(fragment, adapter, inflater, parent);
            // Example: a row carrying -2044 takes this branch and gets a
            // RenderSelfLifeItemViewHolder, while -2042, two cases below, gets a
            // RenderLifeViewHolder.
            case HOLDER_TYPE_LIFE_ITEM2:
                return new RenderSelfLifeItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_LIFE_NEW_MESSAGE_HEADER:
                return new RenderSelfLifeNewMessageHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_LIFE_ITEM:
                return new RenderLifeViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_JOB_ITEM:
                return new RenderJobViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_SUB_TEXT:
                return new RenderSelfSubTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_TEAM_HOME_ACTION_SORT:
                return new RenderSelfProfileTeamHomeHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_HOME_ACTION_SORT:
                return new RenderSelfProfileHomeHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_FOLLOW_ADD_MORE_USER:
                return new RenderSelfMyFollowAddMoreUserViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_TEAM_ITEM_PREVIEW:
                return new RenderSelfTeamPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_ITEM_PREVIEW:
                return new RenderSelfUserPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ACTIVE_ITEM:
                return new RenderSelfActiveViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_NEAR_ITEM_PREVIEW:
                return new RenderSelfUserNearPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_ACTIVE_LIST_PREVIEW:
                return new RenderSelfDiscoverActiveListPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_ACTIVE_LIST_TITLE:
                return new RenderSelfDiscoverActiveListTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_TOP_LIST_PREVIEW:
                return new RenderSelfDiscoverTopListPreviewViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_TOP_LIST_TITLE:
                return new RenderSelfDiscoverTopListTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_NEAR_MORE:
                return new RenderSelfDiscoverNearMoreViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_NEAR_TITLE:
                return new RenderSelfDiscoverNearTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_DISCOVER_SUB_ITEMS:
                return new RenderSelfDiscoverSubItemsViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ARTICLE_EXTRA_INFO:
                return new RenderSelfObjectArticleExtraInfoViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_LOCAL_WORK_UPLOAD_LIST:
                return new RenderSelfLocalWorkUploadViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_FOLLOW_ACTION_TYPE:
                return new RenderSelfMyFollowActionTypeViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_MY_FOLLOW_SIGNIN:
                return new RenderSelfMyFollowSigninViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_COMMENTS_TITLE:
                return new RenderSelfObjectCommentsTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_COMMENT:
                return new RenderSelfObjectCommentViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_SESSION_SCHOOL_TEXT_ITEM:
                return new RenderSelfSessionSchoolTextItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_SESSION_DEVICE_TEXT_ITEM:
                return new RenderSelfSessionDeviceTextItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ITEM_SEARCH_WORDS_TITLE_TEXT:
                return new RenderSelfItemSearchWordsTitleTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ITEM_SEARCH_ALL_MORE_TEXT:
                return new RenderSelfItemSearchAllMoreTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_SEARCH_STYLE:
                return new RenderSelfUserSearchStyleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ITEM_SEARCH_COUNT_TEXT:
                return new RenderSelfItemSearchCountTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_SEARCH_STYLE:
                return new RenderSelfObjectItemSearchStyleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_ITEM_TITLE_TEXT:
                return new RenderSelfItemTitleTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_RELATED_OBJECT_ITEMS_ITEM:
                return new RenderSelfRelatedObjectItemsItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_RELATED_OBJECT_ITEMS:
                return new RenderSelfRelatedObjectItemsViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_WORK_EXTRA_INFO:
                return new RenderSelfObjectWorkExtraInfoViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_CONTENT_ITEM_VIDEO:
                return new RenderSelfObjectContentItemVideoViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_CONTENT_ITEM_IMAGE:
                return new RenderSelfObjectContentItemImageViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_CONTENT_ITEM_TEXT:
                return new RenderSelfObjectContentItemTextViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_CONTENT:
                return new RenderSelfObjectContentViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_TIME_X_COUNT:
                return new RenderSelfObjectTimeXCountViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM:
                return new RenderSelfObjectItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_HEADER:
                return new RenderSelfUserHeaderViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_TITLE:
                return new RenderSelfObjectTitleViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_COVER:
                return new RenderSelfObjectCoverViewHolder(fragment, adapter, inflater, parent);
            // These four cases cover -2117 to -2114, the codes declared first in the class.
            // Placing them after -2000 changes nothing about the mapping.
            case HOLDER_TYPE_HELP_MORE_ITEM:
                return new RenderSelfHelpMoreItemViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_OBJECT_ITEM_X_ACTIVE:
                return new RenderSelfObjectItemXActiveViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_USER_ITEM_PREVIEW_TIME_SMALL:
                return new RenderSelfUserPreviewTimeSmallViewHolder(fragment, adapter, inflater, parent);
            case HOLDER_TYPE_PROFILE_DETAIL_DEVICES:
                return new RenderSelfProfileDetailDevicesViewHolder(fragment, adapter, inflater, parent);
            // Returning null rather than throwing means an unknown code passes here without an
            // error. A caller that uses the result without checking it gets a NullPointerException
            // at that later point instead.
            default:
                return null;
        }
    }

}
