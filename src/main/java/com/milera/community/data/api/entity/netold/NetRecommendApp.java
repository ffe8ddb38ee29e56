package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetRecommendApp {
    public String url;          // 链接地址
    public String pic;          // 应用图片
    public String packageName;  // 包名
    public int    appid;        // 应用 ID
    public String name;         // 应用名称
    public String description;  // 内容
}
