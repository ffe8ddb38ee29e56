package com.milera.community.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface CardReport {
    Boolean getContent();

    Integer getType();
    String getTypeName();
    String getContentDesc();
    Integer getId();
    void setChildren(List<ChildrenBean> children);
    List<ChildrenBean> getChildren();

    boolean isSelect();

    void setSelect(boolean b);
}
