// Stand-in for the Umeng social SDK class com.umeng.socialize.media.BaseShareContent, the common base
// of the per-platform share contents.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    protected String title;
    protected String targetUrl;
    protected String shareContent;
    protected UMImage shareImage;

    /** setTitle */
    public void a(String title) {
        this.title = title;
    }

    /** setTargetUrl */
    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** setShareContent */
    public void d(String shareContent) {
        this.shareContent = shareContent;
    }

    /** setShareImage */
    public void a(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
