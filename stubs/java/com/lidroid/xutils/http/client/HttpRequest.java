// Stand-in for xUtils (not served by any registry): a replacement of the members this app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
