/*
 * Response layout for a product list: a style, a channel display style and the products, each
 * mapped by Gson to its key. The no-argument constructor sets both styles to 0 and the list to
 * Kotlin's shared EmptyList, and Gson, building through that constructor, leaves those values in
 * place for keys absent from the JSON. All three fields feed equals, hashCode and toString.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.collections.EmptyList;

public final class ProductListsData
{
    @SerializedName("style")
    private int style;
    @SerializedName("channel_show_style")
    private int channelShowStyle;
    @SerializedName("product_list")
    private List<Object> productList;

    public ProductListsData()
    {
        EmptyList emptyList = EmptyList.INSTANCE;
        // The check cannot fail for the singleton; the list stays empty and immutable until the
        // field itself is replaced.
        Intrinsics.checkNotNullParameter(emptyList, "product_list");
        this.style = 0;
        this.channelShowStyle = 0;
        this.productList = emptyList;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ProductListsData))
            return false;
        ProductListsData that = (ProductListsData)other;
        if ((this.style != that.style) || (this.channelShowStyle != that.channelShowStyle) || (!Intrinsics.areEqual(this.productList, that.productList)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int styleHash = Integer.hashCode(this.style);
        int channelHash = (styleHash * 31 + java.util.Objects.hashCode(this.channelShowStyle)) * 31;
        List<Object> list = this.productList;
        int listHash;
        if (list != null)
        {
            list = this.productList;
            listHash = list.hashCode();
        }
        else
        {
            listHash = 0;
        }
        // Example: style 1, channel style 2 and an empty list give (1 * 31 + 2) * 31 = 1023, plus
        // 1 for the empty list, 1024.
        return channelHash + listHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("ProductListsData(style=");
        builder.append(this.style);
        builder.append(", channel_show_style=");
        builder.append(this.channelShowStyle);
        builder.append(", product_list=");
        return builder.append(this.productList).append(")").toString();
    }
}
