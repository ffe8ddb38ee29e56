package com.milera.inkstone.ext.share.process.entity;

/**
 * A WeChat mini program card: title, text, the mini program's id and path, the web page for old WeChat versions and the cover's bytes.
 */
public class ImageTextShareWeixinMiniprogrameParams {

    public String title;
    public String content;
    public String miniProgramId;
    public String miniProgramPath;
    public String defaultTargetUrl;
    public byte[] image;
}
