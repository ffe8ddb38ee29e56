/*
 * Singleton catalogue of designer professions, built once from a JSON array embedded in the
 * constructor, plus a prepended entry with profession code 0. The objects are shared by two lists
 * and a map keyed by profession code. The selection history is stored in a database table by code
 * only, and is turned back into catalogue objects through that map.
 */
package com.milera.base.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.database.BaseDatabaseManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZcoolDesignerProfessionManager {
    private static final String TAG = "ZcoolDesignerCategoryManager";
    private final List<DesignerProfession> categoryList = new ArrayList<>();
    /**
     * Same parsed objects as categoryList, but without the code-0 entry.
     */
    private final List<DesignerProfession> categoryListEmbedded = new ArrayList<>();
    private final SimpleArrayMap<Integer, DesignerProfession> categoryMap = new SimpleArrayMap<>();

    public static ZcoolDesignerProfessionManager getInstance() {
        return ZcoolDesignerProfessionManager.LazyInstance.get();
    }

    /**
     * Holder class, so the catalogue is parsed on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    private static final class LazyInstance {
        private static final ZcoolDesignerProfessionManager instance = new ZcoolDesignerProfessionManager();

        private static ZcoolDesignerProfessionManager get() {
            return instance;
        }
    }


    private ZcoolDesignerProfessionManager() {
        final Gson gson = new Gson();
        final Type type = new TypeToken<List<DesignerProfession>>() {
        }.getType();
        String temp = "[{\"name\":\"平面设计师\",\"profession\":1},{\"name\":\"绘画/插画师\",\"profession\":2},{\"name\":\"三维/动画师\",\"profession\":3},{\"name\":\"网页设计师\",\"profession\":4},{\"name\":\"网页制作\",\"profession\":5},{\"name\":\"GUI设计师\",\"profession\":6},{\"name\":\"Flash动画师\",\"profession\":7},{\"name\":\"产品设计师\",\"profession\":8},{\"name\":\"建筑/环艺设计师\",\"profession\":9},{\"name\":\"摄影师\",\"profession\":10},{\"name\":\"学生\",\"profession\":11},{\"name\":\"设计爱好者\",\"profession\":12},{\"name\":\"其他\",\"profession\":13}]";
        final List<DesignerProfession> all = gson.fromJson(temp, type);
        // Stops construction if the JSON parses to an empty list.
        Objects.requireNotEmpty(all);
        {
            // Code-0 entry sits at index 0 of categoryList and in the map, but not in
            // categoryListEmbedded.
            final DesignerProfession item = new DesignerProfession();
            item.name = "不限";
            item.profession = 0;
            categoryList.add(item);
            categoryMap.put(item.profession, item);
        }
        for (final DesignerProfession item : all) {
            categoryList.add(item);
            categoryListEmbedded.add(item);
            // put returns the value it replaces, so a repeated code throws here. That includes a
            // JSON entry with code 0, which collides with the prepended entry. The throw happens
            // during holder initialisation, so getInstance fails.
            final DesignerProfession old = categoryMap.put(item.profession, item);
            if (old != null) {
                throw new IllegalStateException(TAG + " repeat category profession:" + old.profession + ", name:" + old.name);
            }
        }
    }

    /**
     * Returns the same list instances on every call, not copies.
     */
    public List<DesignerProfession> getDesignerProfession(final boolean embedded) {
        return embedded ? categoryListEmbedded : categoryList;
    }

    public List<DesignerProfession> getHistoryCategory() {
        final List<DesignerProfession> historyCategory = BaseDatabaseManager.getInstance().tablesDesignerCategoryHistory.query();
        final List<DesignerProfession> designerCategoryList;
        // A null query result stays null, while an empty result gives an empty list.
        if (historyCategory == null) {
            designerCategoryList = null;
        } else {
            designerCategoryList = new ArrayList<>();
            for (final DesignerProfession item : historyCategory) {
                // Stored rows are swapped for catalogue objects and unknown codes are dropped:
                // history codes 3, 99, 0 give the code-3 entry and the code-0 entry.
                final DesignerProfession realItem = categoryMap.get(item.profession);
                if (realItem != null) {
                    designerCategoryList.add(realItem);
                }
            }
        }
        return designerCategoryList;
    }

    public void addSelectedCategory(final DesignerProfession item) {
        BaseDatabaseManager.getInstance().tablesDesignerCategoryHistory.insertOrUpdate(item.profession);
    }

    /**
     * Returns null for a code outside the catalogue.
     */
    public DesignerProfession getDesignerProfession(final int profession) {
        return categoryMap.get(profession);
    }
}
