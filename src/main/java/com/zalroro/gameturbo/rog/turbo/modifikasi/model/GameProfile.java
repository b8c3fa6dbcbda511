package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

/**
 * Plain mutable settings holder. A new profile starts with the description "Custom" and autoSync
 * true.
 */
public class GameProfile {
    public String name;
    public int brightness;
    public int icon;
    public int sound;
    public boolean autoRotation;
    public String description = "Custom";
    public boolean mobileData = false;
    public boolean bluetooth = false;
    public boolean autoSync = true;
}
