// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.media.WeiXinShareContent (WeChat share content).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
