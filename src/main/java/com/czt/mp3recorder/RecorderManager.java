/*
 * Records microphone audio to an MP3 in the app cache and returns it Base64-encoded, reporting
 * progress through MainActivity.insApp.calluiMessage. A singleton holds the active MP3Recorder and
 * a Timer. recorderMp3Start creates both, and they are cleared by either recorderMp3Stop, which
 * sends the file, or recorderMp3Cancel, which does not and is also triggered by the timer after 35
 * ticks. A non-null recorderMp3 marks a recording in progress, so a second start is ignored until
 * one of those runs. Start progress goes out as JSON with a state field under
 * "setVoiceChatStartResult"; the finished file goes out under "setVoiceChatStateResult".
 */
package com.czt.mp3recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.prinonia.qpds.MainActivity;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static RecorderManager instance;
    public MP3Recorder recorderMp3;
    private Context curContext;

    /**
     * Appended to getCacheDir(), and every recording uses the same file name, recorderSound.mp3,
     * inside it.
     */
    public static String mp3Dir = "/egret/local/game/tem";

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //音频采样频率
    public static int sampleRateInHz = 44100;
    //设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道 ,
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式,PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持,

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓冲区字节大小，通过AudioRecord.getMinBufferSize获取系统支持的最小缓冲区大小
    public static int bufferSizeInBytes = 0;

    /**
     * Seconds elapsed, counted by timer ticks and reset to 0 on each successful start.
     */
    public int timeC=0;
    public Timer timer;

    private RecorderManager(){}
    public static synchronized RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    public  void recorderMp3Start(Context  context) {
        // Ignored while a recording is running or when no context is given.
        if (recorderMp3 != null || context == null) {
            return;
        }
        curContext=context;
        if(!isHasPermission(curContext)){
            Log.d("MainActivity", "不能录音");
            // State codes sent: 2 no microphone access, 4 cache directory could not be created, 3
            // recorder failed to start, 1 progress tick.
            MainActivity.insApp.calluiMessage("setVoiceChatStartResult", "{\"state\":2}");
            return;
        }
        File cacheFile = new File(curContext.getCacheDir() + mp3Dir);
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdirs()) { // 目录不存在，则手动创建它
                MainActivity.insApp.calluiMessage("setVoiceChatStartResult", "{\"state\":4}");
                return;
            }
        }
        recorderMp3 = new MP3Recorder(new File(curContext.getCacheDir() + mp3Dir, "recorderSound.mp3"));
        try {
            recorderMp3.start();
            Log.d("MainActivity", "recorderMp3 start");
            timeC=0;
            if(timer==null)
            {
                timer=new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MP3Recorder recorder = recorderMp3;
                    if (recorder == null) // stopped while this tick ran
                        return;
                    timeC++;
                    // Example: getRealVolume() of 1000 on the fifth tick sends
                    // {"state":1,"volume":50.0,"time":5}.
                    String strTemp="{\"state\":1,\"volume\":"+recorder.getRealVolume()*100.0F/2000.0F+",\"time\":"+timeC+"}";
                    MainActivity.insApp.calluiMessage("setVoiceChatStartResult", strTemp);
                    // 最长录音35秒
                    if(timeC>=35)
                    {
                        // Runs on the timer thread and stops without reading the file, so hitting
                        // the 35-second limit sends no recorded data.
                        recorderMp3Cancel();
                    }
                }
            },1000,1000);
        } catch (Exception e) {
            Log.d("MainActivity", e.toString());
            Log.d("MainActivity", "Start error");
            recorderMp3 = null;
            MainActivity.insApp.calluiMessage("setVoiceChatStartResult", "{\"state\":3}");
        }
    }

    /**
     * Synchronized with recorderMp3Stop, so the timer's cutoff and a user stop do not tear down
     * the same recorder at once.
     */
    public synchronized void  recorderMp3Cancel(){
        if(recorderMp3==null)
            return;
        recorderMp3.stop();
        recorderMp3 = null;
        timer.cancel();
        timer=null;
    }

    public synchronized void recorderMp3Stop() {
        // 保存文件
        if ( recorderMp3 == null || curContext==null) {
            return;
        }
        timer.cancel();
        timer=null;
        try {
            recorderMp3.stop();
            recorderMp3 = null;
            File file = new File(curContext.getCacheDir() + mp3Dir, "recorderSound.mp3");
            Log.d("MainActivity", "保存完成"+file.getPath());
            if (file.exists()) {
                // The whole file is buffered in memory and Base64-encoded, then sent as one
                // string.
                byte[] byteArr = new byte[(int) file.length()];
                Log.d("MainActivity", ".byteArr=" + byteArr.length);
                FileInputStream fis = new FileInputStream(file.getPath());
                fis.read(byteArr);
                fis.close();
                byte[] encoded = Base64.encode(byteArr);
                Log.d("MainActivity", "MainActivity" + new String(encoded, "utf-8").length());
                MainActivity.insApp.calluiMessage("setVoiceChatStateResult", new String(encoded, "utf-8"));
            }else
            {
                MainActivity.insApp.calluiMessage("setVoiceChatStateResult", "");
            }
        } catch (Exception e) {
            Log.d("MainActivity", "Stop error");
            // Any failure while stopping or reading sends an empty string, the same as a missing
            // file.
            MainActivity.insApp.calluiMessage("setVoiceChatStateResult", "");
        }
    }

    /**
     * Probes microphone access by starting an AudioRecord with the class settings (44100 Hz,
     * stereo, 16-bit) and checking that it entered the recording state. On Android M and later it
     * also requests RECORD_AUDIO when it is not granted, but the probe runs straight away without
     * waiting for the user's answer.
     */
    public static boolean isHasPermission(Context context) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        //创建AudioRecord对象
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.insApp,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                Toast.makeText(context,"   请前往设置，允许使用麦克风",Toast.LENGTH_LONG).show();
            }
        }
        try {
            audioRecord.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        //根据录音的状态
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
            audioRecord.release();
            return  false;

        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
