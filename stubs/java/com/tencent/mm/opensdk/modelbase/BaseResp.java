// Stand-in for the WeChat SDK (sign-in, pay and share talk only to the signed WeChat app; not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    /** 1 sign-in, 2 share, 5 pay. */
    public int getType() {
        return type;
    }
}
