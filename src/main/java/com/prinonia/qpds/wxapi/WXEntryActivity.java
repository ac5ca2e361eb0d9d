/*
 * Receives the result WeChat sends back after a share or login request and passes it on to
 * MainActivity. onCreate builds the API object from the static APP_ID and hands the launching
 * intent to handleIntent, which calls back onReq or onResp. onNewIntent does the same when the
 * running instance is reused. onResp forwards either the share result code or a JSON login result
 * through the static MainActivity.insApp, when it is set, and then closes the activity.
 */
package com.prinonia.qpds.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prinonia.qpds.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

//用于微信登录
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
    private HttpClient httpClient = null;
    private Context context;
    private static JSONObject userJson;

    public static boolean isHasCode = false;
    public static final String APP_STATE = "weixin_none";

    private static JSONObject tokenJson;

    /**
     * Read in onCreate, so it has to be assigned before WeChat starts this activity.
     */
    public static String APP_ID;

    public static String APP_SECRET;

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // The false argument turns off the SDK's signature check; onNewIntent reuses this api
        // object, so it relies on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this,APP_ID, false);
        // ------------- 初始化api------------

        //获取微信客户端回传的数据
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 回调时更新getIntent传值
        setIntent(intent);
        // Dispatches the new intent to onResp, just as onCreate does for the first one.
        api.handleIntent(intent, this);

    }
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        /*判断操作类型，当为 分享 类型时，弹出提示框*/
        if (resp.getType() == 2){
            String msg = "";
            // The text only feeds the toast; MainActivity receives the raw code as a string, for
            // example -2 becomes "-2".
            switch (resp.errCode) {
                case 0:
                    msg = "分享成功";
                    break;
                case -2:
                    msg = "用户取消";
                    break;
                case -4:
                    msg = "分享失败";
                    break;
                default:
                    msg = "未知错误";
            }
            if (MainActivity.insApp != null){
                MainActivity.insApp.weixinShareResult(resp.errCode + "");
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            finish();
        }
        /*判断操作类型，当为 认证 类型时候，获取返回结果*/
        else if (resp.getType() == 1){
            JSONObject resp_o = new JSONObject();
            try {
                //初始化params参数
                resp_o.put("errCode", resp.errCode);
                String code = "";
                if (resp.errCode == 0){
                  // If the returned state differs from APP_STATE, code stays empty with no toast
                  // even though errCode is 0, and the caller gets {"errCode":0,"code":""}.
                  if (((SendAuth.Resp) resp).state.equals(APP_STATE)){
                      code = ((SendAuth.Resp) resp).code;
                  }
                }else{
                    Toast.makeText(context, "取消登录", Toast.LENGTH_LONG).show();
                }
                resp_o.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When insApp is null the result is dropped, but the activity still finishes.
            if (MainActivity.insApp != null){
                MainActivity.insApp.weixinLoginResult(resp_o.toString());
            }
            finish();
        }
    }
}
