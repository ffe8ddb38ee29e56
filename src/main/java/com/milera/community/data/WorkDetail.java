package com.milera.community.data;

/** One picture of a work, with the work's own fields, as the oldest work detail lays them out. */
public class WorkDetail {

    private int id;
    private String title;
    private String jhdescription;
    private String memName;
    private int recommendCount;
    private int commentCount;
    private int viewCount;
    private String difTimeStr;
    private String classify;
    private String videoUrl;
    private int allowImgSave;
    private String path;
    private String description;
    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJhdescription(String jhdescription) {
        this.jhdescription = jhdescription;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setDifTimeStr(String difTimeStr) {
        this.difTimeStr = difTimeStr;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAllowImgSave(int allowImgSave) {
        this.allowImgSave = allowImgSave;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
