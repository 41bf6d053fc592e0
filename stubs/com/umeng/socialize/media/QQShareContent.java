// Stand-in for the Umeng social SDK class com.umeng.socialize.media.QQShareContent (QQ share content).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
