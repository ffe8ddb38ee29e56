/*
 * Plain data for one course card: title, timing and study text, image, teacher, category and
 * difficulty (each with an id and a display name), plus a link url.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedCourseItem {
    public int id;
    public String name;
    public String timeInfo;
    public String studyInfo;
    public String image;
    public int type;
    public String teacherName;
    public String teacherImage;
    public int teacherId;
    public String cateName;
    public int cateId;
    public String diffName;
    public int diffId;
    public String url;
}
