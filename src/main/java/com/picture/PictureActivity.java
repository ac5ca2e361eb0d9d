/*
 * Opens the system content picker as soon as it is created. In onActivityResult it decodes the
 * chosen image and shrinks it to fit a HEAD_SIZE box. It then JPEG-encodes the image and passes
 * the Base64 text to MainActivity.insApp.setheadDataString.
 */
package com.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.prinonia.qpds.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Lets the user pick a head picture from the album and hands it, scaled down, to the game as Base64 JPEG. */
public class PictureActivity extends Activity {
	private static final int PICK_REQUEST = 1;
	private static final int HEAD_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or an intent with no URI goes straight to
		// finish(), so nothing is passed on.
		if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				Bitmap picture = BitmapFactory.decodeStream(in);
				if (picture != null) {
					// The longer side is capped at HEAD_SIZE and the image is never enlarged:
					// 800x600 gives scale 0.25 and a 200x150 head, while 100x50 keeps scale 1.
					float scale = Math.min(1f, (float) HEAD_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
					// Math.max(1, ...) keeps a very thin image valid: 1000x2 scales to 200x0.4,
					// which would otherwise truncate to a height of 0.
					Bitmap head = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
							Math.max(1, (int) (picture.getHeight() * scale)), true);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					head.compress(Bitmap.CompressFormat.JPEG, 90, out);
					MainActivity.insApp.setheadDataString(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every result, success or not, because this activity shows no view of its own.
		finish();
	}
}
