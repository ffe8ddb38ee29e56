/*
 * Reports search-result clicks and other search events through ViewUtils.reportEvent.
 * trackSearchClick looks at the clicked item's runtime type and sends one of five fixed event
 * names. Each name goes through its own method, which fills a map with the tab name, source page,
 * keyword and item-specific fields. tabNameOf turns the numeric tab type string into the tab name
 * used in every event, and trackEvent sends a custom event with the same base fields plus extra
 * parameters.
 */
package app.search.helper;

import app.base.util.ViewUtils;

import com.milera.community.bean.CoolFriendBean;
import com.milera.community.feed.bean.Content;
import com.milera.community.feed.bean.Folder;
import com.milera.community.ui.search.bean.DesignServiceBean;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.view.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public final class SearchTracker {

  /**
   * Stateless singleton; its methods use only their arguments and SearchActivity's static flag.
   */
  public static final SearchTracker INSTANCE = new SearchTracker();

  @SuppressWarnings("StatementWithEmptyBody")
  public final void trackSearchClick(
      @NotNull Object exploreBean,
      @NotNull String pageId,
      @NotNull String searchWord,
      @NotNull String currentTab,
      int position
  ) {
    Intrinsics.checkNotNullParameter(exploreBean, "exploreBean");
    Intrinsics.checkNotNullParameter(pageId, "pageId");
    Intrinsics.checkNotNullParameter(searchWord, "searchWord");
    Intrinsics.checkNotNullParameter(currentTab, "currentTab");

    String tab = tabNameOf(currentTab);

    // Items of any other type are not reported.
    if (exploreBean instanceof Content) {
      // On the all tab the reported position is one less than the given one and never below 0:
      // position 3 reports 2, and position 0 reports 0.
      int positionId = Intrinsics.areEqual(tab, "all") ? (position - 1) : position;
      positionId = Math.max(positionId, 0);
      trackContentClick(
              "search_results_word_click",
              (Content) exploreBean,
              pageId,
              searchWord,
              positionId,
              tab
      );
    } else if (exploreBean instanceof ImageBean) {
      // Image and service clicks report the position unchanged; collect and user clicks send no
      // position.
      trackImageClick(
              "search_results_image_click",
              (ImageBean) exploreBean,
              pageId,
              searchWord,
              position,
              tab
      );
    } else if (exploreBean instanceof Folder) {
      trackCollectClick(
              "search_results_collect_click",
              (Folder) exploreBean,
              pageId,
              searchWord,
              tab
      );
    } else if (exploreBean instanceof CoolFriendBean) {
      trackUserClick(
              "search_results_user_click",
              (CoolFriendBean) exploreBean,
              pageId,
              searchWord,
              tab
      );
    } else if (exploreBean instanceof DesignServiceBean) {
      trackServiceClick(
              "search_results_service_click",
              (DesignServiceBean) exploreBean,
              pageId,
              searchWord,
              tab,
              position
      );
    }


  }

  public final void trackContentClick(
          @NotNull String loggerEventName,
          @NotNull Content content,
          @NotNull String pageId,
          @NotNull String searchWord,
          int position,
          @NotNull String tab
  ) {

    // Content clicks carry the most fields, including recommend level and a content type derived
    // by the bean.
    HashMap<String, Object> params = new HashMap<>();
    params.put("search_results_tab", tab);
    params.put("source_page", pageId);
    params.put("keyword", searchWord);
    params.put("content_id", content.getId());
    params.put("position_id", position);
    // The creator object must be non-null, or this call throws before anything is reported.
    params.put("author_id", content.getCreatorObj().getId());
    params.put("recommend_level", content.getRecommend());
    params.put("search_content_type", content.covertToContentType());
    // Read from a static field on SearchActivity at send time.
    params.put("is_search_results_page", SearchActivity.isSearchResultsPage);

    params.put("content_type", content.getObjectType());
    ViewUtils.reportEvent(loggerEventName, params);
  }


  public final void trackUserClick(
          @NotNull String loggerEventName,
          @NotNull CoolFriendBean coolFriend,
          @NotNull String pageId,
          @NotNull String searchWord,
          @NotNull String tab
  ) {
    // id 为 -1 或 -2 的条目不统计
    if (!Intrinsics.areEqual(coolFriend.getId(), "-2") && !Intrinsics.areEqual(
            coolFriend.getId(),
            "-1"
    )) {

      HashMap<String, Object> params = new HashMap<>();
      params.put("search_results_tab", tab);
      params.put("source_page", pageId);
      params.put("keyword", searchWord);
      params.put("author_id", coolFriend.getId());
      params.put("is_search_results_page", SearchActivity.isSearchResultsPage);
      ViewUtils.reportEvent(loggerEventName, params);
    }
  }

  public final void trackServiceClick(
          @NotNull String loggerEventName,
          @NotNull DesignServiceBean designServiceBean,
          @NotNull String pageId,
          @NotNull String searchWord,
          @NotNull String tab,
          int position
  ) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("search_results_tab", tab);
    params.put("source_page", pageId);
    params.put("keyword", searchWord);
    params.put("content_id", designServiceBean.getId());
    // Services send a fixed content type, unlike content and collect clicks, which take theirs
    // from the item.
    params.put("content_type", 34);
    params.put("position_id", position);
    params.put("author_id", designServiceBean.getUser().getId());
    params.put("is_search_results_page", SearchActivity.isSearchResultsPage);
    ViewUtils.reportEvent(loggerEventName, params);
  }

  public final void trackCollectClick(
          @NotNull String loggerEventName,
          @NotNull Folder folder,
          @NotNull String pageId,
          @NotNull String searchWord,
          @NotNull String tab
  ) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("search_results_tab", tab);
    params.put("source_page", pageId);
    params.put("keyword", searchWord);
    // Collect clicks send collect_id instead of content_id.
    params.put("collect_id", folder.getId());
    params.put("is_search_results_page", SearchActivity.isSearchResultsPage);

    params.put("content_type", folder.getObjectType());
    ViewUtils.reportEvent(loggerEventName, params);
  }

  public final void trackImageClick(
          @NotNull String loggerEventName,
          @NotNull ImageBean imageBean,
          @NotNull String pageId,
          @NotNull String searchWord,
          int position,
          @NotNull String tab
  ) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("search_results_tab", tab);
    params.put("source_page", pageId);
    params.put("keyword", searchWord);
    params.put("image_id", imageBean.getId());
    params.put("author_id", imageBean.getCreatorObj().getId());
    params.put("position_id", position);
    params.put("is_search_results_page", SearchActivity.isSearchResultsPage);

    // Images likewise use a fixed content type rather than one read from the bean.
    params.put("content_type", 27);
    ViewUtils.reportEvent(loggerEventName, params);
  }

  /**
   * 调用 trackSearchClick，mask 含 0x10 时 position 取 -1
   */
  public static void trackSearchClickDefault(
          SearchTracker tracker,
          Object exploreBean,
          String pageId,
          String searchWord,
          String currentTab,
          int position,
          int mask
  ) {
    // E.g. mask 0x11 sends position -1 whatever was passed, and mask 0 sends the given position;
    // for a Content item on the all tab, -1 then becomes 0.
    tracker.trackSearchClick(exploreBean, pageId, searchWord, currentTab, (mask & 0x10) != 0 ? -1 : position);
  }

  /**
   * Maps tab codes 0 to 5 to tab names. Any other code gives an empty string, and a null code
   * throws, since a switch on a String calls hashCode.
   */
  public final String tabNameOf(String tabType) {
    String searchTabType = "";
    switch (tabType) {
      case "0":
        searchTabType = "all";
        break;
      case "1":
        searchTabType = "work";
        break;
      case "2":
        searchTabType = "image";
        break;
      case "3":
        searchTabType = "collect";
        break;
      case "4":
        searchTabType = "user";
        break;
      case "5":
        searchTabType = "pay_design";
        break;
    }
    return searchTabType;
  }


  public final void trackEvent(
          String eventName,
          String tabType,
          String pageId,
          String searchWord,
          HashMap<String, Object> otherParams
  ) {
    // Base fields are added first, so an otherParams entry with the same key, such as keyword,
    // replaces them.
    HashMap<String, Object> params = new HashMap<>();

    params.put("search_results_tab", tabNameOf(tabType));
    params.put("source_page", pageId);
    params.put("keyword", searchWord);

    // A null map sends just the three base fields.
    if (otherParams != null) {
      for (Map.Entry<String, Object> set : otherParams.entrySet()) {

        String key = set.getKey();
        Intrinsics.checkNotNullExpressionValue(key, "set.key");

        Object value = set.getValue();
        // A null key or value in otherParams throws here; entries before it have been copied, but
        // nothing is reported.
        Intrinsics.checkNotNullExpressionValue(value, "set.value");

        params.put(key, value);
      }
    }

    ViewUtils.reportEvent(eventName, params);
  }

}
