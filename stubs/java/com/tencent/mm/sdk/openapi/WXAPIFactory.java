// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat here: registerApp accepts
// any id, handleIntent finds no WeChat message in the intent (returns false) but remembers the handler, and a
// pay request is answered as cancelled by the user (PayResp, errCode ERR_USER_CANCEL = -2) through that handler's
// onResp. Nothing is ever paid; there is no way to make a payment succeed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Touches nothing of the Context (it is called from field initialisers, before the activity is attached). */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    private static class NoWeChatApi implements IWXAPI {
        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final IWXAPIEventHandler target = handler;
            if (target == null) {
                return true;
            }
            final PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.errStr = "cancelled";
            resp.transaction = req.transaction;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            Runnable answer = new Runnable() {
                @Override
                public void run() {
                    target.onResp(resp);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                answer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(answer);
            }
            return true;
        }
    }
}
