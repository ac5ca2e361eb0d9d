package com.tools;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
	private static final String CHANNEL_ENTRY = "META-INF/channel_";

	/** The channel the packaging tools marked in the app's own package file as META-INF/channel_ID, or "". */
	public static String getChannel(Context context) {
		try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
			Enumeration<? extends ZipEntry> entries = apk.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_ENTRY)) {
					return name.substring(CHANNEL_ENTRY.length());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
