/*
 * Lists the boost modes held by BoosterManager and opens EditModeActivity for either a tapped mode
 * or a new one. The adapter keeps the same list reference that BoosterManager exposes, so a
 * position from the touch listener indexes directly into the list shown on screen. Both routes to
 * the editor pass the mode name in the "modename" extra and then finish this activity. The add
 * button is hidden once the list holds seven or more modes, the same count as the entries in
 * modeImages.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.GestureClickListener;

import java.util.List;

public class ModeListActivity extends AppCompatActivity {

    RecyclerView modeList;
    RelativeLayout newModeButton;

    @Override
    public void onBackPressed() {
        // Ends only this activity; onback routes here as well.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list_mode);
        newModeButton = (RelativeLayout) findViewById(R.id.newmode);
        this.modeList = (RecyclerView) findViewById(R.id.mode_recylerview);
        // The adapter stores this list reference as given, so later changes to BoosterManager's
        // modes show up in the list after a notify call.
        ModeAdapter adapter = new ModeAdapter(this, BoosterManager.getInstance(this).modes);
        this.modeList.setLayoutManager(new LinearLayoutManager(this));
        this.modeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        this.modeList.addOnItemTouchListener(new GestureClickListener(this, this.modeList, new GestureClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(ModeListActivity.this, EditModeActivity.class);
                // The position indexes the same list the adapter draws, so the name sent matches
                // the tapped row.
                i.putExtra("modename", BoosterManager.getInstance(ModeListActivity.this).modes.get(position).name);
                ModeListActivity.this.startActivity(i);
                // Finishing removes this screen from the back stack, so leaving the editor does
                // not return to a stale list.
                ModeListActivity.this.finish();
            }
        }));
        this.newModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(ModeListActivity.this, EditModeActivity.class);
                // An empty name, unlike a tapped row's name, refers to no existing mode.
                i.putExtra("modename", "");
                ModeListActivity.this.startActivity(i);
                ModeListActivity.this.finish();

            }
        });
        // Checked once at creation. For example, with 7 modes the button is gone, and with 6 it
        // stays visible.
        if (adapter.getItemCount() >= 7) {
            this.newModeButton.setVisibility(View.GONE);
        }
    }
    /**
     * Takes a View so it can act as a click handler, and delegates to onBackPressed.
     */
    public void onback(View view) {
        onBackPressed();
    }

    /**
     * Binds each GameProfile to one row, showing its name, description and an icon chosen by
     * index.
     */
    public class ModeAdapter extends RecyclerView.Adapter<ModeListActivity.ModeAdapter.ModeViewHolder> {
        /**
         * Indexed by GameProfile.icon, so icon must be 0 to 6. Any other value throws
         * ArrayIndexOutOfBoundsException in bindModeView.
         */
        public int[] modeImages = {R.drawable.mode1, R.drawable.mode2, R.drawable.mode3, R.drawable.mode4, R.drawable.mode5, R.drawable.mode6, R.drawable.mode7};

        Context context;
        List<GameProfile> modes;

        public ModeAdapter(Context context, List<GameProfile> modes) {
            this.modes = modes;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reads the shared list live, so the count follows BoosterManager's list.
            return this.modes.size();
        }

        @Override
        public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createModeView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ModeViewHolder holder, int position) {
            bindModeView(holder, position);
        }

        public void bindModeView(ModeViewHolder holder, int i) {
            // Example: a mode with icon 2 shows R.drawable.mode3.
            GameProfile mode = this.modes.get(i);
            holder.titleText.setText(mode.name);
            holder.subtitleText.setText(mode.description);
            holder.modeImage.setImageResource(this.modeImages[mode.icon]);
        }

        public ModeViewHolder createModeView(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false applies the parent's layout params and leaves
            // attaching the row to RecyclerView.
            return new ModeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.editmode_modeview, parent, false));
        }

        /**
         * Looks up the three child views once for each inflated row, so rebinding a recycled row
         * skips findViewById.
         */
        class ModeViewHolder extends RecyclerView.ViewHolder {
            public ImageView modeImage;
            public TextView subtitleText;
            public TextView titleText;

            public ModeViewHolder(View itemView) {
                super(itemView);
                this.modeImage = (ImageView) itemView.findViewById(R.id.imageView);
                this.titleText = (TextView) itemView.findViewById(R.id.title);
                this.subtitleText = (TextView) itemView.findViewById(R.id.title2);
            }
        }
    }
}
