/*
 * Shows a list of ConfigEntry gifts in a RecyclerView, each row inflated from giftbox_app_main
 * with the entry's name and an icon that Glide loads from gift.icon. onCreateViewHolder and
 * onBindViewHolder only delegate to the public inflateViewHolder and bindGift.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.ConfigEntry;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * RecyclerView adapter that lists ConfigEntry gifts by name and icon.
 */
public class GiftBoxAdapter extends RecyclerView.Adapter<GiftBoxAdapter.AppViewHolder> {

    Context context;
    /**
     * Public and read directly for both the count and binding, so whoever changes it must notify
     * the adapter.
     */
    public List<ConfigEntry> gifts;

    public GiftBoxAdapter(List<ConfigEntry> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        bindGift(appViewHolder, i);
    }

    public void bindGift(AppViewHolder appViewHolder, int i) {
        // i comes from the RecyclerView and must lie within 0..gifts.size()-1.
        final ConfigEntry gift = gifts.get(i);
        appViewHolder.name.setText(gift.name);


        try {
            // Loads the icon from gift.icon. On failure the exception is swallowed, and a
            // recycled holder keeps the icon from its previous binding.
            Glide.with(context).load(gift.icon).into(appViewHolder.icon);
        } catch (Exception ex) {
            // image load failures are ignored
        }
    }

    public AppViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Not attached to the parent, because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.giftbox_app_main, viewGroup, false);
        AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;

        public AppViewHolder(View appView) {
            super(appView);
            this.name = (TextView) appView.findViewById(R.id.app_name);
            this.icon = (ImageView) appView.findViewById(R.id.app_icon);
        }
    }
}
