/*
 * A read-only record of one song, built by MediaQuery.getAllMusic from the title, path and
 * duration columns. AddMusicActivity uses its path as ffmpeg's audio input.
 */
package com.belrotor.slowmotionvideo.model;

/**
 * One song of the device's MediaStore; duration in ms.
 */
public class MusicInfo {
    private String audioname;
    private String path;
    private long duration;

    public MusicInfo(String audioname, String path, long duration) {
        this.audioname = audioname;
        this.path = path;
        this.duration = duration;
    }

    public String getAudioname() {
        return audioname;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
