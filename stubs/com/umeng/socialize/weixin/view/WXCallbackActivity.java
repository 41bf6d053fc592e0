// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.view.WXCallbackActivity, the
// activity WeChat opens after a share or login. No share reaches WeChat here, so it has no answer to
// hand on and just closes, as the SDK's does once it has handled the intent.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
