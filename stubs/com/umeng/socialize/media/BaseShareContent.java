// Stand-in for the Umeng social SDK class com.umeng.socialize.media.BaseShareContent, the common base
// of the per-platform share contents.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    protected String title;
    protected String targetUrl;
    protected String shareContent;
    protected UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
