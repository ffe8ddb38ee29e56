/*
 * Groups the data for a discover screen: an optional map location, top-list cover urls, job
 * entries, activities, nearby users and a list of sub items of mixed kinds.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;

import java.util.List;

public class TrustedDiscoverData {

    /**
     * Null when no location is set, so it must be checked before use.
     */
    @Nullable
    public AMapLocation location;

    /**
     * Created with the object and final, so it is never null; only its url fields change.
     */
    public final TopListPreview topListPreview = new TopListPreview();
    public static class TopListPreview {

        public String workTopListCoverUrl;
        public String articleTopListCoverUrl;
    }

    public String jobWebUrl;
    public List<TrustedJobCard> jobCards;
    public List<TrustedActive> actives;
    public List<TrustedUser> nearUsers;

    /**
     * Marker interface with no methods that lets subItems hold both user entries and web page
     * entries; callers tell them apart by runtime type.
     */
    public static interface SubItem {

    }

    public static class SubItemUsers implements SubItem {


    }

    public static class SubItemWebPage implements SubItem {

        public String url;
        public String name;
        public String image;
    }

    public List<SubItem> subItems;
}
