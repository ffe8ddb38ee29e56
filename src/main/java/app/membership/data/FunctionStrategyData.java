/*
 * Wraps one function_list array bound by Gson. It starts as Kotlin's immutable EmptyList, so a
 * missing key yields an empty list rather than null, and equals, hashCode and toString all derive
 * from that list.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.collections.EmptyList;

public final class FunctionStrategyData {
    @com.google.gson.annotations.SerializedName("function_list")
    private List<Object> functionList;

    public FunctionStrategyData() {
        this.functionList = EmptyList.INSTANCE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FunctionStrategyData) {
                FunctionStrategyData functionStrategyData = (FunctionStrategyData) obj;
                if (Intrinsics.areEqual(this.functionList, functionStrategyData.functionList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Object> list = this.functionList;
        // A null list and an empty list are unequal, since areEqual(null, empty) is false, and
        // they hash to 0 and 1.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetFunctionStrategyFreeData(function_list=");
        return sb.append(this.functionList).append(")").toString();
    }
}
