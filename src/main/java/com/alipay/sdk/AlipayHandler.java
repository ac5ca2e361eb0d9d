/*
 * Turns messages posted from the payment thread into user feedback on this handler's looper. A pay
 * result map becomes a toast plus a status string, which is passed to
 * MainActivity.insApp.calluiMessage under "AlipayOver". setActivity must be called before any
 * message arrives, because every message is dropped while the activity is null.
 */
package com.alipay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinonia.qpds.MainActivity;

import java.util.Map;

public class AlipayHandler extends Handler {

    /**
     * Used only as the toast context; while it is null, handleMessage logs and ignores every
     * message.
     */
    private Activity activity = null;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    @Override
    public void handleMessage(Message msg) {
        if (this.activity == null) {
            Log.e("xygame", "alipay handler not set activity");
            return;
        }
        switch (msg.what) {
            case SDK_PAY_FLAG: { //支付标志
                // msg.obj must be the Map returned by payV2, as posted by AlipayHelper.task.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // The return value is discarded; only the status code read next decides the
                // branch.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 成功时回传"0"，否则回传原始状态码
                String status = "0";

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                } else if(TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中，请稍等", Toast.LENGTH_LONG).show();
                    // A pending result ("8000") is sent with its own code rather than "0", so the
                    // receiver can tell it apart from success.
                    status = resultStatus;
                }
                else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                    status = resultStatus;
                }
                // Example: resultStatus "6001" gives the failure toast and
                // calluiMessage("AlipayOver", "6001").
                MainActivity.insApp.calluiMessage("AlipayOver",status);
                break;
            }
            case SDK_CHECK_FLAG: {
                // Expects a Boolean in obj; unboxing throws if obj is null.
                boolean isV2 = (boolean) msg.obj;
                if(isV2){
                    Toast.makeText(activity, "检查结果可行", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, "检查结果异常", Toast.LENGTH_SHORT).show();
                }
                // Sends "0" for both check outcomes, so the receiver cannot tell them apart.
                MainActivity.insApp.calluiMessage("AlipayOver","0");
                break;
            }
            default:
                break;
        }
    }
}
