/*
 * Static helpers for file and folder creation and recursive deletion, and for active-network
 * checks through ConnectivityManager. They also look up a file among the app's assets and hand an
 * APK file to the system installer through a FileProvider URI.
 */
package com.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class tools {

	public static void creatDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Creates missing parent folders first, then overwrites the file with content; an IOException
	 * is printed, not thrown, so callers can't tell that the write failed.
	 */
	public static void creatFile(String path, String content) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			creatDirectory(file.getParent());
		}
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// deletes a file, or a folder with all it holds
	public static void deleteFile(File file) {
		// listFiles is null for a plain or missing file, so recursion stops there; children go
		// first because File.delete fails on a non-empty folder, and that result is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Checks only the network type, not isConnected as isNetworkAvailable does.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give null, which both
		// callers treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// whether the file ships inside the app, among its assets
	public static boolean isAppExists(String name, Context context) {
		try {
			InputStream in = context.getAssets().open(name);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// hands the APK to the system installer: 1 when it could, 0 when not
	public static int installApp(String apkPath, Context context) {
		File apk = new File(apkPath);
		if (!apk.isFile()) {
			return 0;
		}
		try {
			// The authority is the package name plus ".fileprovider" and must match the app's
			// provider; a file outside its configured roots makes getUriForFile throw, which
			// returns 0.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK lets a context that is not an Activity start the installer; the read grant
			// lets the installer open the content URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
