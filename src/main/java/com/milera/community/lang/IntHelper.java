/*
 * Converts between int arrays and boxed Integer lists, and treats null input as empty in both
 * directions.
 */
package com.milera.community.lang;

import java.util.ArrayList;
import java.util.List;

public class IntHelper {

    private IntHelper() {
    }

    public static List<Integer> toList(int... intArray) {
        List<Integer> list = new ArrayList<>();
        // A null or empty varargs array yields a new empty list, never null.
        if (intArray != null) {
            for (int i : intArray) {
                list.add(i);
            }
        }
        return list;
    }

    public static int[] toArray(List<Integer> intList) {
        // 说明: intList 可以是 null
        int size = intList != null ? intList.size() : 0;
        int[] array = new int[size];
        for (int index = 0; index < size; index++) {
            // Unboxing throws NullPointerException if any element of the list is null.
            array[index] = intList.get(index);
        }
        return array;
    }

}
