/*
 * Records microphone audio as AMR-NB files with random UUID names in one directory, through a
 * single shared instance. start builds and starts a fresh MediaRecorder and then notifies the
 * listener; getAmplitude scales its loudness; stop releases it, and cancel also deletes the file.
 * stop and cancel expect a recorder created by start, and getOutputPath gives the file of the
 * latest start until cancel clears it.
 */
package com.ixroto.abortion.recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String directory;
    private String outputPath;
    private RecordStartListener listener;

    private boolean isRecording;

    private AudioRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * Only the directory from the first call is kept; later calls return the same instance
     * whatever directory they pass.
     */
    public static AudioRecorder getInstance(String directory) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(directory);
                }
            }
        }
        return instance;
    }

    public interface RecordStartListener {
        void onStarted();
    }

    public void setListener(RecordStartListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            // Cleared first so that a failed start leaves getAmplitude returning 1; it becomes
            // true only after recorder.start succeeds, and only then is the listener called.
            isRecording = false;
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = generateFileName();
            //录音文件
            File file = new File(dir, fileName);
            outputPath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            if (listener != null) {
                listener.onStarted();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    public int getAmplitude(int level) {
        if (isRecording) {
            try {
                // Scales getMaxAmplitude (0 to 32767) into 1 to level: for level 7, a peak of
                // 16384 gives 7*16384/32768 = 3, plus 1 is 4; any exception, such as one from a
                // recorder already released, also yields 1.
                return (level * (recorder.getMaxAmplitude())) / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public void stop() {
        recorder.reset();
        recorder.release();
        recorder = null;
    }

    public void cancel() {
        stop();
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
}
