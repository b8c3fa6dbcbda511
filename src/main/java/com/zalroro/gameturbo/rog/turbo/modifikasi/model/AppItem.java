/*
 * Holds what a list row needs for one installed app: label, package name, version, icon, APK size,
 * install time, a selection flag and a GameProfile. Fields without an access modifier are
 * package-private, so other classes in this model package read them directly, while code elsewhere
 * uses the getters or the public apkSize and profile.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

import android.graphics.drawable.Drawable;

/**
 * Display data for one installed app plus an optional GameProfile. The profile stays null until
 * setProfile is called. The no-arg constructor leaves icon, apkSize and installTime null.
 */
public class AppItem {
    String label;
    String packageName;
    Drawable icon;
    public Long apkSize;
    Long installTime;
    private boolean selected;
    String versionName;
    int versionCode;
    public GameProfile profile = null;

    public AppItem(){
        this.label = "";
        this.packageName = "";
        this.versionName = "";
        this.versionCode = 0;
    }

    public AppItem(String label, String packageName, String versionName, int versionCode, Drawable icon, Long apkSize, Long installTime, Boolean selected){
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.icon = icon;
        this.apkSize = apkSize;
        this.installTime = installTime;
        // Unboxing the Boolean argument into the primitive field means a null selected throws
        // NullPointerException here, and likewise in setSelected.
        this.selected = selected;
    }

    public String getPackageName(){
        return this.packageName;
    }

    public void setProfile(GameProfile profile){
        this.profile = profile;
    }

    public void setSelected(Boolean selected){
        this.selected = selected;
    }

    public String getLabel(){
        return this.label;
    }

    public Drawable getIcon(){
        return this.icon;
    }

    public Long getInstallTime(){
        return this.installTime;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isSelected(){
        return selected;
    }
}
