// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (obfuscated name h).
package com.umeng.socialize.bean;

public enum h {
    QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
