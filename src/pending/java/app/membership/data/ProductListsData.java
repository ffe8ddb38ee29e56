package app.membership.data;

import c.e.a.a.a;
import c.l.c.z.b_2;
import d.l.b.i_2;
import java.util.List;
import kotlin.collections.EmptyList;

public final class ProductListsData
{
    @b_2("style")
    private int style;
    @b_2("channel_show_style")
    private int channelShowStyle;
    @b_2("product_list")
    private List<Object> productList;

    /**
     * The defaults are style 0, channelShowStyle 0 and an empty product list, so the constructor
     * never leaves the list null.
     */
    public ProductListsData()
    {
        EmptyList emptyList = EmptyList.INSTANCE;
        i_2.f(emptyList, "product_list");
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
        // All three fields count. Product lists compare element by element, in order.
        if ((this.style != that.style) || (this.channelShowStyle != that.channelShowStyle) || (!i_2.a(this.productList, that.productList)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int styleHash = Integer.hashCode(this.style);
        int channelHash = a.m(this.channelShowStyle, styleHash * 31, 31);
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
        // With the defaults, the list adds 1, the hash of an empty list.
        return channelHash + listHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = a.j0("ProductListsData(style=");
        builder.append(this.style);
        builder.append(", channel_show_style=");
        builder.append(this.channelShowStyle);
        builder.append(", product_list=");
        return a.a0(builder, this.productList, ")");
    }
}
