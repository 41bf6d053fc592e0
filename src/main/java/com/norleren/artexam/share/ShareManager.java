/*
 * Configures one social sharing service with a content object for each target, WeChat chat, WeChat
 * Moments, Sina Weibo, QQ and QZone, and opens its share panel. shareExam must run first, because
 * it stores the activity that openShareBoard needs; before that, openShareBoard does nothing.
 * Every target gets the same data from the entry: the payload body as title and text, the payload
 * kind as the image source, and the entry's extra as the link.
 */
package com.norleren.artexam.share;

import android.app.Activity;

import com.norleren.artexam.model.EntryWrapper;
import com.norleren.artexam.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareManager {
    private Activity activity;
    /**
     * One service per manager, looked up under the descriptor com.umeng.share; each shareExam call
     * adds media to it.
     */
    public final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    // 微信分享
    private UMWXHandler weixinController;

    // 新浪微博分享
    private SinaSsoHandler sinaController;


    // 朋友圈
    private UMWXHandler weixinCircleController;

    // qq好友分享
    private UMQQSsoHandler qqController;
    // qq空间分享
    private QZoneSsoHandler qzoneController;

    //打开分享面板
    public void openShareBoard() {
        if (activity != null) {
            // Turns on the SDK's logging before each opening of the panel.
            com.umeng.socialize.utils.Log.LOG = true;
            socialService.openShare(activity, false);
        }
    }

    //设置分享内容
    public void shareExam(EntryWrapper entry, Activity activity) {
        // Returns before anything is configured or stored when either argument is null.
        if (entry == null || activity == null) {
            ToastUtil.show(this.activity, "获取分享内容失败。");
            return;
        }
        this.activity = activity;
        EntryWrapper.Payload payload = entry.getPayload();
        // Takes the TENCENT platform off the service's platform list.
        socialService.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.TENCENT});


        // All handlers are rebuilt on every call, replacing those from the previous call.
        weixinController = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.setTitle(payload.getBody());
        weixinShareContent.setShareContent(payload.getBody());
        weixinShareContent.setShareImage(new UMImage(activity, payload.getKind()));
        weixinShareContent.setTargetUrl(entry.getExtra());
        // setShareMedia is called once per target, each time with that target's own content type.
        socialService.setShareMedia(weixinShareContent);
        // addToSocialSDK registers the handler with the service so that its target can be used.
        weixinController.addToSocialSDK();


        // 添加新浪微博平台
        sinaController = new SinaSsoHandler();
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(payload.getBody());
        sinaShareContent.setShareImage(new UMImage(activity, payload.getKind()));
        sinaShareContent.setTargetUrl(entry.getExtra());
        socialService.setShareMedia(sinaShareContent);
        sinaController.addToSocialSDK();

        // 朋友圈
        weixinCircleController = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Same constructor arguments as weixinController; this setToCircle(true) call is the only
        // difference between the two controllers.
        weixinCircleController.setToCircle(true);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(payload.getBody());
        circleMedia.setShareContent(payload.getBody());
        circleMedia.setShareImage(new UMImage(activity, payload.getKind()));
        circleMedia.setTargetUrl(entry.getExtra());
        socialService.setShareMedia(circleMedia);
        weixinCircleController.addToSocialSDK();

        //qq分享
        qqController = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(payload.getBody());
        qqShareContent.setTargetUrl(entry.getExtra());
        qqShareContent.setShareContent(payload.getBody());
        qqShareContent.setShareImage(new UMImage(activity, payload.getKind()));
        socialService.setShareMedia(qqShareContent);
        qqController.addToSocialSDK();

        // 添加qq空间平台
        qzoneController = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        // The QZone content is filled field for field the same way as the QQ content.
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(payload.getBody());
        qzone.setTargetUrl(entry.getExtra());
        qzone.setShareContent(payload.getBody());
        qzone.setShareImage(new UMImage(activity, payload.getKind()));
        socialService.setShareMedia(qzone);
        qzoneController.addToSocialSDK();
    }


}
