package com.milera.community.module.builtin;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fixed options of the teams list (kind of team); the first is the default. The id is what the list request sends.
 */
public class TeamType {

    public static final List<Item> ALL = Collections.unmodifiableList(Arrays.asList(
            new Item(0, "全部类型"),
            new Item(1, "设计公司"),
            new Item(2, "设计团队"),
            new Item(3, "院校")
    ));

    private TeamType() {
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
