package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

/**
 * Plain mutable settings holder. A new profile starts in "Custom" mode with defaultFlag true.
 */
public class GameProfile {
    public String name;
    public int cpuBoost;
    public int brightness;
    public int fps;
    public boolean enabled;
    public String mode = "Custom";
    public boolean hideNotification = false;
    public boolean forceStop = false;
    public boolean defaultFlag = true;
}
