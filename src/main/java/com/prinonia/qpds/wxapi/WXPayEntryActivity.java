/*
 * Receives WeChat payment results, shows a toast for success or failure, and reports the outcome
 * to MainActivity as a "weixinPayOver" message. onCreate builds the API from the static APP_ID and
 * passes the launching intent to handleIntent, which calls back onResp. onNewIntent repeats this
 * for a reused instance.
 */
package com.prinonia.qpds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.prinonia.qpds.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * This Activity only used for monitor wechat's response intent.
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
    /**
     * Read in onCreate, so it must be set before WeChat launches this activity.
     */
    public static String APP_ID;
    public static Activity activity;

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID);

        api.handleIntent(getIntent(), this);
		Log.d("xygame","WXPayEntryActivity create !!!");
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Stays empty for responses that are not payments and for any error code other than 0 or
        // 1, such as -2, which also shows no toast.
        String result = "";

		// 5: 微信支付结果
		if(resp.getType() == 5)
		{
            if(resp.errCode == 0){
                // 支付成功
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
                result = "0";
            }
			else if(resp.errCode == 1){
                // 支付失败
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
                result = "1";
            }
		}

        // Every response, whatever its type, reaches this report and the finish call.
        if (MainActivity.insApp != null){
            MainActivity.insApp.calluiMessage("weixinPayOver",result);
        }
        //关闭微信页面
        finish();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 回调时更新getIntent传值
        setIntent(intent);
        api.handleIntent(intent, this);

    }
}
