// Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.modelpay.PayResp:
// WeChat's answer to a PayReq (type 5, COMMAND_PAY_BY_WX).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
