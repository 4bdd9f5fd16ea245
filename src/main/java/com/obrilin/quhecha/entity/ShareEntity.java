/*
 * Plain holder for one share menu item: the icon and label shown in the menu, plus the title,
 * text, link and image sent when sharing. The icon is an int while shareImage is a String, so the
 * two are handled by different code paths.
 */
package com.obrilin.quhecha.entity;

/**
 * 分享菜单项
 */
public class ShareEntity {
    private int image;//图标
    private String title;//菜单名称
    private String shareTitle;//分享标题
    private String shareText;//分享内容
    private String shareUrl;//分享链接
    private String shareImage;//分享图片

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * shareText has a setter only, so the text can be stored but not read back through this class.
     */
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }
}
