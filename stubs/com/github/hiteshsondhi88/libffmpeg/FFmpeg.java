/*
 * Stand-in for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg binaries
 * are built for Android devices and cannot run on this host: each command goes to the host's own
 * ffmpeg (Debian's), one at a time, on a background thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one shared instance whose running flag, guarded by its lock, turns away a second execute
 * until the first command's results have been posted to the main thread and the flag cleared
 * there.
 */
public class FFmpeg {
    private static final String BINARY = "ffmpeg";
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg() {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks that ffmpeg runs: onSuccess when "ffmpeg -version" exits with 0, onFailure when it
     * exits otherwise; no ffmpeg to start throws.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which prepares its binary in a background task and reports on the
        // main thread, this waits for ffmpeg on the caller's thread and calls the handler there.
        try {
            Process process = new ProcessBuilder(BINARY, "-version").redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start();
            if (process.waitFor() == 0) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            throw new FFmpegNotSupportedException(e.toString());
        }
    }

    /**
     * Runs ffmpeg with these arguments; each output line goes to onProgress, then onSuccess or
     * onFailure by the exit code, with all the output, then onFinish.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        handler.onStart();
        final List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null")).start();
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = reader.read()) != -1) {
                        output.append((char) c);
                        if (c == '\r' || c == '\n') {
                            post(handler, line.toString());
                            line.setLength(0);
                        } else {
                            line.append((char) c);
                        }
                    }
                    post(handler, line.toString());
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    exitCode = -1;
                }
                finish(handler, exitCode, output.toString());
            }
        }).start();
    }

    private void post(final ExecuteBinaryResponseHandler handler, final String line) {
        if (line.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(line);
            }
        });
    }

    private void finish(final ExecuteBinaryResponseHandler handler, final int exitCode, final String output) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    running = false;
                }
                if (exitCode == 0) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            }
        });
    }
}
