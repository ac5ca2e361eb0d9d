/*
 * Drives the app's media calls through the game harness and checks each one end to end: pictures
 * from the album or camera, a base64 picture saved to storage, the head picture upload, QR
 * scanning, speech recognition, location and MP3 recording. Each test starts the main activity,
 * sends a game call, acts as the platform through Robolectric shadows (answering started
 * activities, feeding recognizer results, simulating location fixes) and then reads the reply the
 * game got on the named interface. When one test sends a second call that expects the same reply
 * name, it clears engine.received first.
 */
package com.prinonia.qpds;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Base64;

import com.czt.mp3recorder.RecorderManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.picture.PictureActivity;
import com.picture.SavePic;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends GameHarness {
    /**
     * The album answer used in these tests is an absolute file Uri of thumb.png in the harness's
     * FILES folder.
     */
    static final Uri PICTURE = Uri.fromFile(new File(FILES, "thumb.png").getAbsoluteFile());

    /** Answers the picture request that activity made last, as the album would. */
    void pick(Activity activity, Uri picture) {
        // getNextStartedActivityForResult removes the request it returns, so each pick answers one
        // request once. The answer carries the Uri as its data with RESULT_OK, which is the shape
        // of an album result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void getpicSavesTheAlbumOrCameraPictureUnderMyImage() {
        startMain();
        engine.gameCalls("getpic", "");
        // This is the album button of the picture dialog. The peek on the next line leaves the
        // request queued, so pick can still answer it.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.camera_phone).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
        pick(main, PICTURE);
        // The themePic reply is read as a file path. The file must sit directly in myImage on
        // external storage and must exist.
        File album = new File(reply("themePic"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "myImage"), album.getParentFile());
        assertTrue(album.isFile());
        engine.received.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.camera_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera answers with a 4 by 4 bitmap in the data extra. This is how a capture intent
        // without an output Uri returns its thumbnail.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(reply("themePic")).isFile());
    }

    @Test
    public void testuploadPostsTheLastPicture() {
        startMain();
        engine.gameCalls("getpic", "");
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.camera_phone).performClick();
        pick(main, PICTURE);
        // The album pick must have produced its themePic reply before testupload runs, because
        // testupload posts the last picture.
        reply("themePic");
        String post = "{\"cookie\":\"sid=1\",\"titile\":\"Hi\",\"content\":\"Text\"}";
        // The issueTiezi answer must end with the list of form fields the upload sent, with the
        // picture as img. The request must also have gone to the forum's postadd.do.
        assertTrue(call("testupload", post, "issueTiezi").endsWith("\"fields\":\"act,post.category,post.topic,post.title,post.content,img\"}"));
        assertTrue(asked("POST http://web.forum.example/m/bbs/postadd.do"));
        engine.received.clear();
        // The forum host is marked down here. The same upload must then answer code 1 with the
        // network-error message instead of the server's fields.
        server.downHosts.add("web.forum.example");
        assertEquals("{'code':1,'msg':'网络错误'}", call("testupload", post, "issueTiezi"));
    }

    @Test
    public void getPicturePathSavesThePicture() throws Exception {
        startMain();
        // The PNG is sent as a data URL encoded with NO_WRAP, so the payload has no line breaks.
        // The saved file is only checked after SavePic has been launched.
        byte[] png = Files.readAllBytes(new File(FILES, "thumb.png").toPath());
        engine.gameCalls("getPicturePath", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        launch(SavePic.class);
        // The first file listed in myImage is taken as the saved one. It must end in .png, match
        // the sent bytes exactly, and be named by path in the toast.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "myImage").listFiles();
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        assertEquals("图片已保存到" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUpviewHandsTheHeadPictureThenSelectheadPostsIt() {
        startMain();
        engine.gameCalls("openUpview", "");
        // openUpview must open PictureActivity. Once its album pick is answered, it must finish,
        // and the game must get the picture base64-encoded as uploaduserHead.
        PictureActivity picture = launch(PictureActivity.class);
        pick(picture, PICTURE);
        assertTrue(picture.isFinishing());
        assertTrue(Base64.decode(reply("uploaduserHead"), Base64.DEFAULT).length > 0);
        // selecthead posts the head with the given cookie, user id and upload URL. The
        // upheadresult answer must end with the fields sent, userId and picByte. The answer is
        // also passed as the failure message.
        String answer = call("selecthead", "{\"cookie\":\"c\",\"userid\":\"u1\",\"url\":\"http://head.example/up\"}", "upheadresult");
        assertTrue(answer, answer.endsWith("\"fields\":\"userId,picByte\"}"));
    }

    @Test
    public void erweimasaomiaoReadsTheQrCode() throws Exception {
        startMain();
        // Encodes login:42 as a 120 by 120 QR code. It is drawn pixel by pixel, black (0) where a
        // module is set and white (0xffffff) elsewhere, because BitMatrix only says set or unset.
        BitMatrix matrix = new QRCodeWriter().encode("login:42", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The QR code is written to a temporary PNG so it can be handed to CaptureActivity as an
        // album pick.
        File qr = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", qr);
        engine.gameCalls("erweimasaomiao", "");
        // erweimasaomiao starts a scanner for result. The test builds CaptureActivity from that
        // same intent, answers its album request with the QR file, and expects RESULT_OK.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        pick(capture, Uri.fromFile(qr));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The scanner's result intent goes back to the main activity as the answer to its scan
        // request. The decoded text must arrive as the qdclientlogin reply.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("login:42", reply("qdclientlogin"));
    }

    @Test
    public void setSpeechParamRecognisesWithThePlatform() throws Exception {
        startMain();
        // No recognition service is registered yet, so setting appid must answer onInit with
        // unavailable.
        assertEquals("{\"key\":\"onInit\",\"msg\":\"unavailable\"}", call("setSpeechParam", "{\"key\":\"appid\",\"arg0\":\"a1\"}", "speechResult"));
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.speech";
        service.serviceInfo.name = "com.speech.Recognizer";
        // Registering a service for RecognitionService.SERVICE_INTERFACE lets the platform find a
        // recognizer. The next two calls then set a language extra and start listening.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        engine.gameCalls("setSpeechParam", "{\"key\":\"setParameter\",\"arg0\":\"android.speech.extra.LANGUAGE\",\"arg1\":\"zh-CN\"}");
        engine.gameCalls("setSpeechParam", "{\"key\":\"start\"}");
        // The shadow of the most recently created recognizer lets the test read the intent it was
        // started with and feed it results.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("zh-CN", recognizer.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好")));
        // A single recognition result is fed in, and it must come back as the onResult message of
        // speechResult.
        recognizer.triggerOnResults(results);
        assertEquals("{\"key\":\"onResult\",\"msg\":\"你好\"}", reply("speechResult"));
        engine.gameCalls("setSpeechParam", "{\"key\":\"stopListening\"}");
    }

    @Test
    public void startLocationReportsTheGpsFixOrFallsBackToNetwork() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startMain();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Fine location is granted before startMain. The network provider is enabled so that a
        // network listener can be registered later in the test.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        engine.gameCalls("startLocation", "");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.5);
        // The GPS fix at longitude 116.5 must come back with type gps and enable 1, with the
        // numbers given as strings.
        shadowOf(locations).simulateLocation(fix);
        JSONObject gps = new JSONObject(reply("locationResult"));
        assertEquals("gps", gps.getString("type"));
        assertEquals("116.5", gps.getString("longitude"));
        assertEquals("1", gps.getString("enable"));
        engine.received.clear();
        // The second request gets no GPS fix. After sleeping 5200 ms, the test waits for a network
        // listener and then expects the network fix's latitude 30.25 in the reply.
        engine.gameCalls("startLocation", "");
        Thread.sleep(5200);
        waitFor(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(30.25);
        shadowOf(locations).simulateLocation(network);
        JSONObject result = new JSONObject(reply("locationResult"));
        assertEquals("network", result.getString("type"));
        assertEquals("30.25", result.getString("latitude"));
    }

    @Test
    public void setVoiceChatStateRecordsAnMp3() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's AudioRecord takes rate/2 bytes as the least buffer, whatever the channels:
        // at 44100 Hz that is no whole stereo frame, and it refuses its own size
        RecorderManager.sampleRateInHz = 16000;
        // At the 16000 Hz set above, the least buffer is 8000 bytes, which is 2000 whole 4-byte
        // stereo frames. At 44100 Hz it would be 22050 bytes, which 4 does not divide.
        startMain();
        // a recorder that fails to start leaves the way open for the next start
        File blocked = new File(app.getCacheDir() + RecorderManager.mp3Dir, "recorderSound.mp3");
        blocked.mkdirs();
        assertEquals("{\"state\":3}", call("setVoiceChatState", "{\"state\":\"start\"}", "setVoiceChatStartResult"));
        blocked.delete();
        engine.received.clear();
        engine.gameCalls("setVoiceChatState", "{\"state\":\"start\"}");
        // A second start while recording must keep the same recorderMp3 object and answer state 1
        // with a volume.
        Object recorder = RecorderManager.getInstance().recorderMp3;
        engine.gameCalls("setVoiceChatState", "{\"state\":\"start\"}");
        assertEquals(recorder, RecorderManager.getInstance().recorderMp3);
        assertTrue(reply("setVoiceChatStartResult").startsWith("{\"state\":1,\"volume\":"));
        // The stop reply decodes to the MP3 bytes. There must be more than 1000 of them, beginning
        // with an MPEG frame sync: 0xff, then a byte whose top three bits are set.
        byte[] mp3 = Base64.decode(call("setVoiceChatState", "{\"state\":\"stop\"}", "setVoiceChatStateResult"), Base64.DEFAULT);
        assertTrue(mp3.length > 1000);
        assertEquals((byte) 0xff, mp3[0]);
        assertEquals(0xe0, mp3[1] & 0xe0);
    }
}
