/*
 * Holds a report category from the network, which may nest child categories, and turns the whole
 * tree into TrustedReportType objects. Each node copies its own fields and then converts its
 * children by calling the same method on every child.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedReportType;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetReportType {
    public int type;
    public String typeName;
    public boolean content;
    public String contentTitle;
    public String contentDesc;
    public List<NetReportType> children;

    public TrustedReportType toTrustedReportType() {
        TrustedReportType trustedReportType = new TrustedReportType();
        trustedReportType.type = type;
        trustedReportType.typeName = typeName;
        trustedReportType.content = content;
        trustedReportType.contentTitle = contentTitle;
        trustedReportType.contentDesc = contentDesc;
        // A null or empty child list leaves the trusted children unset, so an empty list from the
        // network does not come through as an empty list.
        if (children != null && !children.isEmpty()) {
            trustedReportType.children = new ArrayList<>(children.size());
            // Each child must be non-null, since it is dereferenced without a check; recursion
            // depth follows the nesting depth of the tree.
            for (NetReportType child : children) {
                trustedReportType.children.add(child.toTrustedReportType());
            }
        }
        return trustedReportType;
    }
}
