/*
 * Stand-in for the FFmpegAndroid library's callback (see FFmpeg in this folder).
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
