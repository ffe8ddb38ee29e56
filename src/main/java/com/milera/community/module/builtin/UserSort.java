package com.milera.community.module.builtin;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fixed options of the designers list; the first is the default. The id is what the list request sends.
 */
public class UserSort {

    public static final List<Item> ALL = Collections.unmodifiableList(Arrays.asList(
            new Item(0, "综合排序"),
            new Item(1, "最新注册"),
            new Item(2, "人气最高")
    ));

    private UserSort() {
    }

    public static class Item {
        public final int id;
        public final String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }
}
