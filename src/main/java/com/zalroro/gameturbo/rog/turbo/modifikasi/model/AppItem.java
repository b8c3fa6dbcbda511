package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

import android.graphics.drawable.Drawable;

/**
 * Display data for one installed app plus an optional GameProfile. The profile stays null until
 * setProfile is called. The no-arg constructor leaves icon, memoryUsage and cacheSize null.
 */
public class AppItem {
    String packageName;
    String label;
    Drawable icon;
    public Long memoryUsage;
    Long cacheSize;
    private boolean selected;
    String processName;
    int uid;
    public GameProfile profile = null;

    public AppItem(){
        this.packageName = "";
        this.label = "";
        this.processName = "";
        this.uid = 0;
    }

    public AppItem(String packageName, String label, String processName, int uid, Drawable icon, Long memoryUsage, Long cacheSize, Boolean selected){
        this.packageName = packageName;
        this.label = label;
        this.processName = processName;
        this.uid = uid;
        this.icon = icon;
        this.memoryUsage = memoryUsage;
        this.cacheSize = cacheSize;
        this.selected = selected;
    }

    public String getPackageName(){
        return this.packageName;
    }

    public void setProfile(GameProfile profile){
        this.profile = profile;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setSelected(Boolean selected){
        this.selected = selected;
    }

    public String getLabel(){
        return this.label;
    }

    public Drawable getIcon(){
        return this.icon;
    }

    public Long getCacheSize(){
        return this.cacheSize;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Boolean isSelected(){
        return selected;
    }
}
