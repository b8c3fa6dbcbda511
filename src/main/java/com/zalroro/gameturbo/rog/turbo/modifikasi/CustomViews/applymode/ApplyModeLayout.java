/*
 * Shows the booster modes held by BoosterManager as a vertical list and applies the one the user
 * taps. init inflates the panel and gives BoosterManager's modes list to a ModeAdapter, which
 * shows each profile's name and one of seven drawables. It also attaches a GestureClickListener. A
 * tap closes the tool tip passed to setToolTipView, then hands the mode at that position to
 * BoosterFragment.instance.applyMode. So the host must call setToolTipView before taps have any
 * effect, and BoosterFragment.instance must already be set by then.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.applymode;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.GestureClickListener;
import com.github.a.a.ViewTooltip;

import java.util.List;

/**
 * Panel listing the booster modes from BoosterManager; tapping a row applies that mode through
 * BoosterFragment.
 */
public class ApplyModeLayout extends RelativeLayout {

    /**
     * Assigned in the constructor before init runs, because init inflates the panel with it.
     */
    LayoutInflater inflater;
    ViewTooltip.TooltipView toolTipView;

    public ApplyModeLayout(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        init(context);
    }

    public void init(final Context context) {
        // attachToRoot is true, so the panel becomes a child of this layout and the call returns
        // this layout itself; the lookups below search that tree.
        View readView = inflater.inflate(R.layout.applymode_customview, this, true);

        RecyclerView recyclerView = readView.findViewById(R.id.modes_recyclerview);
        // The adapter keeps the very list BoosterManager exposes, so positions in the list view
        // and in the tap handler refer to the same entries.
        ModeAdapter adapter = new ModeAdapter(context, BoosterManager.getInstance(context).modes);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new GestureClickListener(context, recyclerView, new GestureClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps do nothing until setToolTipView has supplied the tool tip; after that, the
                // tool tip is closed before the mode is applied.
                if (null != toolTipView) {
                    toolTipView.close();
                    // The mode is fetched from BoosterManager again at tap time; position is the
                    // adapter position, so this only matches the shown row while both refer to the
                    // same list.
                    BoosterFragment.instance.applyMode(BoosterManager.getInstance(context).modes.get(position));
                }
            }
        }));
    }

    /**
     * Until this is called, toolTipView is null and the tap handler ignores every tap.
     */
    public void setToolTipView(ViewTooltip.TooltipView toolTipView) {
        this.toolTipView = toolTipView;

    }

    /**
     * Binds GameProfile entries to rows made from applymode_modeview, with one ModeViewHolder per
     * row.
     */
    public class ModeAdapter extends RecyclerView.Adapter {
        public int[] modeIcons = {R.drawable.mode1, R.drawable.mode2, R.drawable.mode3, R.drawable.mode4, R.drawable.mode5, R.drawable.mode6, R.drawable.mode7};
        List<GameProfile> modes;
        Context context;

        public ModeAdapter(Context context, List<GameProfile> modes) {
            this.modes = modes;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createModeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createModeViewHolder is the only source of holders for this
            // adapter and it always returns a ModeViewHolder.
            bindItem((ModeViewHolder) holder, position);
        }

        public void bindItem(ModeViewHolder holder, int position) {
            GameProfile gameProfile = modes.get(position);
            holder.title.setText(gameProfile.name);
            // icon indexes the seven entries, so it must be 0..6; e.g. icon 2 shows mode3.
            holder.icon.setImageResource(modeIcons[gameProfile.icon]);
        }

        public ModeViewHolder createModeViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself;
            // parent is passed only for its layout parameters.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.applymode_modeview, parent, false);
            return new ModeViewHolder(itemView);
        }

        class ModeViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;

            public ModeViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.imageView);
                title = itemView.findViewById(R.id.title);
            }
        }

    }
}
