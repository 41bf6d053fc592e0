package com.norleren.artexam.share;

import android.app.Activity;

import com.norleren.artexam.model.EntryWrapper;
import com.norleren.artexam.util.ToastUtil;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.b_2;
import com.umeng.socialize.sso.c_2;
import com.umeng.socialize.sso.d;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Builds one share content per platform, registers each with the single socialService, then calls
 * the platform controller. openShareBoard does nothing until shareExam has stored an activity.
 */
public class ShareManager {
    private Activity activity;
    public final UMSocialService socialService = com.umeng.socialize.controller.a_2.a("com.umeng.share");
    // 微信分享
    private com.umeng.socialize.weixin.a.a_2 weixinController;

    // 新浪微博分享
    private com.umeng.socialize.sso.c_2 sinaController;


    // 朋友圈
    private com.umeng.socialize.weixin.a.a_2 weixinCircleController;

    // qq好友分享
    private d qqController;
    // qq空间分享
    private com.umeng.socialize.sso.b_2 qzoneController;

    //打开分享面板
    public void openShareBoard() {
        // The activity is set only by a successful shareExam, so a call before that does nothing.
        if (activity != null) {
            com.umeng.socialize.utils.i.a = true;
            socialService.a(activity, false);
        }
    }

    //设置分享内容
    public void shareExam(EntryWrapper entry, Activity activity) {
        // On null input nothing is built or stored. The toast uses whatever activity an earlier
        // call left, not the one passed in.
        if (entry == null || activity == null) {
            ToastUtil.show(this.activity, "获取分享内容失败。");
            return;
        }
        // Stored before any content is built, so a later openShareBoard opens on the latest
        // activity.
        this.activity = activity;
        EntryWrapper.Payload payload = entry.getPayload();
        socialService.c().b(new h[]{h.TENCENT});


        // Every platform block follows the same order: build content from the payload body, kind
        // and entry extra, register it with socialService, then call the controller. A fresh
        // UMImage is made for each platform.
        weixinController = new com.umeng.socialize.weixin.a.a_2(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.a(payload.getBody());
        weixinShareContent.d(payload.getBody());
        weixinShareContent.a(new UMImage(activity, payload.getKind()));
        weixinShareContent.b(entry.getExtra());
        socialService.a(weixinShareContent);
        weixinController.i();


        // 添加新浪微博平台
        sinaController = new c_2();
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.d(payload.getBody());
        sinaShareContent.a(new UMImage(activity, payload.getKind()));
        sinaShareContent.b(entry.getExtra());
        socialService.a(sinaShareContent);
        sinaController.i();

        // 朋友圈
        weixinCircleController = new com.umeng.socialize.weixin.a.a_2(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Same constructor arguments as weixinController; this d(true) call is the only difference
        // between the two controllers.
        weixinCircleController.d(true);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.a(payload.getBody());
        circleMedia.d(payload.getBody());
        circleMedia.a(new UMImage(activity, payload.getKind()));
        circleMedia.b(entry.getExtra());
        socialService.a(circleMedia);
        weixinCircleController.i();

        //qq分享
        qqController = new d(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.a(payload.getBody());
        qqShareContent.b(entry.getExtra());
        qqShareContent.d(payload.getBody());
        qqShareContent.a(new UMImage(activity, payload.getKind()));
        socialService.a(qqShareContent);
        qqController.i();

        // 添加qq空间平台
        qzoneController = new b_2(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.a(payload.getBody());
        qzone.b(entry.getExtra());
        qzone.d(payload.getBody());
        qzone.a(new UMImage(activity, payload.getKind()));
        socialService.a(qzone);
        qzoneController.i();
    }


}
