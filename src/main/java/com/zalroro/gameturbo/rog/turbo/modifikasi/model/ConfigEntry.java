package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

/**
 * One store entry, filled through setters after the empty constructor. String fields stay null
 * until set, reviewCount starts at 0 and featured starts false.
 */
public class ConfigEntry {
    public int reviewCount;
    public String name;
    public String icon;
    public String featureImage;
    public String description;
    public String appUrl;
    public String rating;
    public boolean featured = false;

    public ConfigEntry(){

    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
