/*
 * Extracts every entry of zipPath under destDir in doInBackground. Back on the UI thread it calls
 * unzipSuccess or unzipFailure, both empty here, for subclasses to override.
 */
package com.tools;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a zip into a folder off the UI thread, then reports on the UI thread. */
public class ziptask extends AsyncTask<Void, Void, Boolean> {
	private final String zipPath;
	private final String destDir;

	public ziptask(String zipPath, String destDir) {
		this.zipPath = zipPath;
		this.destDir = destDir;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A zip may list files without their folder entries, so the parent folder is
				// created for each file.
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					byte[] buffer = new byte[8192];
					int n;
					// read returns -1 at the end of the entry; the 8 KB buffer bounds memory
					// whatever the entry size.
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			unzipSuccess();
		} else {
			unzipFailure();
		}
	}

	protected void unzipSuccess() {
	}

	protected void unzipFailure() {
	}
}
