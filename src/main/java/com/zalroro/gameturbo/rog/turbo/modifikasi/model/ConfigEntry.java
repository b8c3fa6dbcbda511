package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

/**
 * Mutable record filled through setters after the empty constructor. String fields stay null until
 * set, priority starts at 0 and pinned starts false.
 */
public class ConfigEntry {
    public int priority;
    public String title;
    public String packageName;
    public String iconPath;
    public String category;
    public String launchIntent;
    public String launchUri;
    public boolean pinned = false;

    public ConfigEntry(){

    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLaunchIntent(String launchIntent) {
        this.launchIntent = launchIntent;
    }

    public void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }
}
