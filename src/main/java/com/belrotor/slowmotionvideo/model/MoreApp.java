package com.belrotor.slowmotionvideo.model;

/**
 * One entry of the more-apps list: its name, icon file name and store id.
 */
public class MoreApp {
    private String name;
    private String icon;
    private String appID;

    public MoreApp(String name, String icon, String appID) {
        this.name = name;
        this.icon = icon;
        this.appID = appID;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppID() {
        return appID;
    }
}
