/*
 * Starts a payment on a background thread and hands the result map to an AlipayHandler, which does
 * the UI work on its own looper. The helper only keeps the activity and handler given to its
 * constructor.
 */
package com.alipay.sdk;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {

    private Activity activity;
    private  AlipayHandler alipayHandler;

    public AlipayHelper(Activity activity, AlipayHandler alipayHandler) {
        this.activity = activity;
        this.alipayHandler = alipayHandler;
    }

    /**
     * Empty, so nothing here ever posts SDK_CHECK_FLAG.
     */
    public void check() {

    }


    /**
     * payV2 blocks, so it runs on a new thread. The result goes to alipayHandler with what =
     * AlipayHandler.SDK_PAY_FLAG.
     */
    public void task(final String  payInfo) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);

                    // Blocks this worker thread until the payment flow returns; AlipayHandler
                    // later wraps the map in PayResult.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what= AlipayHandler.SDK_PAY_FLAG;
                    msg.obj=result;
                    // sendMessage queues the message on the handler's looper, so handleMessage
                    // runs there and not on this worker thread.
                    alipayHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        Thread payThread = new Thread(runnable);
        payThread.start();
    }
}
