package app.feed.callbacks;

import app.base.util.ViewUtils;

import com.milera.community.feed.bean.card.Card30011Bean;
import com.milera.community.feed.bean.card.Card30012Bean;
import com.milera.community.feed.bean.card.Card3001Bean;
import com.milera.community.feed.bean.card.Card30021Bean;
import com.milera.community.feed.bean.card.Card3002Bean;

import java.util.HashMap;

/**
 * 卡片点击事件埋点工具
 * 支持:
 * - Card3001Bean
 * - Card3002Bean
 * - Card30011Bean
 * - Card30012Bean
 * - Card30021Bean
 */
public final class CardClickTracker {

    public static final CardClickTracker INSTANCE = new CardClickTracker();

    /**
     * 从任意卡片数据提取信息并上报点击事件
     * @param tracker 埋点工具实例
     * @param data 卡片数据对象
     * @param position 列表位置
     * @param sourceType 来源页面类型
     * @param eventId 事件ID
     * @param clickType 点击区域标识
     */
    public static final void trackCardClick(CardClickTracker tracker, Object data, int position, int sourceType,
                                            String eventId, String clickType) {
        // Wrapper beans are unwrapped to their inner card. A null inner card or any other data
        // type, including null, reports nothing. Reporting goes through the tracker argument, not
        // INSTANCE.
        Card3001Bean card3001 = null;
        Card3002Bean card3002 = null;

        // 根据不同类型提取数据
        if (data instanceof Card3001Bean) {
            card3001 = (Card3001Bean) data;
        } else if (data instanceof Card30011Bean) {
            // 组合卡片:取内层的Card3001
            card3001 = ((Card30011Bean) data).getCard3001Bean();
        } else if (data instanceof Card30012Bean) {
            // 组合卡片:取内层的Card3001
            card3001 = ((Card30012Bean) data).getCard3001Bean();
        } else if (data instanceof Card3002Bean) {
            card3002 = (Card3002Bean) data;
        } else if (data instanceof Card30021Bean) {
            // 组合卡片:取内层的Card3002
            card3002 = ((Card30021Bean) data).getCard3002Bean();
        }

        // 上报 - Card3001Bean
        if (card3001 != null) {
            // Card3001 data goes through sendCardEvent, so it gets the home_follow position shift,
            // the recommend_level field and the passed clickType.
            int objectType = card3001.getObjectType();
            String contentId = String.valueOf(card3001.getId());
            String authorId = card3001.getAuthorId();
            String scm = card3001.getScm();
            // A null scm is sent as an empty string, so the field is always present.
            if (scm == null) {
                scm = "";
            }

            int recommendLevel = card3001.getRecommend();

            tracker.sendCardEvent(objectType, contentId, authorId, scm, recommendLevel,
                    position, sourceType, clickType, eventId);
        }

        // 上报 - Card3002Bean
        if (card3002 != null) {
            // Card3002 data is reported here directly. The position is not shifted and no
            // recommend_level is sent. click_type is always card_click, whatever clickType was
            // passed.
            HashMap<String, Object> map = new HashMap<>();
            map.put("source_page", tracker.getSourcePage(sourceType));
            map.put("content_type", card3002.getObjectType());
            map.put("content_id", card3002.getId());
            map.put("author_id", card3002.getAuthorId());
            map.put("position_id", position);

            String scm = card3002.getScm();
            if (scm == null) {
                scm = "";
            }
            map.put("scm", scm);
            map.put("click_type", "card_click");

            ViewUtils.reportEvent(eventId, map);
        }
    }

    /**
     * 判断sourceType是否为指定的来源页面
     */
    public final boolean isKnownSourceType(int sourceType) {
        // Only these five values count. 23 and 25 have page names in getSourcePage but are not
        // accepted here.
        return sourceType == 11 ||
               sourceType == 12 ||
               sourceType == 13 ||
               sourceType == 16 ||
               sourceType == 24;
    }

    /**
     * 根据sourceType获取页面名称
     */
    public final String getSourcePage(int sourceType) {
        String sourcePage;
        switch (sourceType) {
            case 11:
                sourcePage = "home_recommend";
                break;
            case 12:
                sourcePage = "home_follow";
                break;
            case 23:
                sourcePage = "home_discover";
                break;
            case 25:
                sourcePage = "home_first_recommend";
                break;
            case 13:
                sourcePage = "personal_create";
                break;
            case 16:
                sourcePage = "personal_collect";
                break;
            case 24:
                sourcePage = "personal_recommend";
                break;
            // Unmapped values yield an empty source_page rather than null.
            default:
                sourcePage = "";
                break;
        }
        return sourcePage;
    }

    /**
     * 上报卡片点击事件
     * @param contentType 内容类型
     * @param contentId 内容ID
     * @param authorId 作者用户ID
     * @param scm scm标识
     * @param recommendLevel 推荐等级
     * @param position 位置索引
     * @param sourceType 页面来源
     * @param clickType 点击类型标识(可为空)
     * @param eventId 埋点事件ID
     */
    public final void sendCardEvent(int contentType, String contentId, String authorId, String scm,
                                    int recommendLevel, int position, int sourceType,
                                    String clickType, String eventId) {
        // clickType must not be null, since isEmpty is called on it. An empty string leaves
        // click_type out of the event.
        HashMap<String, Object> map = new HashMap<>();
        String sourcePage = getSourcePage(sourceType);

        // home_follow 页面的位置减1
        int finalPosition = position;
        // Positions on home_follow are reported one lower, e.g. 3 becomes 2 and 0 becomes -1.
        if ("home_follow".equals(sourcePage)) {
            finalPosition = position - 1;
        }

        map.put("source_page", sourcePage);          // 页面来源
        map.put("content_type", contentType);        // 内容类型
        map.put("content_id", contentId);            // 内容id
        map.put("author_id", authorId);              // 作者用户ID
        map.put("position_id", finalPosition);       // 在列表中的位置
        map.put("scm", scm);

        // 推荐等级：1/2/3 原样上报，其余上报99
        if (recommendLevel == 1 || recommendLevel == 2 || recommendLevel == 3) {
            map.put("recommend_level", recommendLevel);
        } else {
            // For example, 0 or 5 is reported as 99.
            map.put("recommend_level", 99);
        }

        // 点击区域：非空时上报
        if (!clickType.isEmpty()) {
            map.put("click_type", clickType);
        }

        ViewUtils.reportEvent(eventId, map);
    }
}
