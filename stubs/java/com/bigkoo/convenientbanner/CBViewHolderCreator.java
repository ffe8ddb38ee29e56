// Stands in for ConvenientBanner (com.bigkoo.convenientbanner, not served): creates one page holder.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
