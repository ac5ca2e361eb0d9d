// Stand-in for the WeChat SDK (sign-in, pay and share talk only to the signed WeChat app; not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
    public String transaction;
}
