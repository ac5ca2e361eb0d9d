/*
 * Runs the startup update check before handing off to MainActivity. onCreate prepares a resource
 * folder under the app's files directory and calls isNeedUpdate, which fetches a JSON config and
 * tries a backup host once on failure. checkVersion then either downloads a newer APK or passes to
 * checkResVersion. checkResVersion queues each resource zip not yet unpacked, updateHallRes
 * downloads and unzips them one at a time, and loadMainUI opens MainActivity and finishes. Network
 * errors show non-cancelable dialogs whose retry re-enters the failed step.
 */
package com.prinonia.qpds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tools.ChannelUtil;
import com.tools.tools;
import com.tools.ziptask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity 
{
	private static final String TAG = "Launcher";
	private JSONObject dataJson;
	public static String URL_CHECK_UPDATE = "http://wx.update-main.example/dashi/page/update/android/updatehall.sp?v="+System.currentTimeMillis();
	public static String GAME_URL = "";
	/**
	 * Keeps loadMainUI from starting MainActivity more than once from this activity.
	 */
	private Boolean _startGame = false;
	public static LaunchActivity insApp = null;
	public static String preloadPath = "";
	public static String appLoadPath = "";
	public static String isTest = "0";
	public static String channelID = "";
	public static String updateUrl = "";
	public static String updateName = "";
	public static String apkVersion = "";
	public static String apkConfigVersion = "";
	private static String permissions[] =  {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	private ArrayList updateList;
	private int curUpdate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		insApp = this;
		setSystemUiVisibility();
		setContentView(R.layout.activity_launch);
		tip_text = (TextView) findViewById(R.id.tip_text);
		preloadPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/ljjGame/";
		tools.creatDirectory(preloadPath);
		apkVersion = getVersion();
		isNeedUpdate();
 	}

	private void loadMainUI(int type) {
		if( _startGame )
			return;
		_startGame = true;

		tip_text.setText("初始化资源");
		Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
		intent.putExtra("preloadPath", preloadPath);
		startActivity(intent);
		finish();
	}

	private void checkResVersion() {
		if( dataJson == null )
			return ;
		updateList = new ArrayList();
		try {
			JSONObject obj = dataJson.getJSONObject("hall");
			String update_url = obj.getString("update_url");
			GAME_URL = obj.getString("game_url");
			String update_zip = obj.getString("update_zip");
			// The config's version string names a marker file; when it is absent the whole
			// resource folder is deleted and the marker recreated, so a new version discards every
			// unpacked zip.
			String vFile = preloadPath+obj.getString("version");
			File vF = new File(vFile);
			if( vF.exists() == false ) {
				tools.deleteFile(new File(preloadPath));
				tools.creatFile(vFile, "");
			}
			tools.creatDirectory(preloadPath+"resource/");
			// An empty update_zip queues nothing, and updateHallRes then goes straight to
			// loadMainUI.
			if( update_zip.length() > 0 ) {
				String[] infos = update_zip.split(",");
				for(int i=0;i<infos.length;i++){
					String zipName = infos[i];
					String savePath = preloadPath+zipName;
					// replaceAll treats ".zip" as a regex whose dot matches any character; for
					// "a.zip" the marker path is the resource folder plus "a".
					String savePath2 = preloadPath+zipName.replaceAll(".zip","");
					String url = update_url+zipName;
					File f = new File( savePath2 );
					// Only zips whose marker path is missing are queued, as three entries (url,
					// zip path, marker path) that updateHallRes reads by offset.
					if( f.exists() == false ) {
						updateList.add(url);
						updateList.add(savePath);
						updateList.add(savePath2);
					}
				}
			}
			updateHallRes();
		} catch ( JSONException e ){
			e.printStackTrace();
			tipNet();
		}
	}

	// updateList holds triples: download url, zip save path, unpacked marker path
	private void updateHallRes()
	{
		// curUpdate advances by three after each unzip, so reaching the list size means every
		// queued zip is done.
		if( updateList == null || updateList.size() <= curUpdate )
		{
			loadMainUI(1);
			return ;
		}
		int curIndex = curUpdate/3;
		// Integer division happens before widening: three zips give a step of 33.
		double progressStep = 100/(updateList.size()/3);
		String url = updateList.get(curUpdate+0)+"";
		final String savepath = updateList.get(curUpdate+1)+"";
		final String versionpath = updateList.get(curUpdate+2)+"";
		HttpUtils http = new HttpUtils();
		http.download(url, savepath, false, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				tip_text.setText("更新中,请稍后" + (int) ( curIndex * progressStep + 0.01 ) + "%");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				double progress = current * 1.0 / total;
				// For example, with step 33 and the second zip (curIndex 1) half downloaded: 33 +
				// 16.5 + 0.01 truncates to 49.
				tip_text.setText("更新中,请稍后" + (int) ( progressStep * curIndex + progressStep*progress + 0.01) + "%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File f = new File(savepath);
				if( f.exists() )
				{
					new ziptask(savepath,preloadPath)
					{
						@Override
						protected void unzipSuccess() {
							// The marker is written before advancing, so a later launch skips this
							// zip; the downloaded zip is deleted after unpacking.
							tools.creatFile( versionpath, "1" );
							f.delete();
							curUpdate += 3;
							// The next download starts from the UI thread, where its callbacks
							// also update tip_text.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateHallRes();
								}
							});
						}
						@Override
						protected void unzipFailure() {
							tip_text.setText("解压文件失败,请检测内存空间后重试！");
						}
					}.execute();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// setCancelable(false) on the shown dialog keeps Back from dismissing it, leaving
				// only exit or retry.
				new AlertDialog.Builder(LaunchActivity.this).setTitle("提示信息").setMessage("下载更新失败,请检测网络后重试!").
						setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// curUpdate is unchanged here, so the same zip is downloaded again.
						updateHallRes();
					}
				}).show().setCancelable(false);
			}
		});
	}

	private TextView tip_text;

	private void setSystemUiVisibility()
	{
		View view;
		try
		{        
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view = getWindow().getDecorView();
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
		catch (Error e)
		{
		}

	}
	private static String getFileDirByUrl( String x )
	{
		return x.substring( 0,x.lastIndexOf("/")+1 ).
				replaceFirst("://","/").
				replace(":","#0A");
	}

	private void tipNet()
	{
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage("连接失败,请检测网络后重试!").
				setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("重新连接", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					isNeedUpdate();
					}
				}).show().setCancelable(false);
	}
	private void isNeedUpdate()
	{

		if( tools.isNetworkAvailable( this ) == false )
		{
			tipNet();
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, URL_CHECK_UPDATE,  new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				checkVersion( responseInfo.result );
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// fall back to the backup host once
				if( URL_CHECK_UPDATE.indexOf("update-main.example") >= 0 )
				{
					// The new URL no longer contains the main host, so a second failure falls
					// through to tipNet; later retries keep the backup URL because the field is
					// static.
					URL_CHECK_UPDATE = URL_CHECK_UPDATE.replace("update-main.example","update-backup.example");
					isNeedUpdate();
				}else{
					tipNet();
				}

			}
		});
	}
	public void checkVersion( String result ){
		channelID = ChannelUtil.getChannel(this);
		try{
			dataJson = new JSONObject( result );
			JSONObject obj = dataJson.getJSONObject("android");
			// A channel above 1 may have its own "android" plus channel object; if it is absent,
			// getJSONObject throws and the swallowed exception keeps the generic object.
			if( channelID != null && channelID.length() != 0 && Integer.parseInt(channelID) > 1 ) {
				try {
					JSONObject obj2 = dataJson.getJSONObject("android" + channelID);
					if( obj2 != null )
						obj = obj2;
				} catch(JSONException e) {
				}
			}
			apkConfigVersion = obj.getString("version");
			updateUrl = obj.getString("apkurl");
			updateName = obj.getString("apkName");
			// Any non-empty channel is inserted before ".apk": "game.apk" with channel 5 becomes
			// "game-5.apk".
			if( channelID != null && channelID.length() > 0 ) {
				int idx = updateUrl.indexOf(".apk");
				if( idx > 0 )
				{
					String x1 = updateUrl.substring(0,idx);
					String x2 = updateUrl.substring(idx,updateUrl.length());
					updateUrl = x1+"-"+channelID+x2;
				}
			}
			// app_test is optional; when it is missing, isTest keeps its previous value.
			try{
				isTest = obj.getString("app_test");
			}catch(JSONException e){}
			// If the installed version is equal or newer, only resources are checked; otherwise
			// only the APK is fetched in this run.
			if( compareVersion(apkVersion, apkConfigVersion) >= 0 )
			{
				checkResVersion();
			}else{
				downLoadApk(updateUrl, updateName );
			}
		}catch (JSONException e1){
			tipNet();
		}
	}
	// dotted versions compare part by part, the longer number being the larger: 1.10.0 is newer than 1.9.0
	private static int compareVersion(String a, String b) {
		// For example, "2.0" against "2.0.1" matches on both shared parts and returns 2 - 3 = -1;
		// parts of equal length compare as strings, so "12" against "13" is negative.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int diff = x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
			if (diff != 0)
				return diff;
		}
		return x.length - y.length;
	}
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
            // With this fallback, a config version such as 1.0 compares as newer and leads to the
            // APK download.
            return "0.0.0";
		}
	}

	public void downLoadApk( String url, String fileName ){
		// An empty URL or file name returns with no message, leaving the launcher screen as it is.
		if( url.length() == 0 || fileName.length() == 0 )
			return ;
		String savePath = preloadPath + fileName;

		HttpUtils http = new HttpUtils();
		http.download(url, savePath, false, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				tip_text.setText("更新中,请稍后" + 0 + "%");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// The fraction is rounded to four decimals, then truncated to a percent: 1234 of
				// 5000 bytes gives 0.2468, then 2468, then 24.68, shown as 24%.
				double cur = current * 1.0 / total;
			double vv = cur * 10000;
			vv = Math.round(vv);
			long v = (long) (vv / 100);
				tip_text.setText("更新中,请稍后" + v + "%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Toast.makeText(LaunchActivity.this, "下载成功，安装apk", Toast.LENGTH_LONG).show();
				tools.installApp(responseInfo.result.getPath(), LaunchActivity.this);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				new AlertDialog.Builder(LaunchActivity.this).setTitle("系统提示").
						setMessage("下载更新包出错,请检查网络连接").
						setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
				}).setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
					// Returns the listener itself and ignores its argument, so it can be called
					// inline where the builder takes the listener.
					public DialogInterface.OnClickListener setIsUpdate(Boolean var){
						return this;
					}
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retries with the static updateUrl and updateName set by checkVersion,
						// not this call's own arguments.
						downLoadApk(updateUrl,updateName);
					}
				}.setIsUpdate(true)).show().setCancelable(false);
			}
		});
	}




}
