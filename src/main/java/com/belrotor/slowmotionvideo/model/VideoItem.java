package com.belrotor.slowmotionvideo.model;

/**
 * One video of the device's MediaStore, or an "adsView" placeholder row.
 */
public class VideoItem {
    private String id;
    private String path;
    private String name;
    private long size;

    public VideoItem(String id, String path, String name, long size) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
