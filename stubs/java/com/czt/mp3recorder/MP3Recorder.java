// Replacement for the MP3 recorder library (not served; its native encoder can't load here):
// records from AudioRecord on its own thread and encodes real MP3 with jump3r, a pure-Java LAME port.
package com.czt.mp3recorder;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Records from an AudioRecord on a background thread and encodes it into the MP3 file. The
 * volatile recording flag is the only signal between threads: stop() clears it and joins, and the
 * thread then flushes the encoder, closes the file and releases the recorder.
 */
public class MP3Recorder {
    private final File file;
    private volatile boolean recording;
    private volatile int realVolume;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        int rate = RecorderManager.sampleRateInHz;
        int minSize = AudioRecord.getMinBufferSize(rate, RecorderManager.channelConfig, RecorderManager.audioFormat);
        FileOutputStream out = new FileOutputStream(file);
        AudioRecord record = new AudioRecord(RecorderManager.audioSource, rate, RecorderManager.channelConfig,
                RecorderManager.audioFormat, Math.max(minSize, 4096));
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            out.close();
            throw new IOException("AudioRecord did not start");
        }
        LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, record.getChannelCount(), true, false),
                128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_LOWEST, false);
        recording = true;
        thread = new Thread(() -> {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            try {
                while (recording) {
                    int read = record.read(pcm, 0, pcm.length);
                    if (read > 0) {
                        realVolume = volumeOf(pcm, read);
                        out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                    }
                }
                out.write(mp3, 0, encoder.encodeFinish(mp3));
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                encoder.close();
                record.stop();
                record.release();
            }
        });
        thread.start();
    }

    /** Stops recording and waits until the MP3 file is complete. */
    public void stop() {
        recording = false;
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The mean amplitude of the latest buffer of 16-bit little-endian samples. */
    public int getRealVolume() {
        return realVolume;
    }

    private static int volumeOf(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return (int) (sum / Math.max(1, length / 2));
    }
}
