/*
 * Hosts an Egret native game runtime in a full-screen activity and connects it to Android
 * services. initGameView builds the runtime, registers the named callbacks the game script can
 * call, and only then starts the game. Each callback takes a plain string or JSON payload and does
 * one piece of work, such as file writes and zip handling under gameResPath, downloads, clipboard,
 * installed-app checks, WeChat and Alipay, speech, location, camera or album. When a callback
 * answers, it does so through calluiMessage or callExternalInterface with a result key. Some
 * features span several calls through shared fields: weixinReg must run before the other WeChat
 * methods because it sets the static wx they use. A picture saved from the album or camera leaves
 * its path in _filePath for the next uploadinfo, and setheadDataString leaves data in
 * _headDataString for the next uploadhead.
 */
package com.prinonia.qpds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alipay.sdk.AlipayHandler;
import com.alipay.sdk.AlipayHelper;
import com.czt.mp3recorder.RecorderManager;
import com.ht.htrackingsdklib.Tracking;
import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.picture.PictureActivity;
import com.picture.SavePic;
import com.prinonia.gps.GpsController;
import com.prinonia.qpds.wxapi.WXEntryActivity;
import com.prinonia.qpds.wxapi.WXPayEntryActivity;
import com.prinonia.speech.IatDemo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tools.tools;
import com.tools.ziptask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends Activity {
	protected static final String TAG = "MainActivity";
	/**
	 * Set in initGameView to the activity that last built the game view. The static handler and
	 * several callbacks (getPicturePath, loadApk, weixinPayTask) reach the live activity through
	 * it, because they cannot use an instance reference.
	 */
	public static MainActivity insApp;
	public View loadingView = null;
	private EgretNativeAndroid nativeAndroid;
	public GpsController gpsController;
	public IatDemo iatDemo;
	/**
	 * Copied from the runtime's preload path after configuration. Every relative path the script
	 * sends is appended to it, and isInsideGameRes checks results against its canonical form.
	 */
	public String gameResPath = "";
	private static final String EGRET_ROOT = "egret";
	/**
	 * Created on first use by alipayCheck or alipayTask and then reused across calls. alipayHdr is
	 * given the current activity before the helper is built around it.
	 */
	static AlipayHelper alipay;
	static AlipayHandler alipayHdr = new AlipayHandler();

	public static final String APP_ID = "";

	/**
	 * Assigned only by weixinReg; weixinCheck, weixinLogin, the share methods and weixinPayTask
	 * all dereference it, so registration has to come first.
	 */
	static IWXAPI wx = null;

	/**
	 * Extra key under which the scanner activity returns its decoded text, read in
	 * onActivityResult for REQUEST_CODE_SCAN.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private static final int REQUEST_CODE_SCAN = 0x0000;
	private static final int HANDLER_GET_PICTURE = 0x000E;
	private static final int HANDLER_ALIPAY = 0x000F;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell an album pick
	 * from a camera shot.
	 */
	private final int SYS_INTENT_REQUEST = 0xFF01;
	private final int CAMERA_INTENT_REQUEST = 0xFF02;

	/**
	 * openUpview posts HANDLER_GET_PICTURE here, so PictureActivity is started from the handler's
	 * message loop rather than from inside the bridge callback; it uses insApp because the handler
	 * is static.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_PICTURE:
				Intent intentToPic = new Intent(insApp, PictureActivity.class);
				insApp.startActivity(intentToPic);
				break;
			default:
				// Any other message code is only printed; nothing is started.
				System.out.println("没有对应的处理项！");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// initGameView runs before tracking so the game view exists even if the tracking setup
		// throws.
		super.onCreate(savedInstanceState);


		setSystemUiVisibility();
		initGameView();

		// Tracking is passed the launch channel and the hashed device id from getSerialNumber; any
		// exception here is swallowed so the game keeps running without tracking.
		try {
			String channelID = LaunchActivity.channelID;

			String sNum = getSerialNumber();
			Tracking.init(this, null, false, sNum, channelID, "YOUR_TRACKING_APP_ID");
		} catch (Exception ex) {
		}
	}

	private void initGameView() {
		// insApp is set before anything else so that static code can reach this activity even if
		// the runtime setup below returns early.
		insApp = this;

		nativeAndroid = new EgretNativeAndroid(this);
		// Without OpenGL ES 2.0 the method returns after the toast, leaving no content view and no
		// registered callbacks.
		if(!nativeAndroid.checkGlEsVersion()) {

			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
			return;
		}

		nativeAndroid.config.showFPS = false;
		nativeAndroid.config.fpsLogTime = 30;
		nativeAndroid.config.disableNativeRender = false;
		nativeAndroid.config.clearCache = false;
		// A loadingTimeout of zero and immersive, cutout-aware full screen are runtime settings;
		// the welcome overlay added below covers the screen until the script calls removeLoading.
		nativeAndroid.config.loadingTimeout = 0;
		nativeAndroid.config.immersiveMode = true; // 沉浸式全屏
		nativeAndroid.config.useCutout = true;
		nativeAndroid.config.preloadPath = LaunchActivity.preloadPath;
		// Callbacks are registered before initialize so every name exists by the time the game
		// script starts calling them.
		setExternalInterfaces();
		// Read after preloadPath is set, so gameResPath matches the folder the runtime loads
		// resources from.
		gameResPath = nativeAndroid.config.preloadPath;

		if (!nativeAndroid.initialize(LaunchActivity.GAME_URL)) {

			Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
			return;
		}
		// The runtime's own FrameLayout becomes the content view; the loading view is added on top
		// of it as a second, wrap-content child pinned top-left.
		setContentView(nativeAndroid.getRootFrameLayout());

		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.LEFT | Gravity.TOP;
		loadingView = LayoutInflater.from(this).inflate(R.layout.welcome, null);
		addContentView(loadingView, lps);
	}

	/**
	 * Single outgoing path to the game script: the key selects which script handler receives the
	 * message string.
	 */
	public void calluiMessage(String key,String message){
		nativeAndroid.callExternalInterface(key,message);
	}

	/**
	 * Safe to call more than once: after removal the field is nulled, so a later call does
	 * nothing; the parent check covers a view that was never attached.
	 */
	public void removeLoadingView(){
		if(loadingView != null){

			if( loadingView.getParent() != null)
				((ViewGroup)loadingView.getParent()).removeView(loadingView);
			loadingView = null;
		}
	}

	private void setExternalInterfaces(){

		nativeAndroid.setExternalInterface("RuntimeInterface", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String message) {
				return;
			}
		});

		// Expects JSON with path and content. path is relative to gameResPath and is refused once
		// its canonical form leaves that folder; FileWriter truncates an existing file, and
		// println appends a line separator after content. A missing parent folder makes the writer
		// throw an IOException, which is only printed.
		nativeAndroid.setExternalInterface("saveToNative", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String message) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					String path = jsonObject.getString("path");
					String content = jsonObject.getString("content");
					File file = new File(gameResPath + path);
					if (!isInsideGameRes(file)) {
						Log.e(TAG, "saveToNative: path outside resource folder: " + path);
						return;
					}

					if (!file.exists()) {
						file.createNewFile();
					}


					PrintWriter writer=new PrintWriter(new FileWriter(file));

					writer.println(content);
					writer.close();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String message) {
				Log.e(TAG, "Get @onState: "+ message);
			}
		});

		nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String message) {
				Log.e(TAG, "Get @onError: "+ message);
			}
		});

		// Answers on the same key with "1" when the path exists under gameResPath, otherwise falls
		// back to tools.isAppExists with the raw message, and answers "0" only when both checks
		// fail.
		nativeAndroid.setExternalInterface("IsFileExists", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String message){
				String filePathname = gameResPath + message;
				File file = new File(filePathname);
				boolean isExist = file.exists();
				if(!isExist){
					isExist = tools.isAppExists(message,getApplicationContext());
				}
				String valid =isExist ? "1" :"0";
				nativeAndroid.callExternalInterface("IsFileExists",valid);
			}
		});

		// Expects JSON with zippath (the download address) and zipname (the target under
		// gameResPath). The script receives downzipprocess with 0 at start and percentages while
		// loading, then downloadSucess with the full save path, or downloaderror for bad JSON, a
		// target outside the folder, or a failed transfer.
		nativeAndroid.setExternalInterface("downloadzip", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String zipdata ) {

				String zippath ="";
				String zipname = "";
				try {
					JSONObject json = new JSONObject(zipdata);
					zippath = json.getString("zippath");
					zipname = json.getString("zipname");
				} catch (JSONException e) {
					e.printStackTrace();
					calluiMessage("downloaderror", "");
					return;
				}

				String savepath = gameResPath + zipname;
				if (!isInsideGameRes(new File(savepath))) {
					calluiMessage("downloaderror", "");
					return;
				}

				HttpUtils http = new HttpUtils();
				http.download(zippath, savepath,false,true,new RequestCallBack<File>() {
					@Override
					public void onStart() {
						calluiMessage("downzipprocess","0");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Multiplying by 1.00 makes the division floating point; the 0.01 nudges
						// values just under a whole number upward before truncation, e.g. 512 of
						// 1024 gives 50.01, sent as "50".
						int progress = (int) (current * 1.00 / total * 100 + 0.01);
						Log.d("LOG",String.valueOf(progress));
						calluiMessage("downzipprocess",String.valueOf(progress));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						calluiMessage("downloadSucess",savepath);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						calluiMessage("downloaderror", "");
					}
				});
			}

		});

		// Extracts the zip into its own folder and deletes the zip only after success, answering
		// unzipSuc "1"; failure answers "2" and keeps the zip. A missing file or one outside
		// gameResPath gets no answer at all.
		nativeAndroid.setExternalInterface("unGameZip", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {

				String zipPath = gameResPath + data;
				final File file = new File(zipPath);
				if(file.exists() && isInsideGameRes(file)){
					final String fileParent = file.getParent();
					new ziptask (zipPath, fileParent) {
						@Override
						protected void unzipSuccess() {
							calluiMessage("unzipSuc", "1");
							file.delete();
						}

						@Override
						protected void unzipFailure() {
							calluiMessage("unzipSuc", "2");
						}
					}.execute();

				}
			}
		});

		nativeAndroid.setExternalInterface("removeLoading", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				removeLoadingView();
			}
		});

		nativeAndroid.setExternalInterface("alipaytask", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				alipayTask(data);
			}
		});

		nativeAndroid.setExternalInterface("weixintask", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				weixinPayTask(data);
			}
		});


		// Replies on macStr with the MD5 hex string built by getSerialNumber, not with a network
		// hardware address.
		nativeAndroid.setExternalInterface("getmacStr", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {

				String macStr =  getSerialNumber();
				calluiMessage("macStr",macStr);
			}
		});

		// Replies "no" without a network, "wifi" on Wi-Fi, and "3g" for any other connection type.
		nativeAndroid.setExternalInterface("getNetStatus", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				String netStatus = "no";
				if(tools.isNetworkAvailable(MainActivity.this)){
					if(tools.isWifi(MainActivity.this)){
						netStatus = "wifi";
					}else{
						netStatus = "3g";
					}
				}
				calluiMessage("getNetStatusResult",netStatus);
			}
		});

		nativeAndroid.setExternalInterface("getpic", new INativePlayer.INativeInterface(){

			@Override
			public void callback(String message) {

				// The picked or captured image comes back later through onActivityResult and is
				// reported to the script as themePic.
				showCustomAlertDialog();
			}
		});

		nativeAndroid.setExternalInterface("getPicturePath", new INativePlayer.INativeInterface(){

			@Override
			public void callback(String message) {
				// Hands the raw message to SavePic as the "message" extra; what it contains is up
				// to that activity.
				Intent intentToPicFactory = new Intent(insApp, SavePic.class);
				intentToPicFactory.putExtra("message",message);
				insApp.startActivity(intentToPicFactory);
			}
		});

		nativeAndroid.setExternalInterface("testupload", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String data) {
				uploadinfo(data);
			}
		});

		nativeAndroid.setExternalInterface("unZipToRes", new INativePlayer.INativeInterface(){

			@Override
			public void callback(String message) {
				
				// Extracts into gameResPath plus "/resource" through doZipExtractorWork, which has
				// no completion callbacks, so the script gets no reply and the zip file is left in
				// place.
				String zippath = gameResPath + message;
				
				String rpath = gameResPath +"/resource";
				System.out.print(rpath);
				doZipExtractorWork(zippath, rpath);
				System.out.print(rpath);
			}
		});
		
		nativeAndroid.setExternalInterface("gameExit", new INativePlayer.INativeInterface(){
			
			@Override
			public void callback(String message) {
				// The runtime is stopped and the activity finished before the process is killed,
				// so no runtime state outlives the call.
				nativeAndroid.exitGame();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		nativeAndroid.setExternalInterface("deleteFile", new INativePlayer.INativeInterface(){
			
			@Override
			public void callback(String message) {
				
				// Deletes through tools.deleteFile only when the target resolves inside
				// gameResPath; otherwise the request is ignored without a reply.
				String TarStr = gameResPath + message;
				File file = new File(TarStr);
				if (isInsideGameRes(file)) {
					tools.deleteFile(file);
				}
			}
		});
		
		nativeAndroid.setExternalInterface("openhanyouUrl", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				// Any non-empty string is parsed as a URI and handed to whichever app handles
				// ACTION_VIEW for it, normally the browser.
				if(data != null && data.length() > 0){
					Uri uri = Uri.parse(data);
					//调用系统浏览器
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		
		nativeAndroid.setExternalInterface("scaleMode", new INativePlayer.INativeInterface(){

			@Override
			public void callback(String message) {
				// The message is ignored; the screen is fixed to landscape on every call.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		nativeAndroid.setExternalInterface("Channel", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				getChannel();
			}
		});
		//openUpview
		nativeAndroid.setExternalInterface("openUpview", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				handler.sendEmptyMessage(HANDLER_GET_PICTURE);
			}
		});
		//selecthead
		nativeAndroid.setExternalInterface("selecthead", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				uploadhead(data);
			}
		});

		nativeAndroid.setExternalInterface("erweimasaomiao", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				erweima();
			}
		});

		nativeAndroid.setExternalInterface("weixinReg", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				weixinReg(data);
			}
		});

		// 语音初始化
		nativeAndroid.setExternalInterface("setSpeechParam",  new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				IatDemo recognizer = getRecognizer();
				if(data.length() > 0){
					try{
						JSONObject json = new JSONObject(data);
						String key = json.getString("key");
						switch (key){
							case "appid":
								recognizer.setSpeechAppid(json.getString("arg0"));
								break;
							case "start":
								recognizer.start();
								break;
							case "stopListening":
								recognizer.stopListening();
								break;
							case "setParameter":
								recognizer.setParameter(json.getString("arg0"),json.getString("arg1"));
								break;

						}
					}catch (JSONException e){

					}
				}
			}
		});
		nativeAndroid.setExternalInterface("startLocation", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				// The controller is created on first use; fixes are reported back through
				// onLocationState.
				GpsController gps = getGpsController();
				gps.start();
			}
		});

		// Expects JSON with packgeName and openUrl. An installed package is launched through its
		// launch intent, which may be null for packages without a launcher entry; otherwise a
		// non-empty openUrl is opened in the browser instead.
		nativeAndroid.setExternalInterface("openApp", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				String packgeName = "";
				String openUrl = "";
				try{
					JSONObject json = new JSONObject(data);
					packgeName = json.getString("packgeName");
					openUrl = json.getString("openUrl");
				}catch (JSONException e){

				}

				if(isAppInstalled(MainActivity.this,packgeName)){
					PackageManager packageManager = getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage(packgeName);
					if(intent != null){
						startActivity(intent);
					}
				}else if(openUrl.length() > 0){

					Uri uri = Uri.parse(openUrl);
					//调用系统浏览器
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

			}
		});

		nativeAndroid.setExternalInterface("weixinLogin",new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				weixinLogin(data);
			}
		});

		nativeAndroid.setExternalInterface("weixinShare",new INativePlayer.INativeInterface(){
			@Override
			public void callback(final String data) {
				// weixinShare fetches the thumbnail over the network synchronously, so it runs on
				// a new thread; init stores the payload in the thread object and returns it so it
				// can be started in one expression.
				Thread thread = new Thread(){
					private String message;
					@Override
					public void run() {
						super.run();
						weixinShare(message);
					}
					public Thread init(String message){
						this.message = message;
						return this;
					}
				}.init(data);
				thread.start();
			}
		});

		nativeAndroid.setExternalInterface("weixinShareImage", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				weixinShareImage(data);
			}
		});


		// Expects JSON with pkg and cls and starts that exact component. If the payload is not
		// such JSON, the whole string is used as an intent action instead.
		nativeAndroid.setExternalInterface("openAppURL", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				Intent intent = null;
				if(data.length() > 0){
					try{
						JSONObject json = new JSONObject(data);
						String pkg = json.getString("pkg");
						String cls = json.getString("cls");

						intent = new Intent();
						ComponentName comp = new ComponentName(pkg, cls);
						intent.setComponent(comp);

					}catch (Exception e){
						intent = new Intent(data);
					}
					startActivity(intent);
				}
			}
		});

		// Expects JSON with apkUrl and apkName; a parse failure or a missing field is dropped
		// silently, and progress arrives through downApkResult from downLoadApk.
		nativeAndroid.setExternalInterface("downApk", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				if(data.length() > 0){
					try {
						JSONObject json = new JSONObject(data);
						String apkUrl = json.getString("apkUrl");
						String apkName = json.getString("apkName");
						downLoadApk(apkUrl,apkName);
					} catch (Exception e) {
					}
				}
			}
		});

		nativeAndroid.setExternalInterface("loadApk", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				if(data.length() > 0){
					// The integer returned by tools.installApp is sent back as a string on
					// loadAppResult.
					int installResult = tools.installApp(data,insApp);
					calluiMessage("loadAppResult",installResult + "");
				}
			}
		});

		nativeAndroid.setExternalInterface("promptMessage", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				// Expects JSON with msg, gravity, x, y and time. If any field is missing or
				// mistyped the exception is swallowed and no toast is shown.
				if(data == null || data.length() <= 0){
					return;
				}
				try{
					JSONObject json = new JSONObject(data);
					String msg = json.getString("msg");
					int gravity = json.getInt("gravity");
					int x = json.getInt("x");
					int y = json.getInt("y");
					int time = json.getInt("time");

					promptMessage(msg,gravity,x,y,time);
				}catch (Exception e){

				}
			}
		});

		nativeAndroid.setExternalInterface("cheackInstallApp", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				if(data.length() > 0){
					// Replies "1" or "0" on cheackInstallAppResult; an empty payload produces no
					// reply.
					Boolean result = cheackInstallApp(data);
					String resultStr = "0";
					if(result){
						resultStr = "1";
					}
					nativeAndroid.callExternalInterface("cheackInstallAppResult",resultStr);
				}
			}
		});

		nativeAndroid.setExternalInterface("uninstallApp", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				if(data.length() > 0){
					uninstallApp(data);
				}
			}
		});

		nativeAndroid.setExternalInterface("copyText", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				// A non-empty payload replaces the clipboard with plain text. An empty payload
				// reads the text of the first clip item and returns it on copyTextResult; an empty
				// clipboard throws inside the try, so no reply is sent.
				try{
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					if(data.length() > 0){
						ClipData clip = ClipData.newPlainText(null, data);
						clipboard.setPrimaryClip(clip);
					}else{
						ClipData clip = clipboard.getPrimaryClip();
						ClipData.Item item = clip.getItemAt(0);
						CharSequence csq = item.getText();
						nativeAndroid.callExternalInterface("copyTextResult",csq.toString());
					}
				}catch (Exception e){

				}
			}
		});
		nativeAndroid.setExternalInterface("getAppInfo", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
				// appName carries the package name, and device and deviceName both carry the same
				// model string.
				String device = android.os.Build.MODEL;

				String appName = "";
				try {
					appName = getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject json = new JSONObject();
				try {
					json.put("appName", appName);
					json.put("appVersion", LaunchActivity.apkVersion);
					json.put("isTest",LaunchActivity.isTest);
					json.put("device",device);
					json.put("deviceName",device);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				nativeAndroid.callExternalInterface("getAppInfoResult",json.toString());
			}
		});

		nativeAndroid.setExternalInterface("setVoiceChatState", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {

				// Expects JSON with state start, stop or cancel, forwarded to the shared
				// RecorderManager; bad JSON leaves state empty, which matches no case.
				String state = "";
				try {
					JSONObject json = new JSONObject(data);
					state = json.getString("state");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				switch (state){
					case "start":
						RecorderManager.getInstance().recorderMp3Start(getApplicationContext());
						break;
					case "stop":
						RecorderManager.getInstance().recorderMp3Stop();
						break;
					case "cancel":
						RecorderManager.getInstance().recorderMp3Cancel();
						break;
				}
			}
		});


		nativeAndroid.setExternalInterface("setXGPuhsParam", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String data) {
			}
		});

		nativeAndroid.setExternalInterface("setXGAccount", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String userID) {
			}
		});
	}


	/**
	 * Canonical paths resolve ".." segments and symbolic links before comparing. The separator
	 * appended to the base stops a sibling such as "/res2" from passing as a child of "/res"; e.g.
	 * base "/a/res" and request "../x" resolve to "/a/x", which does not start with "/a/res/". The
	 * folder itself and any IOException give false.
	 */
	private boolean isInsideGameRes(File file) {
		try {
			String base = new File(gameResPath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The toast is shown at once and re-shown every 3000 ms by the first timer; the second timer
	 * cancels both after time ms. For time 7000 it is shown at 0, 3000 and 6000 ms and removed at
	 * 7000 ms, so a message can stay up longer than one toast would.
	 */
	public void promptMessage(String msg,int gravity,int x,int y,int time){
		final Toast toast = Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG);
		toast.setGravity(gravity,x,y);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.show();
			}
		}, 0, 3000);

		Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, time);

	}


	/**
	 * Scans the full installed-package list for an exact name match; null or empty names return
	 * false without querying.
	 */
	public Boolean cheackInstallApp(String packageName) {
		if (packageName != null && packageName.length() > 0)
		{
			List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
			if (pinfo != null)
			{
				for ( int i = 0; i < pinfo.size(); i++)
				{
					String pn = pinfo.get(i).packageName;
					if (pn.equals(packageName)){
						return true;

					}
				}
			}
		}

		return false;
	}


	public void uninstallApp(String packageName){ //uninstall
		// The system uninstall screen is opened only for a package that is installed; the user
		// still confirms there.
		if(cheackInstallApp(packageName)){
			Uri packageURI = Uri.fromParts("package", packageName, null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);
		}
	}


	/**
	 * Pushes the JSON to the script as xgPushResult; a null message is ignored.
	 */
	public void xgPuhsMessage(JSONObject message) {
		if(message != null){
			calluiMessage("xgPushResult",message.toString());
		}
	}

	// 检测
	private boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	private void erweima(){
		// The scanner's result arrives in onActivityResult under REQUEST_CODE_SCAN and is
		// forwarded as qdclientlogin.
		Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	/**
	 * Built and given this activity once, on first use; later calls return the same recognizer.
	 */
	private IatDemo getRecognizer(){
		if(iatDemo == null){
			iatDemo = new IatDemo();
			iatDemo.initData(this);
		}
		return iatDemo;
	}

	/**
	 * Same lazy pattern as getRecognizer: one controller is created on first use and reused.
	 */
	private GpsController getGpsController(){
		if(gpsController == null){
			gpsController = new GpsController();
			gpsController.initData(this);
		}
		return gpsController;
	}

	/**
	 * Returns false both for a missing file and for any exception while checking.
	 */
	public boolean fileIsExists(String strFile)
	{
		try
		{
			File f=new File(strFile);
			if(!f.exists())
			{
				return false;
			}

		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}



	@Override
	public void onPause(){
		super.onPause();
		if(nativeAndroid != null){
			// Pausing and resuming the runtime alongside the activity; resume also reapplies the
			// system UI settings.
			nativeAndroid.pause();
		}
	}


	@Override
	public void onResume(){
		super.onResume();
		if(nativeAndroid != null){
			nativeAndroid.resume();
		}
		setSystemUiVisibility();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
			// The back key is consumed and passed to the script as KEYCODE_BACK, so the activity
			// does not close on its own; the script can call gameExit to leave.
			case KeyEvent.KEYCODE_BACK:{
				calluiMessage("KEYCODE_BACK","");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doZipExtractorWork(String sourcePath,String  destinationPath){

		// Starts the extraction task without success or failure callbacks, so callers learn
		// nothing of the outcome.
		new ziptask(sourcePath,destinationPath).execute();

	}

	public void alipayCheck(){
		// Builds the helper only once, binding the shared handler to this activity first, then
		// runs its check.
		if(alipay==null) {
			alipayHdr.setActivity(this);
			alipay = new AlipayHelper(this, alipayHdr);
		}
		alipay.check() ;
	}

	public void alipayTask(String orderInfornation){
		// Same lazy setup as alipayCheck; the order string is passed to the helper unchanged.
		if(alipay==null) {
			alipayHdr.setActivity(this);
			alipay = new AlipayHelper(this, alipayHdr);
		}
		alipay.task(orderInfornation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}


	/**
	 * With READ_PHONE_STATE granted, a UUID is built from hashes of the Android id, device id and
	 * SIM serial; "" + value turns null into "null", so missing values still hash. Note that OR
	 * with a negative int hash sign-extends and fills the upper 32 bits. Without the permission,
	 * or on any exception, getOtherDeviceId is used; either way the result is hashed by getMD5.
	 */
	public String getSerialNumber() {
		String serial = "";
		try {
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

				String tmDevice, tmSerial, androidId;

				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
				androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

				UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

				serial = deviceUuid.toString();
			}
			else
			{
				serial = getOtherDeviceId();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			serial = getOtherDeviceId();
		}

		String md5Str = getMD5(serial);

		return md5Str;
	}

	/**
	 * Each digest byte is shifted into 0..255 by adding 256 when negative, then split into high
	 * and low hex digits; e.g. byte -1 becomes 255, giving "ff", and 10 gives "0a". An MD5 digest
	 * yields 32 lowercase hex characters; if hashing throws, the unhashed input is returned, and a
	 * null input returns null.
	 */
	public String getMD5(String str){
		//十六进制字符
		String[] md5String = {"0","1","2","3","4","5","6","7",
				"8","9","a","b","c","d","e","f"};

		String md5Result = null;
		try {
			md5Result = new String(str);

			/**
			 * 获取消息摘要
			 */
			//获取实现了特定摘要算法的摘要类,此处设置MD5算法的对象。
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			//使用指定的字节数组更新摘要信息
			byte[] data = md5.digest(md5Result.getBytes("utf8"));

			//对产生的摘要进行16进制表示
			StringBuffer md5Builder = new StringBuffer();
			for(int offset=0;offset<data.length;offset++){
				int temp = data[offset];
				if(temp<0){
					temp+=256;
				}
				int c1 = temp/16;
				int c2 = temp%16;
				md5Builder.append(md5String[c1]+md5String[c2]);
			}
			md5Result = md5Builder.toString();



		} catch (Exception e) {
		}
		return md5Result;
	}

	public String getOtherDeviceId() {

		String dev_id = "yz";

		// Thirteen digits follow "yz", each the length of a build property modulo 10; a property
		// of length 12, for example, contributes "2".
		dev_id += Build.BOARD.length() % 10;
		dev_id += Build.BRAND.length() % 10;
		dev_id += Build.CPU_ABI.length() % 10;
		dev_id += Build.DEVICE.length() % 10;
		dev_id += Build.DISPLAY.length() % 10;
		dev_id += Build.HOST.length() % 10;
		dev_id += Build.ID.length() % 10;
		dev_id += Build.MANUFACTURER.length() % 10;
		dev_id += Build.MODEL.length() % 10;
		dev_id += Build.PRODUCT.length() % 10;
		dev_id += Build.TAGS.length() % 10;
		dev_id += Build.TYPE.length() % 10;
		dev_id += Build.USER.length() % 10; //13 位

		UUID deviceUuid = null;
		try{
			// Reads Build.SERIAL by reflection so the lookup fails softly; if it throws, a fixed
			// constant replaces the serial hash in the UUID's low bits.
			String serial = Build.class.getField("SERIAL").get(null).toString();
			deviceUuid = new UUID(dev_id.hashCode(), serial.hashCode());
		}catch(Exception ex){
			deviceUuid = new UUID(dev_id.hashCode(), -1467776192);
		}

		return deviceUuid.toString();
	}


	/**
	 * Packs the recognizer's key and message into JSON and sends it on speechResult.
	 */
	public void onSpeechState(String key, String msg){
		JSONObject json = new JSONObject();
		try {
			json.put("key",key);
			json.put("msg",msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nativeAndroid.callExternalInterface("speechResult",json.toString());
	}

	/**
	 * Field names change on the way out: msg becomes enable, x longitude, y latitude and poi type,
	 * sent as JSON on locationResult.
	 */
	public void onLocationState(String msg,String code,String x , String y, String poi){
		JSONObject json = new JSONObject();
		try {
			json.put("enable",msg);
			json.put("code",code);
			json.put("longitude",x);
			json.put("latitude",y);
			json.put("type",poi);
		} catch (JSONException e) {

		}
		nativeAndroid.callExternalInterface("locationResult",json.toString());
	}

	/**
	 * Expects JSON with appId and appSecret. A new API object is created on every call, but the
	 * entry activity's static fields are filled and the app registered only when the WeChat app is
	 * installed; bad JSON leaves wx as it was.
	 */
	public void weixinReg(String data){
		try{
			JSONObject json = new JSONObject(data);
			String appId = json.getString("appId");
			String appSecret = json.getString("appSecret");
			wx = WXAPIFactory.createWXAPI(this, appId, true);
			if(weixinCheck()){
				WXEntryActivity.activity = this;
				WXEntryActivity.APP_ID = appId;
				WXEntryActivity.APP_SECRET = appSecret;
				wx.registerApp(appId);
			}
		}catch (JSONException e){

		}

	}


	/**
	 * Shows a toast asking the user to install the app whenever it is missing, so callers only
	 * need to return on false.
	 */
	public Boolean weixinCheck()
	{
		// 检测用户是否有安装最新客户端
		if (!wx.isWXAppInstalled())
		{
			Toast.makeText(getApplicationContext(), "请先安装最新版微信", Toast.LENGTH_LONG).show();
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * With an empty payload the scope defaults to snsapi_userinfo and the state to weixin_none.
	 * Fields are read in order, so if a later one is missing the earlier ones keep their parsed
	 * values. isHasCode is cleared before sending, and the login reply comes back through
	 * weixinLoginResult.
	 */
	public void weixinLogin(String data)
	{
		if(!weixinCheck())
		{
			return;
		}
		String key = "snsapi_userinfo";
		String qpkey = "weixin_none";
		String openID = "";
		try
		{

			if(data.length()>0)
			{
				JSONObject json = new JSONObject(data);
				key = json.getString("kAuthScope");
				qpkey = json.getString("kAuthState");
				openID = json.getString("openID");
			}
		}catch (JSONException e){

		}
		WXEntryActivity.isHasCode = false;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = key;
		req.state = qpkey;
		req.openId = openID;
		wx.sendReq(req);
	}

	public void weixinLoginResult(String data)
	{
		nativeAndroid.callExternalInterface("weixinLoginResult",data);
	}

	/**
	 * Expects JSON with type, width, height and base64str. Only the part after the first comma is
	 * decoded, e.g. "prefix,payload" yields "payload". The decoded bitmap is the shared image and
	 * a width by height copy becomes the thumbnail. type "0" shares to a chat, "1" to the
	 * timeline, and any other value to favorites.
	 */
	public void weixinShareImage(String param)
	{
		try{
			JSONObject json = new JSONObject(param);

			String type = json.getString("type");
			int width = json.getInt("width");
			int height = json.getInt("height");
			String splitstr = json.getString("base64str");

			if(splitstr != null)
			{
				splitstr = splitstr.split(",")[1];
				byte[] decodedBytes = Base64.decode(splitstr,0);
				Bitmap srcbitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
				//图片数据
				WXImageObject imgObj = new WXImageObject(srcbitmap);
				WXMediaMessage messge = new WXMediaMessage();
				messge.mediaObject = imgObj;

				Bitmap bitmap = Bitmap.createScaledBitmap(srcbitmap, width, height, true);
				srcbitmap.recycle();
				messge.thumbData = bmpToByteArray(bitmap, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = messge;
				int scene = SendMessageToWX.Req.WXSceneSession;
				if(type.equals("0")){//好友

				}else{
					if(type.equals("1"))//朋友圈
					{
						scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					else
					{
						scene = SendMessageToWX.Req.WXSceneFavorite;
					}
				}

				req.scene = scene;
				wx.sendReq(req);
			}

		}catch (JSONException e){

		}

	}

	/**
	 * Expects JSON with url, imageUrl, kLinkTitle, kLinkDescription, kLinkTagName and type. The
	 * imageUrl picture is downloaded on the calling thread and becomes the thumbnail. Any failure
	 * from the download onward is printed and nothing is sent; type maps to chat, timeline or
	 * favorites as in weixinShareImage.
	 */
	public void weixinShare(String param)
	{
		try{
			JSONObject json = new JSONObject(param);

			String message = json.getString("url");
			String link = json.getString("imageUrl");
			String texName = json.getString("kLinkTagName");

			String title = json.getString("kLinkTitle");
			String describe = json.getString("kLinkDescription");

			String type = json.getString("type");

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = message;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = describe;

			try {
				URL webURL = new URL(link);
				URLConnection conn = webURL.openConnection();
				InputStream input = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				input.close();
				msg.thumbData = bmpToByteArray(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				int shareType = SendMessageToWX.Req.WXSceneSession;//分享到好友会话
				if(type.equals("0")){//好友

				}else{
					if(type.equals("1"))//朋友圈
					{
						shareType = SendMessageToWX.Req.WXSceneTimeline;
					}
					else
					{
						shareType = SendMessageToWX.Req.WXSceneFavorite;
					}
				}

				req.scene = shareType;
				wx.sendReq(req);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}catch (JSONException e){

		}
	}

	public void weixinShareResult(String data)
	{
		nativeAndroid.callExternalInterface("weixinShareResult",data);
	}

	private String buildTransaction(final String type) {
		// Prefixes the current time in milliseconds with the type, so "img" gives "img" followed
		// by the millisecond digits; a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Bitmap转换成PNG格式的byte[]
	 * @param bitmap
	 * @param needRecycle
	 * @return
	 */
	public byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			if (output != null)
			{
				output.close();
				output = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public void weixinPayTask(String orderInfor){

		// The order string is flat XML as parsed by decodeXml; unparseable input returns without
		// any reply to the script.
		Map<String,String> resultunifiedorder = decodeXml(orderInfor);
		if(resultunifiedorder == null){
			return;
		}
		PayReq req = new PayReq();
		req.appId = resultunifiedorder.get("appid");
		req.partnerId = resultunifiedorder.get("partnerid");
		req.prepayId = resultunifiedorder.get("prepayid");
		// packageValue is a fixed value rather than read from the order, while the other fields
		// come from the parsed map.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = resultunifiedorder.get("noncestr");
		req.timeStamp = resultunifiedorder.get("timestamp");
		req.sign = resultunifiedorder.get("sign");

		// The pay entry activity gets the app id and this activity before the request is sent, so
		// the payment result can be routed back.
		WXPayEntryActivity.APP_ID = req.appId;
		WXPayEntryActivity.activity = this;
		if(!wx.isWXAppInstalled()){
			Toast.makeText(getApplicationContext(),"请先安装最新版微信",Toast.LENGTH_LONG).show();
			// When the app is missing, the script is told payOver on weixinPayOver at once, so it
			// does not wait for a result that will never come.
			insApp.calluiMessage("weixinPayOver","payOver");
		}else{
			wx.sendReq(req);
		}
	}

	/**
	 * Every start tag except the root "xml" becomes a key with its text; e.g.
	 * "<xml><appid>A</appid></xml>" gives {appid=A}. A repeated tag keeps the last value, and any
	 * parse error, such as a tag with nested children, returns null.
	 */
	public Map<String,String> decodeXml(String content){

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName=parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if("xml".equals(nodeName)==false){
							xml.put(nodeName,parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion",e.toString());
		}
		return null;

	}


	/**
	 * The dialog must be shown before its window is changed; the window is then placed bottom-left
	 * at 70 percent opacity and its content replaced by the dialog layout, whose three buttons
	 * cancel, open the album or open the camera.
	 */
	private void showCustomAlertDialog() {
		// 创建构造器
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		dialog.show();
		// 注意了：对话框弹出后再进行其他设置（如背景等）
		// 得到当前窗口
		Window window = dialog.getWindow();
		// 设置背景
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.alpha = 0.7f;
		window.setAttributes(lp);
		// 设置内容
		window.setContentView(R.layout.dialog);

		Button mCameraCancel = (Button) window.findViewById(R.id.camera_cancel);
		mCameraCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 打开相册
		Button mCameraPhoto = (Button) window.findViewById(R.id.camera_phone);
		mCameraPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				systemPhoto();
			}
		});
		// 打开相机
		Button mcameraCamera = (Button) window.findViewById(R.id.camera_camera);
		mcameraCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPhoto();
			}
		});

	}
	
	
	/*
	 * 开启系统相册方法
	 */
	private void systemPhoto()
	{
		// The picked image returns under SYS_INTENT_REQUEST in onActivityResult.
		Intent intent = new Intent();   
		intent.setType("image/*");   
		intent.setAction(Intent.ACTION_GET_CONTENT);   
		startActivityForResult(intent,SYS_INTENT_REQUEST);  
	}
	

	/*
	 * 拍照的方法
	 */
	private void cameraPhoto()
	{

		// Capture is offered only while external storage is mounted. No output location is given,
		// so the camera returns only a small bitmap in the "data" extra, which cameraCamera reads.
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(intent, CAMERA_INTENT_REQUEST);
		}
		else
		{
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);


		if(requestCode == SYS_INTENT_REQUEST&&resultCode==RESULT_OK&&data!=null)//打开系统相册
		{
			Uri mUri = data.getData();
			ContentResolver mResolver = getContentResolver();
			try
			{
				Bitmap mBitmap = MediaStore.Images.Media
						.getBitmap(mResolver, mUri);
				Bitmap setImage = ratio(mBitmap);
				SimpleDateFormat simpleDateFormat  = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				Long timelong = System.currentTimeMillis();
				// The pattern gives seventeen digits down to milliseconds, so two saves in the
				// same millisecond would share a name.
				String imageTime = simpleDateFormat .format(timelong);
				String imageName = ".jpg";
				imageName = imageTime + imageName;

				if(setImage != null){

					String sdPath = Environment.getExternalStorageDirectory().getPath();
					new File(sdPath+"/myImage/").mkdirs();
					File mfile = new File(sdPath+"/myImage/"+imageName);
					// Recorded before writing, so uploadinfo attaches this picture even if the
					// file never appears and themePic is not sent.
					_filePath = mfile.getPath();
					FileOutputStream mmFileOutputStream = null;
					try {
						mmFileOutputStream = new FileOutputStream(mfile);
						setImage.compress(Bitmap.CompressFormat.JPEG, 100,
								mmFileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} finally {
						if (mmFileOutputStream != null) {
							try {
								mmFileOutputStream.flush();
								mmFileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if(mfile.exists())
					{
						calluiMessage("themePic",_filePath);
					}
				}


			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(requestCode == CAMERA_INTENT_REQUEST&&resultCode==RESULT_OK&&data!=null)//打开相机
		{
			cameraCamera(data);
		}
		if(requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if(data!=null){
				String scanResult = data.getStringExtra(DECODED_CONTENT_KEY);
				calluiMessage("qdclientlogin",scanResult);
			}
		}
	}
	/*
	 * 等比压缩图片
	 */
	public Bitmap ratio(Bitmap image)
	{
		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, mByteArrayOutputStream);
		if (mByteArrayOutputStream.toByteArray().length / 1024 > 500)// 如果图片大小大于500k
		{

			mByteArrayOutputStream.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, mByteArrayOutputStream);

		}
		ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(
				mByteArrayOutputStream.toByteArray());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(mByteArrayInputStream, null,
				options);
		options.inJustDecodeBounds = false;
		float hh = 800f;// 最大高度
		float ww = 480f;// 最大宽度
		int wfactor = (int) (options.outWidth / ww);
		int mnFactor = 1;

		if (options.outWidth > options.outHeight && options.outWidth > ww)
		{
			mnFactor = wfactor;
		}
		else if (options.outWidth < options.outHeight && options.outHeight > hh)
		{
			mnFactor = (int) (options.outHeight / hh);
		}

		if (mnFactor <= 0)
			mnFactor = 1;
		options.inSampleSize = mnFactor;

		mByteArrayInputStream = new ByteArrayInputStream(
				mByteArrayOutputStream.toByteArray());
		Bitmap mBitmap1 = BitmapFactory.decodeStream(mByteArrayInputStream,
				null, options);

		return mBitmap1;
	}

	/**
	 * Scales the bitmap so its width becomes 80 pixels, optionally rotating 90 degrees first; e.g.
	 * width 400 gives scale 0.2 on both axes. Bitmaps 80 pixels wide or narrower are returned
	 * unchanged.
	 */
	private Bitmap compressionBigBitmap(Bitmap bitmap,boolean rotate)
	{
		int width = bitmap.getWidth();
		// 设置一个控制压缩比的经验值
		int compression = 80;
		if (width > compression)
		{
			float ff = 1f;
			ff = compression * 1f;

			// 求出缩放比例
			float mFloat = ff / width;
			System.out.println("缩放比例---->" + mFloat);
			Matrix mMatrix = new Matrix();
			if(rotate)
			{
				//旋转90度
				mMatrix.setRotate(90); // 设置旋转90度
			}
			// 设置缩放比例
			mMatrix.postScale(mFloat, mFloat);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mMatrix, true);
		}
		return bitmap;

	}



	/**
	 * The camera's "data" extra holds the captured bitmap, which is saved as JPEG under myImage
	 * with a timestamp name. Its path goes into _filePath for the next uploadinfo and is sent to
	 * the script as themePic; a toast shows the file name.
	 */
	private void cameraCamera(Intent data)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		Long timelong = System.currentTimeMillis();
		String imageTime = simpleDateFormat.format(timelong);
		String imageName = imageTime + ".jpg";
		Toast.makeText(MainActivity.this, imageName, Toast.LENGTH_LONG).show();
		Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdPath+"/myImage/");

		if (!file.exists() && !file.isDirectory() )
		{
			file.mkdirs();
		}
		String filePath = file.getPath()+"/"+imageName;
		_filePath = filePath;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		calluiMessage("themePic",filePath);
	}
	

	private String getSDCardPath()
	{
		File sdcardDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist)
		{
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir.toString();
	}
	//************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓以下为发布帖子信息↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓****************************//
	private String _filePath;
	/**
	 * Expects JSON with cookie, titile and content; the category and topic are fixed values. The
	 * cookie is sent as a header and the saved picture is added as a JPEG part when present. The
	 * script gets the raw reply on issueTiezi, or a fixed error JSON on failure.
	 */
	private void uploadinfo(String param)
	{
		String infoId = "4";
		String titleID = "900003";
		String title = "";
		String content = "";
		String caches = "";
		try {
			JSONObject json = new JSONObject(param);
			caches = json.getString("cookie");
			title = json.getString("titile");
			content = json.getString("content");
		} catch (JSONException e) {
		}
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", caches);
		params.addBodyParameter("act", "data");
		params.addBodyParameter("post.category", infoId);

		params.addBodyParameter("post.topic", titleID);
		params.addBodyParameter("post.title", title);
		params.addBodyParameter("post.content", content);
		
		if(_filePath != null && _filePath.length() >0)
		{
			params.addBodyParameter("img", new File(_filePath), "image/jpeg", "utf-8");
		}
		_filePath = "";

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://web.forum.example/m/bbs/postadd.do?",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.d("uploader", "upload: " + current + "/" + total);
						} else {
							Log.d("uploader", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("uploader", "reply: " + responseInfo.result);
						calluiMessage("issueTiezi",responseInfo.result);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("uploader", error.getExceptionCode() + ":" + msg);
						calluiMessage("issueTiezi","{'code':1,'msg':'网络错误'}");
					}
				});

	}
	
	/**
	 * Filled by setheadDataString and emptied by uploadhead, so each stored head image is sent
	 * once.
	 */
	private String _headDataString;
	/**
	 * Expects JSON with cookie, userid and url, and posts userId and the stored head data to that
	 * url. The stored data is cleared before the request completes, and the reply or a fixed error
	 * JSON goes back on upheadresult.
	 */
	private void uploadhead(String param)
	{
		String userId = "";
		String url = "";
		try {
		JSONObject json = new JSONObject(param);
		String caches = json.getString("cookie");
		userId = json.getString("userid");
		url = json.getString("url");
		} catch (JSONException e) {

		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("picByte", _headDataString);
		_headDataString = "";
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,url,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.d("uploader", "upload: " + current + "/" + total);
						} else {
							Log.d("uploader", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						calluiMessage("upheadresult",responseInfo.result);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						calluiMessage("upheadresult","{'code':1,'msg':'网络错误'}");
					}
				});
	}

	/**
	 * Stores the head data for the next uploadhead and echoes it to the script on uploaduserHead,
	 * so the script can then call selecthead to upload it.
	 */
	public void setheadDataString(String headData)
	{
		_headDataString = headData;
		calluiMessage("uploaduserHead",headData);
	}

	/**
	 * Replies on channelStr with the channel id set by LaunchActivity.
	 */
	public void getChannel(){

		String channelID = LaunchActivity.channelID;

		Log.i("yuezhanChannel",channelID);
		calluiMessage("channelStr",channelID);
	}


	public void downLoadApk(final String apkUrl,final String apkName){

		// Wrapping the name in slashes lets one check catch ".." in any position: "a/../b" becomes
		// "/a/../b/" and ".." becomes "/../", and both are refused.
		if(apkUrl.length() == 0 || apkName.length() == 0 || ("/" + apkName + "/").contains("/../")){
			return ;
		}

		String packageName = getPackageName();
		final String  savePath;
		// A slash after the first character sends the file to the app's cache/data folder; names
		// without a slash, or starting with one, go under the preload path.
		if(apkName.indexOf("/") > 0){
			savePath = "data/data/"+packageName+"/" + "cache/data/" + apkName;
		}else{
			savePath = LaunchActivity.preloadPath + apkName;
		}

		new HttpUtils().download(apkUrl, savePath,false,true,new RequestCallBack<File>() {
			@Override
			public void onStart() {
				downApkState(0,apkName,0,savePath);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Scaling by 10000 before rounding and then integer dividing by 100 yields whole
				// percent; e.g. 1 of 3 gives 3333, then 33.
				long cur = Math.round((((double)current) / total) * 10000) / 100;
				downApkState(0,apkName,cur,savePath);
				Log.d("MainActivity", "onLoading: ..." + cur);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				downApkState(1,apkName,100,savePath);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downApkState(2,apkName,0,savePath);
			}
		});

	}

	/**
	 * code 0 means in progress, 1 finished and 2 failed; each update sends code, appName, progress
	 * and path as JSON on downApkResult.
	 */
	private void downApkState(int code, String appName,long progress,String path){
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("appName", appName);
			json.put("progress", progress);
			json.put("path",path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		calluiMessage("downApkResult",json.toString());
	}

	private void logout(String param)
	{

	}

	private void setSystemUiVisibility(){

	}


	private void showImgs(Bitmap drawableImg, boolean isShowFullImg)
	{
	}





	public void changeScene(final String sceneName){

	}

	private interface IRuntimeInterface{
		public void callback(String message);
	}
}
//**************************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑以上为发布帖子信息↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓****************************//
