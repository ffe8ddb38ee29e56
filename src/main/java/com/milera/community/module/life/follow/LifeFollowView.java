/*
 * Contract for a paged view that can also receive a list of header items.
 */
package com.milera.community.module.life.follow;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface LifeFollowView extends BasePageView {
    void showHeaderData(List<SelfViewHolderData> data);
}
