/*
 * Holds fixed filter option lists, each parsed once from inline JSON into SimpleCategory items.
 * The private constructor parses each JSON_* array. It stores the resulting list under its
 * KEY_JSON_* key in data, and an id-to-item map under the same key in dataMap, and both hold the
 * same item objects. getInstance hands out the single instance built on first use. get gives a
 * list in display order, and getMap turns a stored id back into its item.
 */
package com.milera.base.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.entity.SimpleCategory;

import java.lang.reflect.Type;
import java.util.List;

public class SimpleCategoryManager {
    private static final String TAG = "SimpleCategoryManager";

    public static final String KEY_JSON_SORT =
            "json_sort"; // 排序方式
    public static final String KEY_JSON_RECOMMEND_FEED =
            "json_recommend_feed"; // 动态最新动态
    public static final String KEY_JSON_RECOMMEND_WORK =
            "json_recommend_work"; // 作品最新动态
    public static final String KEY_JSON_RECOMMEND_ARTICLE =
            "json_recommend_article"; // 文章最新动态
    public static final String KEY_JSON_DESIGNER_LEVEL =
            "json_designer_level"; // 设计师级别
    public static final String KEY_JSON_DESIGNER_SORT =
            "json_designer_sort"; // 设计师排序
    public static final String KEY_JSON_SEX =
            "json_sex"; // 性别
    public static final String KEY_JSON_SEX_EMBEDDED =
            "json_sex_embedded"; // 性别(不含"不限")

    /**
     * Items are in display order, which is the order get returns them. Ids here happen to run 0 to
     * 4, but other arrays skip numbers, so an id must not be treated as a list index.
     */
    private static final String JSON_SORT =
            "[" +
            "{\"id\":0,\"name\":\"最新上传\"}" + "," +
            "{\"id\":1,\"name\":\"推荐最多\"}" + "," +
            "{\"id\":2,\"name\":\"人气最高\"}" + "," +
            "{\"id\":3,\"name\":\"评论最多\"}" + "," +
            "{\"id\":4,\"name\":\"收藏最多\"}" +
            "]";

    /**
     * Ids 0, 3, 200, 100 are not positions. get(KEY_JSON_RECOMMEND_FEED).get(3) is the fourth
     * item, whose id is 100. getMap(KEY_JSON_RECOMMEND_FEED).get(3) is the item whose id is 3. Use
     * getMap to resolve a stored id.
     */
    private static final String JSON_RECOMMEND_FEED =
            "[" +
            "{\"id\":0,\"name\":\"全部原创\"}" + "," +
            "{\"id\":3,\"name\":\"首页推荐\"}" + "," +
            "{\"id\":200,\"name\":\"编辑精选\"}" + "," +
            "{\"id\":100,\"name\":\"普通推荐\"}" +
            "]";

    private static final String JSON_RECOMMEND_WORK =
            "[" +
            "{\"id\":0,\"name\":\"全部作品\"}" + "," +
            "{\"id\":3,\"name\":\"首页推荐\"}" + "," +
            "{\"id\":200,\"name\":\"编辑精选\"}" + "," +
            "{\"id\":100,\"name\":\"普通推荐\"}" +
            "]";

    private static final String JSON_RECOMMEND_ARTICLE =
            "[" +
            "{\"id\":0,\"name\":\"全部文章\"}" + "," +
            "{\"id\":3,\"name\":\"首页推荐\"}" + "," +
            "{\"id\":200,\"name\":\"编辑精选\"}" + "," +
            "{\"id\":100,\"name\":\"普通推荐\"}" +
            "]";

    private static final String JSON_DESIGNER_LEVEL =
            "[" +
            "{\"id\":0,\"name\":\"不限\"}" + "," +
            "{\"id\":1,\"name\":\"推荐设计师\"}" +
            "]";

    /**
     * Ids start at 1, so getMap(KEY_JSON_DESIGNER_SORT).get(0) returns null.
     */
    private static final String JSON_DESIGNER_SORT =
            "[" +
            "{\"id\":1,\"name\":\"最后登录\"}" + "," +
            "{\"id\":2,\"name\":\"粉丝最多\"}" + "," +
            "{\"id\":3,\"name\":\"作品最多\"}" +
            "]";

    private static final String JSON_SEX =
            "[" +
            "{\"id\":0,\"name\":\"不限\"}" + "," +
            "{\"id\":1,\"name\":\"男\"}" + "," +
            "{\"id\":2,\"name\":\"女\"}" +
            "]";

    /**
     * Same entries as JSON_SEX minus the id-0 item, so looking up id 0 under KEY_JSON_SEX_EMBEDDED
     * returns null.
     */
    private static final String JSON_SEX_EMBEDDED =
            "[" +
            "{\"id\":1,\"name\":\"男\"}" + "," +
            "{\"id\":2,\"name\":\"女\"}" +
            "]";

    /**
     * Holder class: the JVM initializes it, and so runs the constructor, only on the first
     * getInstance call. Class initialization yields a single instance even with concurrent
     * callers.
     */
    private static final class LazyInstance {
        private static final SimpleCategoryManager instance = new SimpleCategoryManager();
        private static SimpleCategoryManager get() {
            return instance;
        }
    }

    public static SimpleCategoryManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Both maps are filled only by the constructor and keyed by the KEY_JSON_* strings.
     */
    private SimpleArrayMap<String, List<SimpleCategory>> data = new SimpleArrayMap<>();
    private SimpleArrayMap<String, SimpleArrayMap<Integer, SimpleCategory>> dataMap = new SimpleArrayMap<>();

    /**
     * @param key 某些已定义的常量: KEY_JSON_*
     */
    public List<SimpleCategory> get(String key) {
        // Returns the stored list itself, so a caller that changes it changes it for every later
        // caller. An unknown key gives null.
        return data.get(key);
    }

    /**
     * @param key 某些已定义的常量: KEY_JSON_*
     */
    public SimpleArrayMap<Integer, SimpleCategory> getMap(String key) {
        // Returns null for an unknown key; the inner map returns null for an id that is not in
        // that list.
        return dataMap.get(key);
    }

    private SimpleCategoryManager() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<SimpleCategory> type, which Gson
        // needs in order to build SimpleCategory elements.
        Type type = new TypeToken<List<SimpleCategory>>(){}.getType();
        List<SimpleCategory> temp;
        SimpleArrayMap<Integer, SimpleCategory> tempMap;

        // Each block repeats the same steps: parse, store the list, then index it by id into a map
        // sized to the list. If two items shared an id, the later one would replace the earlier in
        // the map while both stayed in the list.
        temp = gson.fromJson(JSON_SORT, type);
        data.put(KEY_JSON_SORT, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_SORT, tempMap);

        temp = gson.fromJson(JSON_RECOMMEND_FEED, type);
        data.put(KEY_JSON_RECOMMEND_FEED, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_RECOMMEND_FEED, tempMap);

        temp = gson.fromJson(JSON_RECOMMEND_WORK, type);
        data.put(KEY_JSON_RECOMMEND_WORK, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_RECOMMEND_WORK, tempMap);

        temp = gson.fromJson(JSON_RECOMMEND_ARTICLE, type);
        data.put(KEY_JSON_RECOMMEND_ARTICLE, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_RECOMMEND_ARTICLE, tempMap);

        temp = gson.fromJson(JSON_DESIGNER_LEVEL, type);
        data.put(KEY_JSON_DESIGNER_LEVEL, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_DESIGNER_LEVEL, tempMap);

        temp = gson.fromJson(JSON_DESIGNER_SORT, type);
        data.put(KEY_JSON_DESIGNER_SORT, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_DESIGNER_SORT, tempMap);

        temp = gson.fromJson(JSON_SEX, type);
        data.put(KEY_JSON_SEX, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_SEX, tempMap);

        temp = gson.fromJson(JSON_SEX_EMBEDDED, type);
        data.put(KEY_JSON_SEX_EMBEDDED, temp);
        tempMap = new SimpleArrayMap<>(temp.size());
        for (SimpleCategory item : temp) {
            tempMap.put(item.id, item);
        }
        dataMap.put(KEY_JSON_SEX_EMBEDDED, tempMap);
    }
}
