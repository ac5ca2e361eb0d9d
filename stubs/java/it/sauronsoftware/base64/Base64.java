// Stand-in for javabase64 (not served by any registry): hands the encoding on to the JDK.
package it.sauronsoftware.base64;

public class Base64 {
    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }
}
