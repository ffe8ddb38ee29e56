/*
 * Wraps a banner response: a single Banner nested under "banner", whose material entries come from
 * the "material_list" key. Each class has just its one Gson-filled field, and equals, hashCode and
 * toString delegate straight to it, so comparing two GetBannerData objects ends up comparing their
 * material lists element by element.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class GetBannerData
{
    @SerializedName("banner")
    private Banner banner;

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof GetBannerData))
            return false;
        Banner ownBanner = this.banner;
        Object otherBanner = ((GetBannerData)other).banner;
        // Delegates to Banner.equals; two wrappers whose banners are both null are equal.
        if (!Intrinsics.areEqual(ownBanner, otherBanner))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        Banner value = this.banner;
        int hash;
        if (value != null)
        {
            value = this.banner;
            hash = value.hashCode();
        }
        else
        {
            hash = 0;
        }
        // A null banner hashes to 0, as does a Banner whose list is null, so those two wrappers
        // share a hash while staying unequal.
        return hash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("GetBannerData(banner=");
        builder.append(this.banner);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Holds the material entries typed as Object, so Gson fills each with whatever JSON shape it
     * has, such as maps, lists, strings or numbers.
     */
    public static final class Banner
    {
        @SerializedName("material_list")
        private List<Object> materialList;

        @Override
        public boolean equals(Object other)
        {
            if (this == other)
                return true;
            if (!(other instanceof Banner))
                return false;
            List ownList = this.materialList;
            List otherList = ((Banner)other).materialList;
            if (!Intrinsics.areEqual(ownList, otherList))
                return false;
            return true;
        }

        @Override
        public int hashCode()
        {
            List<Object> list = this.materialList;
            int hash;
            if (list != null)
            {
                list = this.materialList;
                hash = list.hashCode();
            }
            else
            {
                hash = 0;
            }
            // Follows the List hash contract: an empty list hashes to 1 and a null list here to 0,
            // so an empty and a missing material list differ.
            return hash;
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder("Banner(material_list=");
            return builder.append(this.materialList).append(")").toString();
        }
    }
}
