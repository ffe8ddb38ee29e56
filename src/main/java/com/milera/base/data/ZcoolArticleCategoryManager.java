/*
 * Builds a two-level article category tree from one inline JSON array, answers lookups on it, and
 * keeps a selection history in the database. The private constructor parses the array and indexes
 * first-level items by cateType. For items that have a secondCateArray, it also indexes their
 * children by childCateType under the parent's cateType. Any repeated key aborts construction.
 * Lookups treat childCateType 0 as the first-level item itself. The history stores only the key
 * pair for each selection, and getHistoryCategory maps those pairs back onto the built-in items.
 */
package com.milera.base.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.database.BaseDatabaseManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类, 由内置的 JSON 数据构建一级与二级分类
 */
public class ZcoolArticleCategoryManager {
    private static final String TAG = "ZcoolArticleCategoryManager";

    public static ZcoolArticleCategoryManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Holder class, so the constructor runs once on the first getInstance call. A duplicate-key
     * exception thrown there surfaces as ExceptionInInitializerError on that call, and later calls
     * fail with NoClassDefFoundError.
     */
    private static final class LazyInstance {
        private static final ZcoolArticleCategoryManager instance = new ZcoolArticleCategoryManager();
        private static ZcoolArticleCategoryManager get() {
            return instance;
        }
    }

    /**
     * First-level items, kept both in JSON order and keyed by cateType.
     */
    private final List<ArticleCategory> FIRST_CATEGORY_LIST;
    private final SimpleArrayMap<Integer, ArticleCategory> FIRST_CATEGORY_MAP;

    /**
     * Keyed by the parent cateType, and present only for parents that have children.
     */
    private final SimpleArrayMap<Integer, List<ArticleCategory>> SECOND_CATEGORY_LIST;
    private final SimpleArrayMap<Integer, SimpleArrayMap<Integer, ArticleCategory>> SECOND_CATEGORY_MAP;

    private ZcoolArticleCategoryManager() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ArticleCategory>>(){}.getType();
        // Every first-level entry has childCateType 0. Every secondCateArray begins with a 全部
        // entry that also has childCateType 0 and repeats the parent's cateType. The first entry,
        // cateType 0, has no children.
        String json =
                "[{\"cateName\":\"全部\",\"cateType\":0,\"childCateType\":0}" +
                ",{\"cateName\":\"原创/自译教程\",\"cateType\":695,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":695,\"cateName\":\"全部\"},{\"cateName\":\"平面设计\",\"cateType\":695,\"childCateType\":699},{\"cateName\":\"绘画\",\"cateType\":695,\"childCateType\":701},{\"cateName\":\"GUI\",\"cateType\":695,\"childCateType\":698},{\"cateName\":\"WEB/FLASH\",\"cateType\":695,\"childCateType\":750},{\"cateName\":\"3D\",\"cateType\":695,\"childCateType\":703},{\"cateName\":\"摄影\",\"cateType\":695,\"childCateType\":702},{\"cateName\":\"字体\",\"cateType\":695,\"childCateType\":700},{\"cateName\":\"UE\",\"cateType\":695,\"childCateType\":751},{\"cateName\":\"图像处理\",\"cateType\":695,\"childCateType\":697},{\"cateName\":\"影视\",\"cateType\":695,\"childCateType\":704},{\"cateName\":\"技巧\",\"cateType\":695,\"childCateType\":705},{\"cateName\":\"理论\",\"cateType\":695,\"childCateType\":696},{\"cateName\":\"其他\",\"cateType\":695,\"childCateType\":706}]}" +
                ",{\"cateName\":\"酷友观点/经验\",\"cateType\":707,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":707,\"cateName\":\"全部\"},{\"cateName\":\"设计观点\",\"cateType\":707,\"childCateType\":708},{\"cateName\":\"案例解析\",\"cateType\":707,\"childCateType\":709},{\"cateName\":\"工作技巧\",\"cateType\":707,\"childCateType\":710},{\"cateName\":\"配色\",\"cateType\":707,\"childCateType\":752},{\"cateName\":\"其他\",\"cateType\":707,\"childCateType\":711}]}" +
                ",{\"cateName\":\"设计资讯/资料\",\"cateType\":712,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":712,\"cateName\":\"全部\"},{\"cateName\":\"设计新闻\",\"cateType\":712,\"childCateType\":713},{\"cateName\":\"院校动态\",\"cateType\":712,\"childCateType\":714},{\"cateName\":\"设计书刊\",\"cateType\":712,\"childCateType\":715},{\"cateName\":\"设计网站\",\"cateType\":712,\"childCateType\":716},{\"cateName\":\"行业观察\",\"cateType\":712,\"childCateType\":717},{\"cateName\":\"设计规范/资料\",\"cateType\":712,\"childCateType\":718},{\"cateName\":\"其他\",\"cateType\":712,\"childCateType\":719}]}" +
                ",{\"cateName\":\"站酷专访\",\"cateType\":720,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":720,\"cateName\":\"全部\"},{\"cateName\":\"平面\",\"cateType\":720,\"childCateType\":721},{\"cateName\":\"GUI\",\"cateType\":720,\"childCateType\":722},{\"cateName\":\"网页\",\"cateType\":720,\"childCateType\":723},{\"cateName\":\"插画\",\"cateType\":720,\"childCateType\":724},{\"cateName\":\"动漫\",\"cateType\":720,\"childCateType\":725},{\"cateName\":\"摄影\",\"cateType\":720,\"childCateType\":726},{\"cateName\":\"空间/建筑\",\"cateType\":720,\"childCateType\":727},{\"cateName\":\"工业/产品\",\"cateType\":720,\"childCateType\":728},{\"cateName\":\"三维\",\"cateType\":720,\"childCateType\":729},{\"cateName\":\"影视\",\"cateType\":720,\"childCateType\":730},{\"cateName\":\"手工艺\",\"cateType\":720,\"childCateType\":731},{\"cateName\":\"纯艺术\",\"cateType\":720,\"childCateType\":732},{\"cateName\":\"服装\",\"cateType\":720,\"childCateType\":733},{\"cateName\":\"其他\",\"cateType\":720,\"childCateType\":734}]}" +
                ",{\"cateName\":\"站酷设计公开课\",\"cateType\":735,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":735,\"cateName\":\"全部\"},{\"cateName\":\"平面\",\"cateType\":735,\"childCateType\":736},{\"cateName\":\"GUI\",\"cateType\":735,\"childCateType\":737},{\"cateName\":\"网页\",\"cateType\":735,\"childCateType\":738},{\"cateName\":\"插画\",\"cateType\":735,\"childCateType\":739},{\"cateName\":\"动漫\",\"cateType\":735,\"childCateType\":740},{\"cateName\":\"摄影\",\"cateType\":735,\"childCateType\":741},{\"cateName\":\"空间/建筑\",\"cateType\":735,\"childCateType\":742},{\"cateName\":\"工业/产品\",\"cateType\":735,\"childCateType\":743},{\"cateName\":\"三维\",\"cateType\":735,\"childCateType\":744},{\"cateName\":\"影视\",\"cateType\":735,\"childCateType\":745},{\"cateName\":\"手工艺\",\"cateType\":735,\"childCateType\":746},{\"cateName\":\"纯艺术\",\"cateType\":735,\"childCateType\":747},{\"cateName\":\"服装\",\"cateType\":735,\"childCateType\":748},{\"cateName\":\"其他\",\"cateType\":735,\"childCateType\":749}]}" +
                ",{\"cateName\":\"设计书籍\",\"cateType\":758,\"childCateType\":0,\"secondCateArray\":[{\"childCateType\":0,\"cateType\":758,\"cateName\":\"全部\"},{\"cateName\":\"平面设计\",\"cateType\":758,\"childCateType\":760},{\"cateName\":\"绘画\",\"cateType\":758,\"childCateType\":761},{\"cateName\":\"GUI\",\"cateType\":758,\"childCateType\":762},{\"cateName\":\"WEB/FLASH\",\"cateType\":758,\"childCateType\":763},{\"cateName\":\"3D\",\"cateType\":758,\"childCateType\":764},{\"cateName\":\"摄影\",\"cateType\":758,\"childCateType\":765},{\"cateName\":\"字体\",\"cateType\":758,\"childCateType\":766},{\"cateName\":\"UE\",\"cateType\":758,\"childCateType\":767},{\"cateName\":\"图像处理\",\"cateType\":758,\"childCateType\":768},{\"cateName\":\"影视\",\"cateType\":758,\"childCateType\":769},{\"cateName\":\"技巧\",\"cateType\":758,\"childCateType\":770},{\"cateName\":\"理论\",\"cateType\":758,\"childCateType\":771},{\"cateName\":\"其他\",\"cateType\":758,\"childCateType\":772}]}]";

        List<ArticleCategory> all = gson.fromJson(json, type);
        Objects.requireNotEmpty(all);

        // Everything is built in locals and copied into the final fields only after all duplicate
        // checks pass.
        List<ArticleCategory> FIRST_CATEGORY_LIST = new ArrayList<>();
        SimpleArrayMap<Integer, ArticleCategory> FIRST_CATEGORY_MAP = new SimpleArrayMap<>();
        SimpleArrayMap<Integer, List<ArticleCategory>> SECOND_CATEGORY_LIST = new SimpleArrayMap<>();
        SimpleArrayMap<Integer, SimpleArrayMap<Integer, ArticleCategory>> SECOND_CATEGORY_MAP = new SimpleArrayMap<>();

        ArticleCategory old;
        for (ArticleCategory item : all) {
            FIRST_CATEGORY_LIST.add(item);
            // put returns the previous value for the key, so a non-null old means two first-level
            // items share a cateType; the message names the earlier item.
            old = FIRST_CATEGORY_MAP.put(item.cateType, item);
            if (old != null) {
                throw new IllegalStateException("ZcoolArticleCategoryManager repeat category cateType:" + old.cateType + ", childCateType:" + old.childCateType + ", cateName:" + old.cateName);
            }
            // Parents without children, such as the cateType 0 entry, get no SECOND_* entries, so
            // child lookups for them return null.
            if (Objects.isEmpty(item.secondCateArray)) {
                continue;
            }
            // The parsed child list is stored as is, so getChildArticleCategory returns it in JSON
            // order with the 全部 entry first.
            SECOND_CATEGORY_LIST.put(item.cateType, item.secondCateArray);
            SimpleArrayMap<Integer, ArticleCategory> tempMap = new SimpleArrayMap<>();
            for (ArticleCategory articleCategory : item.secondCateArray) {
                // A childCateType only has to be unique within one parent; the same value under
                // two parents is allowed.
                old = tempMap.put(articleCategory.childCateType, articleCategory);
                if (old != null) {
                    throw new IllegalStateException("ZcoolArticleCategoryManager repeat child category cateType:" + old.cateType + ", childCateType:" + old.childCateType + ", cateName:" + old.cateName);
                }
            }
            SECOND_CATEGORY_MAP.put(item.cateType, tempMap);
        }

        this.FIRST_CATEGORY_LIST = FIRST_CATEGORY_LIST;
        this.FIRST_CATEGORY_MAP = FIRST_CATEGORY_MAP;
        this.SECOND_CATEGORY_LIST = SECOND_CATEGORY_LIST;
        this.SECOND_CATEGORY_MAP = SECOND_CATEGORY_MAP;
    }

    public List<ArticleCategory> getArticleCategory() {
        return FIRST_CATEGORY_LIST;
    }

    /**
     * childCateType 0 always selects the first-level item, even though each child map also holds a
     * 全部 entry under key 0. Examples: (707, 0) gives 酷友观点/经验, (707, 708) gives 设计观点, and (707,
     * 999) gives null. (0, 5) also gives null, because cateType 0 has no child map.
     */
    public ArticleCategory getArticleCategory(int cateType, int childCateType) {
        if (childCateType == 0) {
            return FIRST_CATEGORY_MAP.get(cateType);
        } else {
            SimpleArrayMap<Integer, ArticleCategory> tempMap = SECOND_CATEGORY_MAP.get(cateType);
            return tempMap == null ? null : tempMap.get(childCateType);
        }
    }

    /**
     * Returns the stored list, or null when cateType is unknown or has no children.
     */
    public List<ArticleCategory> getChildArticleCategory(int cateType) {
        return SECOND_CATEGORY_LIST.get(cateType);
    }

    /**
     * 添加选择过的历史分类
     */
    public void addSelectedCategory(ArticleCategory category) {
        // Only the two keys are saved, not the name or children, and category must not be null.
        // getHistoryCategory later resolves the saved keys back to built-in items.
        BaseDatabaseManager.getInstance().tablesArticleCategoryHistory.insertOrUpdate(category.cateType, category.childCateType);
    }

    /**
     * Uses the same rule as getArticleCategory(int, int), so the results are the built-in
     * instances, and pairs that match no built-in category are dropped. It returns null rather
     * than an empty list when the query gives null, and keeps the order of the query result.
     */
    public List<ArticleCategory> getHistoryCategory() {
        List<ArticleCategory> historyCategory = BaseDatabaseManager.getInstance().tablesArticleCategoryHistory.query();
        List<ArticleCategory> articleCategoryList = null;
        if (historyCategory != null) {
            articleCategoryList = new ArrayList<>();
            SimpleArrayMap<Integer, ArticleCategory> tempMap;
            ArticleCategory item;
            for (ArticleCategory history : historyCategory) {
                if (history.childCateType == 0) {
                    item = FIRST_CATEGORY_MAP.get(history.cateType);
                    if (item != null) {
                        articleCategoryList.add(item);
                    }
                } else {
                    tempMap = SECOND_CATEGORY_MAP.get(history.cateType);
                    if (tempMap != null) {
                        item = tempMap.get(history.childCateType);
                        if (item != null) {
                            articleCategoryList.add(item);
                        }
                    }
                }
            }
        }
        return articleCategoryList;
    }
}
