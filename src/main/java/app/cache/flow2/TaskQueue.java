/*
 * Holds one static, mutable list of objects shared by the whole process.
 */
package app.cache.flow2;

import java.util.ArrayList;
import java.util.List;

public final class TaskQueue {
    public static final List<Object> entries = new ArrayList<>();

}
