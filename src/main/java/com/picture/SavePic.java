/*
 * Reads the "message" extra, strips any data-URL prefix and decodes the Base64. It checks that the
 * bytes form an image, writes them to a file named by timestamp, and shows a toast with the
 * outcome before finishing.
 */
package com.picture;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Saves the picture that the game sends (Base64 image data, as a data URL or bare) under <sd>/myImage/. */
public class SavePic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("message");
		// The failure text stays if any step below throws or the bytes aren't an image; a null
		// extra also ends here, through the caught exception.
		String text = "保存图片失败";
		try {
			// indexOf gives -1 when there is no comma, so bare Base64 is decoded whole;
			// "data:image/png;base64,XXXX" becomes "XXXX".
			byte[] bytes = Base64.decode(message.substring(message.indexOf(',') + 1), Base64.DEFAULT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is read and no pixels are allocated; outWidth stays non-positive
			// when the bytes are not a decodable image.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			if (options.outWidth > 0) {
				// A PNG stream starts with byte 0x89; every other image gets the .jpg name.
				String type = bytes[0] == (byte) 0x89 ? ".png" : ".jpg";
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/myImage/");
				dir.mkdirs();
				File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + type);
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
				text = "图片已保存到" + file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		finish();
	}
}
