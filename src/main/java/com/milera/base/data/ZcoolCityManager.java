package com.milera.base.data;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.AssetsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cities of the profile and filter screens, in two levels (province, city), read once from the
 * city dictionary in the assets, the same one the newer city category service reads.
 */
public class ZcoolCityManager {

    private static final String TAG = "ZcoolCityManager";
    private static final String ASSETS_PATH = "zcool/dictionary/city_category_20180117.json";

    /** The "any city" entry that lists which are not embedded in a form start with. */
    private static final int ID_ANY = 0;
    private static final String NAME_ANY = "不限";

    public static class CityItem {
        public int id;
        public int parentId;
        public String name;

        CityItem(int id, int parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    private static class Node {
        int id;
        String name;
        List<Node> children;
    }

    public static ZcoolCityManager getInstance() {
        return LazyInstance.INSTANCE;
    }

    private final List<CityItem> firstCities = new ArrayList<>();
    private final SparseArray<List<CityItem>> secondCities = new SparseArray<>();
    private final SparseArray<CityItem> cities = new SparseArray<>();

    private ZcoolCityManager() {
        List<Node> tree = null;
        try {
            String json = AssetsUtil.readAllAsString(ASSETS_PATH, null, null);
            tree = new Gson().fromJson(json, new TypeToken<List<Node>>() {
            }.getType());
        } catch (Throwable e) {
            AxxLog.e(TAG + " fail to read " + ASSETS_PATH + " " + e);
        }
        if (tree != null) {
            for (Node first : tree) {
                CityItem item = new CityItem(first.id, 0, first.name);
                firstCities.add(item);
                cities.put(item.id, item);
                if (first.children != null && !first.children.isEmpty()) {
                    List<CityItem> children = new ArrayList<>();
                    for (Node second : first.children) {
                        CityItem child = new CityItem(second.id, first.id, second.name);
                        children.add(child);
                        cities.put(child.id, child);
                    }
                    secondCities.put(first.id, children);
                }
            }
        }
    }

    /**
     * The first level; unless embedded, it starts with the "any city" entry (id 0).
     */
    public List<CityItem> getFirstCities(boolean embedded) {
        List<CityItem> result = new ArrayList<>();
        if (!embedded) {
            result.add(new CityItem(ID_ANY, 0, NAME_ANY));
        }
        result.addAll(firstCities);
        return result;
    }

    /**
     * The cities under a first-level one; null when it has none (a leaf).
     */
    public List<CityItem> getSecondCites(int firstId, boolean embedded) {
        List<CityItem> children = secondCities.get(firstId);
        return children == null ? null : Collections.unmodifiableList(children);
    }

    /**
     * The city of either level with this id, or null.
     */
    public CityItem getCity(int id) {
        return cities.get(id);
    }

    private static final class LazyInstance {
        private static final ZcoolCityManager INSTANCE = new ZcoolCityManager();
    }
}
