/*
 * Response holder with two Gson-mapped lists of untyped entries under "data" and "products".
 * Construction points both at Kotlin's shared EmptyList, and only data takes part in equals,
 * hashCode and toString.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.collections.EmptyList;

public final class ProductListData
{
    @SerializedName("data")
    private List<Object> data;
    @SerializedName("products")
    private List<Object> products;

    public ProductListData()
    {
        // EmptyList.INSTANCE is a single shared instance that cannot be added to, so code must
        // replace the field rather than mutate the list.
        List emptyList = EmptyList.INSTANCE;
        Intrinsics.checkNotNullParameter(emptyList, "data");
        this.data = emptyList;
        // products starts out as the same list as data
        this.products = this.data;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ProductListData))
            return false;
        List ownData = this.data;
        List otherData = ((ProductListData)other).data;
        if (!Intrinsics.areEqual(ownData, otherData))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        List<Object> list = this.data;
        int hash;
        if (list != null)
        {
            list = this.data;
            hash = list.hashCode();
        }
        else
        {
            hash = 0;
        }
        // An empty data list hashes to 1 per the List contract, and a null one hashes to 0.
        return hash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("ProductListData(data=");
        return builder.append(this.data).append(")").toString();
    }
}
