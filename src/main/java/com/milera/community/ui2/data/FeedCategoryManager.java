/*
 * Loads a fixed feed category tree from a bundled JSON asset and answers lookups by feed type,
 * category and subcategory. The asset holds two lists. Index 0 holds article categories, which get
 * feedType 8, and index 1 holds work categories, which get feedType 3. The constructor stamps
 * these types onto every parent and child, then builds per-type lookup maps and rejects duplicate
 * keys. getCategory routes a feed type to the matching maps and returns the shared mNone entry for
 * feed type 0; filter uses it to turn saved history triples back into category objects.
 */
package com.milera.community.ui2.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AssetsUtil;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedCategoryManager implements Available
{
    private static final String TAG = "FeedCategoryManager";

    public static FeedCategoryManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Shared "all original" placeholder returned for feed type 0; its all-zero type fields match
     * the default entry FeedCategoryHistoryManager keeps at index 0.
     */
    private final FeedCategory mNone;

    /**
     * Raw parsed asset: exactly two lists, with articles at index 0 and works at index 1, as
     * enforced by the size check in the constructor.
     */
    private final ArrayList<ArrayList<FeedCategory>> ALL;
    /**
     * First-level article categories keyed by cateType.
     */
    private final SimpleArrayMap<Integer, FeedCategory> FIRST_CATEGORY_MAP_8;
    /**
     * For each article cateType that has children, a map from childCateType to the child category;
     * child keys need to be unique only within their parent.
     */
    private final SimpleArrayMap<Integer, SimpleArrayMap<Integer, FeedCategory>> SECOND_CATEGORY_MAP_8; // cateType, childCateType, FeedCategory
    private final SimpleArrayMap<Integer, FeedCategory> FIRST_CATEGORY_MAP_3;
    private final SimpleArrayMap<Integer, SimpleArrayMap<Integer, FeedCategory>> SECOND_CATEGORY_MAP_3; // cateType, childCateType, FeedCategory

    /**
     * Runs once, on the thread that first calls getInstance. Any error here, including a missing
     * or malformed asset, propagates out of LazyInstance's static initializer, so the singleton
     * cannot be created.
     */
    private FeedCategoryManager() {
        Threads.mustNotUi();

        mNone = new FeedCategory();
        mNone.feedType = 0;
        mNone.cateName = "全部原创";
        mNone.cateType = 0;
        mNone.childCateType = 0;

        // 第一层放 article 分类, 第二层放 work 分类(创作分类)
        String jsonString;
        try {
            // A failed asset read is rethrown unchecked, because nothing below can work without
            // the category tree.
            jsonString = AssetsUtil.readAllAsString("zcool_ui2/feed_category.json", this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Type type = new TypeToken<ArrayList<ArrayList<FeedCategory>>>(){}.getType();
        ALL = new Gson().fromJson(jsonString, type);
        // All the code below reads ALL.get(0) and ALL.get(1), so any list count other than two is
        // rejected here.
        Objects.requireTrue(ALL.size() == 2, "feed category init error");

        // feedType is assigned here rather than taken from the asset. Every article parent and
        // child gets 8, overwriting any parsed value, so getCategory(8, ...) returns objects whose
        // feedType is 8.
        int curFeedType = 8;
        for(FeedCategory category: getAllArticleCategory())
        {
            category.feedType = curFeedType;
            List<FeedCategory> childCategoryList = category.secondCateArray;
            if(Objects.isEmpty(childCategoryList))
            {
                continue;
            }

            for(FeedCategory childCategory : childCategoryList)
            {
                childCategory.feedType = curFeedType;
            }
        }

        // Same stamping for work categories, with feedType 3.
        curFeedType = 3;
        for(FeedCategory category: getAllWorkCategory())
        {
            category.feedType = curFeedType;
            List<FeedCategory> childCategoryList = category.secondCateArray;
            if(Objects.isEmpty(childCategoryList))
            {
                continue;
            }

            for(FeedCategory childCategory : childCategoryList)
            {
                childCategory.feedType = curFeedType;
            }
        }

        FIRST_CATEGORY_MAP_8 = new SimpleArrayMap<>();
        SECOND_CATEGORY_MAP_8 = new SimpleArrayMap<>();
        for(FeedCategory category: getAllArticleCategory())
        {
            // SimpleArrayMap.put returns the previous value for the key, so a non-null result
            // means two parents share a cateType. Initialization then fails, and the message names
            // the earlier entry.
            FeedCategory duplicateRemove = FIRST_CATEGORY_MAP_8.put(category.cateType, category);
            if(duplicateRemove != null)
            {
                throw new IllegalStateException("FeedCategoryManager repeat article category cateType:" + duplicateRemove.cateType + ", childCateType:" + duplicateRemove.childCateType + ", cateName:" + duplicateRemove.cateName);
            }

            List<FeedCategory> childCate = category.secondCateArray;
            if(Objects.isEmpty(childCate))
            {
                // A parent without children gets no second-level map, so a lookup with a positive
                // secondType under it returns null.
                continue;
            }

            SimpleArrayMap<Integer, FeedCategory> tmp = new SimpleArrayMap<>();
            for(FeedCategory childCategory:childCate)
            {
                // Duplicate childCateType values under the same parent fail initialization in the
                // same way.
                duplicateRemove = tmp.put(childCategory.childCateType, childCategory);
                if(duplicateRemove != null)
                {
                    throw new IllegalStateException("FeedCategoryManager repeat article child category cateType:" + duplicateRemove.cateType + ", childCateType:" + duplicateRemove.childCateType + ", cateName:" + duplicateRemove.cateName);
                }
            }
            SECOND_CATEGORY_MAP_8.put(category.cateType, tmp);
        }

        // Work categories are indexed exactly like article categories but into their own maps, so
        // equal cateType values in the two lists do not clash.
        FIRST_CATEGORY_MAP_3 = new SimpleArrayMap<>();
        SECOND_CATEGORY_MAP_3 = new SimpleArrayMap<>();
        for(FeedCategory category: getAllWorkCategory())
        {
            FeedCategory duplicateRemove = FIRST_CATEGORY_MAP_3.put(category.cateType, category);
            if(duplicateRemove != null)
            {
                throw new IllegalStateException("FeedCategoryManager repeat work category cateType:" + duplicateRemove.cateType + ", childCateType:" + duplicateRemove.childCateType + ", cateName:" + duplicateRemove.cateName);
            }

            List<FeedCategory> childCate = category.secondCateArray;
            if(Objects.isEmpty(childCate))
            {
                continue;
            }

            SimpleArrayMap<Integer, FeedCategory> tmp = new SimpleArrayMap<>();
            for(FeedCategory childCategory:childCate)
            {
                duplicateRemove = tmp.put(childCategory.childCateType, childCategory);
                if(duplicateRemove != null)
                {
                    throw new IllegalStateException("FeedCategoryManager repeat article child category cateType:" + duplicateRemove.cateType + ", childCateType:" + duplicateRemove.childCateType + ", cateName:" + duplicateRemove.cateName);
                }
            }
            SECOND_CATEGORY_MAP_3.put(category.cateType, tmp);
        }
    }

    public FeedCategory getNone()
    {
        return mNone;
    }

    /**
     * Keeps the input order and drops null histories and histories that match no category in the
     * asset. For example, a history with feedType 0 maps to mNone. One with feedType 8 and a known
     * cateType maps to that article category. One with feedType 5 is dropped.
     */
    public List<FeedCategory> filter(List<FeedCategoryHistoryManager.FeedCategoryHistory> map) {
        List<FeedCategory> list = new ArrayList<>();
        if (Objects.isEmpty(map)) {
            return list;
        }
        for (FeedCategoryHistoryManager.FeedCategoryHistory history : map) {
            if (history != null) {
                FeedCategory feedCategory = getCategory(history.feedType, history.cateType, history.childCateType);
                if (feedCategory != null) {
                    list.add(feedCategory);
                }
            }
        }
        return list;
    }

    /**
     * A secondType of 0 or below selects the first-level category. Otherwise cateType must name a
     * parent with children and secondType must match one of them; either miss returns null.
     */
    public FeedCategory getArticleCategory(int cateType, int secondType)
    {
        if(secondType <= 0)
        {
            return FIRST_CATEGORY_MAP_8.get(cateType);
        }

        SimpleArrayMap<Integer, FeedCategory> map = SECOND_CATEGORY_MAP_8.get(cateType);
        return map == null ? null : map.get(secondType);
    }

    public FeedCategory getWorkCategory(int cateType, int secondType)
    {
        if (secondType <= 0)
        {
            return FIRST_CATEGORY_MAP_3.get(cateType);
        }

        SimpleArrayMap<Integer, FeedCategory> map = SECOND_CATEGORY_MAP_3.get(cateType);
        return map == null ? null : map.get(secondType);
    }

    /**
     * Only feed types 3 (works) and 8 (articles) are looked up. Feed type 0 returns mNone whatever
     * cateType and secondType are, and any other value returns null.
     */
    public FeedCategory getCategory(int feedType, int cateType, int secondType)
    {
        switch (feedType)
        {
            case 3:
                return getWorkCategory(cateType, secondType);
            case 8:
                return getArticleCategory(cateType, secondType);
            case 0:
                return mNone;
            default:
                return null;
        }
    }

    /**
     * Returns the parsed list itself; its elements are the same objects held in the lookup maps.
     */
    public ArrayList<FeedCategory> getAllArticleCategory(){
        return ALL.get(0);
    }

    public ArrayList<FeedCategory> getAllWorkCategory(){
        return ALL.get(1);
    }

    /**
     * Always true; the manager passes itself as the Available argument when reading the asset.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Holder idiom: the constructor runs once, the first time getInstance is called, guarded by
     * class initialization.
     */
    private static final class LazyInstance {
        private static final FeedCategoryManager instance = new FeedCategoryManager();
        private static FeedCategoryManager get() {
            return instance;
        }
    }
}
