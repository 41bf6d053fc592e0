// Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.openapi.WXAPIFactory and the
// IWXAPI it creates. There is no WeChat client here, so nothing is paid: every pay request is answered
// the way WeChat answers, by starting <package>.wxapi.WXPayEntryActivity with the response in its
// Intent, and that answer is "not paid" (ERR_USER_CANCEL). Only a test's own call to
// answerNextPayAsPaid() makes the next answer ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final int COMMAND_PAY_BY_WX = 5;
    private static boolean nextPayPaid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** For tests only: the next pay request (and only that one) is answered as paid. */
    public static synchronized void answerNextPayAsPaid() {
        nextPayPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        return paid;
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            boolean paid = takePaid();
            Context app = context.getApplicationContext();
            Intent intent = new Intent();
            intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra("_wxapi_command_type", COMMAND_PAY_BY_WX);
            intent.putExtra("_wxapi_baseresp_errcode", paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra("_wxapi_baseresp_errstr", paid ? null : "not paid");
            intent.putExtra("_wxapi_baseresp_transaction", payReq.transaction);
            intent.putExtra("_wxapi_payresp_prepayid", payReq.prepayId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            app.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type", 0) != COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = extras.getInt("_wxapi_baseresp_errcode");
            resp.errStr = extras.getString("_wxapi_baseresp_errstr");
            resp.transaction = extras.getString("_wxapi_baseresp_transaction");
            resp.prepayId = extras.getString("_wxapi_payresp_prepayid");
            handler.onResp(resp);
            return true;
        }
    }
}
