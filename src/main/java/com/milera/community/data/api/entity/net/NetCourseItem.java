/*
 * Holds one course entry and converts it to TrustedCourseItem by copying all fourteen fields under
 * the same names.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedCourseItem;

@Keep
public class NetCourseItem {

    public String name;
    public String cateName;
    public String diffName;
    public String teacherName;
    public String teacherImage;
    public String image;
    public String studyInfo;
    public String timeInfo;
    public String url;
    public int type;
    public int cateId;
    public int diffId;
    public int teacherId;
    public int id;

    /**
     * Each line copies one field on its own, so a field added to the class reaches
     * TrustedCourseItem only if a matching line is added here.
     */
    public TrustedCourseItem toTrustedCourseItem() {
        TrustedCourseItem item = new TrustedCourseItem();
        item.id = id;
        item.image = image;
        item.teacherName = teacherName;
        item.diffName = diffName;
        item.type = type;
        item.teacherImage = teacherImage;
        item.cateName = cateName;
        item.url = url;
        item.teacherId = teacherId;
        item.timeInfo = timeInfo;
        item.cateId = cateId;
        item.name = name;
        item.studyInfo = studyInfo;
        item.diffId = diffId;
        return item;
    }
}
