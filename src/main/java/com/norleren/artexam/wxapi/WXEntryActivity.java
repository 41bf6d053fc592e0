/*
 * Receives WeChat callbacks through the Umeng social callback activity unchanged.
 */
package com.norleren.artexam.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
