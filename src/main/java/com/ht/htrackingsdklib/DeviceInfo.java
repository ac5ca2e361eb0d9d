/*
 * Builds the tracking report URL once in the constructor and returns it from toString; every query
 * value is URL-encoded as UTF-8.
 */
package com.ht.htrackingsdklib;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The report URL: the tracking url with the app's fields and the device's model and Android version. */
public class DeviceInfo {
    private final String fullUrl;

    public DeviceInfo(Context context, String url, String resChannel, String uid, String appName, String channel)
            throws UnsupportedEncodingException {
        fullUrl = url + "?res=" + encode(resChannel) + "&uid=" + encode(uid) + "&app_name=" + encode(appName)
                + "&channel=" + encode(channel) + "&model=" + encode(Build.MODEL)
                + "&os=" + encode(Build.VERSION.RELEASE);
    }

    /**
     * Null becomes an empty value, so a missing uid gives "uid=&" rather than "uid=null";
     * URLEncoder turns a space into '+', so "my app" is sent as "my+app".
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    @Override
    public String toString() {
        return fullUrl;
    }
}
