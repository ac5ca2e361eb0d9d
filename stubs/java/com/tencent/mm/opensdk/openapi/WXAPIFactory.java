// Stand-in for the WeChat SDK (sign-in, pay and share talk only to the signed WeChat app; not rebuilt here).
// Where the WeChat app is installed, sendReq answers as it would: it starts this app's
// wxapi.WXEntryActivity (WXPayEntryActivity for a payment) with the answer in the intent, for
// handleIntent to read. It signs nobody in and takes no money: its answer is errCode, "cancelled".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** What WeChat answers: -2 is "cancelled by the user". */
    public static int errCode = -2;
    /** Every request handed to WeChat, in order. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                sent.add(req);
                int type = req instanceof SendAuth.Req ? 1 : req instanceof PayReq ? 5 : 2;
                Intent answer = new Intent().setClassName(context,
                        context.getPackageName() + (type == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra("_wxapi_type", type).putExtra("_wxapi_errcode", errCode)
                        .putExtra("_wxapi_transaction", req.transaction);
                if (type == 1) {
                    answer.putExtra("_wxapi_state", ((SendAuth.Req) req).state);
                    answer.putExtra("_wxapi_code", errCode == 0 ? UUID.randomUUID().toString() : "");
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("_wxapi_type", 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp = new BaseResp(type);
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = intent.getStringExtra("_wxapi_state");
                    auth.code = intent.getStringExtra("_wxapi_code");
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra("_wxapi_errcode", -1);
                resp.transaction = intent.getStringExtra("_wxapi_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
