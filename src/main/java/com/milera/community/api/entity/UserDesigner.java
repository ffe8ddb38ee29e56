package com.milera.community.api.entity;

import java.util.List;

/**
 * The sample keys mem_city_id, mem_profession and mem_tags differ from the field names city,
 * profession and tags. productList holds DesignerProduct entries, each with its own status_id.
 */
public class UserDesigner {
    /**
     * id 227966
     * score 192
     * mem_city_id 47
     * mem_profession 2
     * status 0
     * recommend 0
     * product_count 1
     * article_count 1
     * recommend_count 4
     * manager 0
     * gender 1
     * original_count 1
     * distance "距离未知"
     * fans_count 0
     * mem_tags "影视特效制作  抽象  CG海报"
     * popularity 0
     * guanzhu false
     * point 64
     */

    public int id;
    public int score;
    public int city;
    public int profession;
    public int status;
    public int recommend;
    public int product_count;
    public int article_count;
    public int recommend_count;
    public int manager;
    public int gender;
    public int original_count;
    public String distance;
    public int fans_count;
    public String signature;
    public String tags;
    public int popularity;
    public boolean guanzhu;
    public int point;
    public String face;
    public String name;
    public String domain;

    public List<DesignerProduct> productList;
}
