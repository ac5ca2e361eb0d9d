// Stand-in for the WeChat SDK (sign-in, pay and share talk only to the signed WeChat app; not rebuilt here).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
        public String openId;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
            super(1);
        }
    }
}
