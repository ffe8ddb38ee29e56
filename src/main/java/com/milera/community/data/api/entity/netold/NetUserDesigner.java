/*
 * Designer record that toTrustedUser() turns into a TrustedUser, resolving the profession name and
 * converting honors, products and industries into their trusted forms. Each list is converted only
 * when present and skips null entries. A null source leaves the target list unset, while an empty
 * source yields an empty list. The profession name comes from professionObj when set, and
 * otherwise from ProfessionCategoryManager by id.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.net.NetObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.ProfessionCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师
 */
@Keep
public class NetUserDesigner {

    public int                            id;
    public String                        name;
    public String                        face;
    public int                              status;
    public int                              profession;
    public NetObjectCategory professionObj;
    public int                              point;
    public int                              gender;
    public String activitytime;
    public int                              recommend;
    public int                              popularity;
    public boolean                       guanzhu;
    public List<NetObjectCategory>           industry;
    public String industryName;
    public int                              fans_count;
    public int                              recommend_count;
    public String signature;
    public int                              memberType;      // 会员类型
    public int                              manager;         // 管理员类型
    public int                              score;
    public String                        tags;
    public String                        domain;
    public String                        distance;
    /**
     * Typed with NetHonor from the net package, whose toTrustedHonor() does the conversion. It
     * differs from the NetHonor in this package that NetUser uses.
     */
    public List<com.milera.community.data.api.entity.net.NetHonor>    honors;
    public int                              city;
    public List<NetDesignerProduct> productList;
    public int                              original_count;
    public int                              article_count;
    public int                              product_count;
    public int                              guanzhuType;     // 关注类型

    /**
     * signature, score, popularity, tags, domain, city, status and manager are not carried over,
     * and guanzhu is ignored in favour of guanzhuType.
     */
    public TrustedUser toTrustedUser() {
        final TrustedUser trustedUser = new TrustedUser();
        trustedUser.id = this.id;
        // original_count becomes objectCount; product_count and article_count are not mapped.
        trustedUser.objectCount = this.original_count;
        trustedUser.professionId = this.profession;
        // professionObj wins even when its name is null. The manager lookup, given the id and an
        // empty string, runs only when the whole object is missing.
        if (this.professionObj != null) {
            trustedUser.professionName = this.professionObj.name;
        } else {
            trustedUser.professionName = ProfessionCategoryManager
                  .getInstance().queryName(trustedUser.professionId, "");
        }
        trustedUser.sex = this.gender;
        trustedUser.distance = this.distance;
        trustedUser.avatar = this.face;
        // face fills both the full avatar and the thumbnail.
        trustedUser.avatarThumb = this.face;
        trustedUser.fansCount = this.fans_count;
        trustedUser.type = this.memberType;
        trustedUser.sessionTime = this.activitytime;
        // The int guanzhuType becomes followStatus; the boolean guanzhu plays no part.
        trustedUser.followStatus = this.guanzhuType;
        trustedUser.name = this.name;
        if (this.honors != null) {
            // Sized from the source, but null honors are skipped, so the result can be shorter:
            // [h1, null, h2] gives two entries.
            trustedUser.honors = new ArrayList<>(this.honors.size());
            for (com.milera.community.data.api.entity.net.NetHonor honor : this.honors) {
                if (honor == null) {
                    continue;
                }
                trustedUser.honors.add(honor.toTrustedHonor());
            }
        }

        // Null products are skipped; each other product becomes a preview item, in source order.
        if (this.productList != null) {
            trustedUser.previewObjects = new ArrayList<>();
            for (final NetDesignerProduct netDesignerProduct : productList) {
                if (netDesignerProduct == null) {
                    continue;
                }
                trustedUser.previewObjects.add(netDesignerProduct.toTrustedObjectItem());
            }
        }

        // Industries follow the same null-skipping rule.
        if (this.industry != null) {
            trustedUser.industries = new ArrayList<>();
            for (final NetObjectCategory netObjectCategory : this.industry) {
                if (netObjectCategory == null) {
                    continue;
                }
                trustedUser.industries.add(netObjectCategory.toTrustedObjectCategory());
            }
        }
        // Copied as given, not built from the industries list, so the two can disagree.
        trustedUser.industriesFormatName = this.industryName;
        return trustedUser;
    }
}
