/*
 * Checks the payment, login and sharing calls the game makes through Alipay and WeChat. A test
 * that needs WeChat first installs its package in the shadow package manager and registers an app
 * id. Requests the app sends are then read back from WXAPIFactory.sent, and the answer WeChat
 * should give is chosen with WXAPIFactory.errCode before the matching entry activity is launched.
 * Several tests also clear the static activity references to check that an entry activity with no
 * game to answer finishes at once.
 */
package com.prinonia.qpds;

import android.content.pm.PackageInfo;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.prinonia.qpds.wxapi.WXEntryActivity;
import com.prinonia.qpds.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatPayTest extends GameHarness {

    void startWithWeChat() {
        // WeChat counts as installed once a package named WXAPIFactory.WECHAT_PACKAGE is in the
        // shadow package manager. weixinReg then registers app id wx1 with its secret.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        startMain();
        engine.gameCalls("weixinReg", "{\"appId\":\"wx1\",\"appSecret\":\"secret\"}");
    }

    SendMessageToWX.Req shared() {
        // Polls until a request has been sent, then returns the first one as a share request.
        waitFor(() -> !WXAPIFactory.sent.isEmpty());
        return (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
    }

    @Test
    public void alipaytaskIsUnpaidUnlessAlipayPays() {
        startMain();
        // PayTask.resultStatus starts at 6001, which the game must receive as AlipayOver along
        // with the failure toast. Only 9000 turns the answer into 0 with the success toast.
        assertEquals("6001", call("alipaytask", "order", "AlipayOver"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        engine.received.clear();
        PayTask.resultStatus = "9000";
        assertEquals("0", call("alipaytask", "order", "AlipayOver"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinRegNeedsWeChat() {
        startMain();
        // APP_ID is cleared first so that the null check below shows weixinReg stored nothing
        // while WeChat is missing.
        WXEntryActivity.APP_ID = null;
        engine.gameCalls("weixinReg", "{\"appId\":\"wx1\",\"appSecret\":\"secret\"}");
        assertEquals("请先安装最新版微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, WXEntryActivity.APP_ID);
        startWithWeChat();
        assertEquals("wx1", WXEntryActivity.APP_ID);
        assertEquals("secret", WXEntryActivity.APP_SECRET);
    }

    @Test
    public void weixinLoginGetsTheCodeOnlyWhenWeChatSignsIn() throws Exception {
        startWithWeChat();
        String login = "{\"kAuthScope\":\"snsapi_userinfo\",\"kAuthState\":\"weixin_none\",\"openID\":\"\"}";
        engine.gameCalls("weixinLogin", login);
        // With errCode at its starting value, the entry activity must answer -2 with an empty code
        // and the cancel toast. Setting errCode to 0 must then yield a non-empty code.
        launch(WXEntryActivity.class);
        assertEquals("{\"errCode\":-2,\"code\":\"\"}", reply("weixinLoginResult"));
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        engine.received.clear();
        WXAPIFactory.errCode = 0;
        engine.gameCalls("weixinLogin", login);
        launch(WXEntryActivity.class);
        JSONObject result = new JSONObject(reply("weixinLoginResult"));
        assertEquals(0, result.getInt("errCode"));
        assertTrue(result.getString("code").length() > 0);
        // WeChat answers a process that was recreated: neither the game nor the field is set
        engine.gameCalls("weixinLogin", login);
        WXEntryActivity.activity = null;
        MainActivity.insApp = null;
        // Launched with both references cleared, the entry activity has nothing to answer and must
        // finish at once.
        assertTrue(launch(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void weixinShareSendsTheWebPageWithItsThumbnail() {
        startWithWeChat();
        // Type 1 must select the timeline scene. The page URL and title must pass through as
        // given, and thumbData must be filled from the image URL.
        engine.gameCalls("weixinShare", "{\"url\":\"http://game.example/room\",\"imageUrl\":"
                + "\"http://wx.update-main.example/thumb.png\",\"kLinkTagName\":\"t\",\"kLinkTitle\":\"Come\","
                + "\"kLinkDescription\":\"Play\",\"type\":\"1\"}");
        SendMessageToWX.Req req = shared();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://game.example/room", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Come", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        // The share result reaches the game as the bare errCode, here -2.
        launch(WXEntryActivity.class);
        assertEquals("-2", reply("weixinShareResult"));
    }

    @Test
    public void weixinShareImageSendsThePicture() throws Exception {
        startWithWeChat();
        String png = Base64.encodeToString(Files.readAllBytes(new File(FILES, "thumb.png").toPath()), Base64.NO_WRAP);
        // Type 2 must select the favourites scene. The picture in the data URL must fill both the
        // image object and the thumbnail.
        engine.gameCalls("weixinShareImage", "{\"type\":\"2\",\"width\":8,\"height\":8,\"base64str\":\"data:image/png;base64," + png + "\"}");
        SendMessageToWX.Req req = shared();
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
        launch(WXEntryActivity.class);
        assertEquals("-2", reply("weixinShareResult"));
    }

    @Test
    public void weixintaskPaysThroughWeChat() {
        // The order is given as prepay XML. Its prepayid must appear in the PayReq, whose
        // packageValue must be Sign=WXPay.
        String order = "<xml><appid>wx1</appid><partnerid>p1</partnerid><prepayid>pp1</prepayid>"
                + "<noncestr>n1</noncestr><timestamp>100</timestamp><sign>s1</sign></xml>";
        startWithWeChat();
        engine.gameCalls("weixintask", order);
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        assertEquals("pp1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        launch(WXPayEntryActivity.class);
        // While errCode is not 0, the pay result reaches the game as an empty weixinPayOver. With
        // errCode at 0 it becomes 0, plus the success toast.
        assertEquals("", reply("weixinPayOver"));
        engine.received.clear();
        WXAPIFactory.errCode = 0;
        engine.gameCalls("weixintask", order);
        launch(WXPayEntryActivity.class);
        assertEquals("0", reply("weixinPayOver"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        engine.gameCalls("weixintask", order);
        WXPayEntryActivity.activity = null;
        MainActivity.insApp = null;
        assertTrue(launch(WXPayEntryActivity.class).isFinishing());
        // insApp is restored so the last call reaches the game. With WeChat removed, weixintask
        // must answer payOver.
        MainActivity.insApp = main;
        engine.received.clear();
        shadowOf(app.getPackageManager()).removePackage(WXAPIFactory.WECHAT_PACKAGE);
        assertEquals("payOver", call("weixintask", order, "weixinPayOver"));
    }
}
