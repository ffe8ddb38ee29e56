/*
 * Builds the choice lists for the search filters: category, level and sort. Each list is built
 * once when SearchOptions is created and keeps its first entry as the default. The category list
 * wraps the categories known to TopCategoryManager at that moment between an unrestricted entry
 * and a fixed last entry. Items compare equal by id alone.
 */
package com.milera.community.module.search;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.manager.TopCategoryManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SearchOptions {

    public interface Options {
        @NonNull
        List<Item> getItems();

        @NonNull
        Item getDefault();
    }

    /**
     * Equality and hash use only id, so two items with the same id and different names match, and
     * the id itself is the hash code.
     */
    public static class Item {
        public int id;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item)) return false;
            Item item = (Item) o;
            return id == item.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    /**
     * Non-static with a private constructor, so only the enclosing SearchOptions creates it.
     */
    public class Category implements Options {
        private final List<Item> mItems = new ArrayList<>();

        private Category() {
            final Item defaultItem = new Item();
            defaultItem.id = 0;
            defaultItem.name = "不限领域";
            mItems.add(defaultItem);

            // Reads the category data once; later changes in TopCategoryManager do not reach this
            // list.
            for (TrustedTopCategory category : TopCategoryManager.getInstance().getData()) {
                Item item = new Item();
                item.id = category.id;
                item.name = category.name;
                mItems.add(item);
            }

            // Added after the server categories, so it is always last; a server category with id
            // 44 would equal it under Item.equals.
            final Item other = new Item();
            other.id = 44;
            other.name = "其他";
            mItems.add(other);
        }

        @Override
        public List<Item> getItems() {
            // Returns the stored list itself, so callers see, and can change, the same items.
            return mItems;
        }

        @Override
        public Item getDefault() {
            // Index 0 is the unrestricted entry added first in the constructor.
            return mItems.get(0);
        }
    }

    public class Level implements Options {
        private final List<Item> mItems = new ArrayList<>();

        private Level() {
            final Item defaultItem = new Item();
            defaultItem.id = 0;
            defaultItem.name = "不限级别";
            mItems.add(defaultItem);

            Item item = new Item();
            item.id = 3;
            item.name = "首页推荐";
            mItems.add(item);

            item = new Item();
            item.id = 2;
            item.name = "编辑精选";
            mItems.add(item);

            item = new Item();
            item.id = 1;
            item.name = "全部推荐";
            mItems.add(item);
        }

        @Override
        public List<Item> getItems() {
            return mItems;
        }

        @Override
        public Item getDefault() {
            return mItems.get(0);
        }
    }

    public class Sort implements Options {
        private final List<Item> mItems = new ArrayList<>();

        private Sort() {
            final Item defaultItem = new Item();
            // The default sort has id 5, unlike the category and level defaults, which use id 0.
            defaultItem.id = 5;
            defaultItem.name = "最匹配";
            mItems.add(defaultItem);

            Item item = new Item();
            item.id = 0;
            item.name = "最新上传";
            mItems.add(item);

            item = new Item();
            item.id = 1;
            item.name = "最多推荐";
            mItems.add(item);
        }

        @Override
        public List<Item> getItems() {
            return mItems;
        }

        @Override
        public Item getDefault() {
            return mItems.get(0);
        }
    }

    /**
     * All three lists are created together with the options object, so Category reads
     * TopCategoryManager at that point.
     */
    private final Category mCategory = new Category();
    private final Level mLevel = new Level();
    private final Sort mSort = new Sort();

    public Category getCategory() {
        return mCategory;
    }

    public Level getLevel() {
        return mLevel;
    }

    public Sort getSort() {
        return mSort;
    }
}
