/*
 * Reports an install once to a tracking endpoint. init stores the user, channel and app name in
 * static fields and checks connectivity. Unless the "tracking" preferences hold launch="1", it
 * then calls postBack, which builds a URL through DeviceInfo and sends it asynchronously with
 * OkHttp. Any HTTP response sets launch to "1", so later inits skip the request, and reset puts it
 * back to "0". In testing mode, outcomes are posted to the caller's Handler as what 1 (response),
 * 2 (failure) and 3 (no network).
 */
package com.ht.htrackingsdklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Tracking {

    /**
     * These statics are shared by init and the OkHttp callbacks, which run on OkHttp threads after
     * init has returned.
     */
    private static Context context;
    private static Handler handler;

    private static String uid;
    private static String channel;
    private static String appName = "testingapp";

    private static boolean isTesting;

    private static String url = "http://tracking.example/apk/reg.php";
    private static final String IP_CHECK_URL = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";

    private static final OkHttpClient client = new OkHttpClient();

    private static final String CALLBACK_URL = "http://tracking.example/apk/reg.php?res=%s&uid=%s&app_name=%s&channel=%s";

    /**************主程序可用的方法**************/

    /* 清除已上报标记，下次init时重新上报 */
    public static void reset(Context context){
        // Uses the same preference file and key that init reads and onResponse writes.
        SharedPreferences preferences = context.getSharedPreferences("tracking",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("launch","0");
        editor.commit();
    }

    /* USER ID, app name, channel */
    public static void init(Context mainContext, Handler mainHandler, boolean testing, String uidStr, String channelStr, String appNameStr) throws Exception {
        uid = uidStr;
        channel = channelStr;
        context = mainContext;
        appName = appNameStr;
        handler = mainHandler;
        isTesting = testing;

        // Testing mode posts every outcome to the handler from the callbacks, so the handler must
        // be present.
        if (isTesting && handler == null){
            Toast.makeText(context,"Error:测试模式Handler不能为空/null",Toast.LENGTH_LONG).show();
            return;
        }

        if (isTesting){
            Toast.makeText(context,"Tips:正式环境请务必关闭测试模式!",Toast.LENGTH_LONG).show();
        }

        // With no network, the handler gets 3 if it is set and no request is made; launch is
        // unchanged, so the next init tries again.
        if (!isNetworkConnected(context)){
            Message msg = new Message();
            msg.what = 3;
            if (handler != null){
                handler.sendMessage(msg);
            }
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("tracking",Context.MODE_PRIVATE);
        String launch = preferences.getString("launch","0");

        // A missing key defaults to "0", so the first run always reports.
        if (launch.equals("0")){
            postBack();
        }

    }


    /**************可用的方法结束**************/

    private static void postBack() throws Exception {

        String fullUrl = "";
        if (isTesting){
            // DeviceInfo's toString becomes the full request URL; in testing mode the resource
            // channel, uid, app name and channel each get the "testing-" prefix.
            fullUrl = new DeviceInfo(context, url,"testing-"+getResChannel(context),"testing-"+uid,"testing-"+appName, "testing-"+channel).toString();
        }else{
            fullUrl = new DeviceInfo(context, url,getResChannel(context),uid,appName, channel).toString();
        }

        Request request = new Request.Builder()
                .url(fullUrl)
                .build();

        // enqueue returns at once, and the callbacks below run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure leaves launch unchanged, so the report is retried on the next init.
                if (isTesting){
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SharedPreferences preferences = context.getSharedPreferences("tracking",Context.MODE_PRIVATE);
                preferences.getString("launch","0");
                SharedPreferences.Editor editor = preferences.edit();
                // Any response, whatever its HTTP status, marks the report as sent.
                editor.putString("launch","1");
                editor.commit();
                response.close();

                if (isTesting){
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Finds the first APK entry whose name starts with "META-INF/mulchannel" and returns the text
     * after its first underscore. It returns "" when no entry matches, the APK cannot be read, or
     * the name has no underscore.
     */
    private static String getResChannel(Context context) {
        String resChannel = "";
        //  apk包的文件路径
        String apkPath = context.getApplicationInfo().sourceDir;

        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkPath);
            Enumeration<?> entries = apkZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/mulchannel")) {
                    resChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (apkZipFile != null) {
                try {
                    apkZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = resChannel.split("_");
        if (split == null || split.length < 2) {
            return "";
        }
        // Example: entry "META-INF/mulchannel_abc_1" splits into three parts, and skipping the
        // first part plus its underscore yields "abc_1".
        return resChannel.substring(split[0].length() + 1);
    }

    /*check network status*/
    private static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Returns true only when an active network exists and reports itself available.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
