/*
 * Binds AppItem rows to my_app_view tiles in a grid, reusing each inflated view through a
 * ViewHolder stored as its tag. getView picks one of three looks. When showModeIcon is set, the
 * mode icon shows either the profile's mode or a tick state. In selectMode, a check mark shows the
 * selection. Otherwise the mode icon appears only for items that have a profile. getItem and
 * getItemId return null and 0, so callers read items by position from their own lists.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.GridItem;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    /**
     * Indexed by profile.icon, so a stored mode index must be in 0..6 or binding throws.
     */
    public int[] modeIcons = new int[]{
            R.drawable.mode1,
            R.drawable.mode2,
            R.drawable.mode3,
            R.drawable.mode4,
            R.drawable.mode5,
            R.drawable.mode6,
            R.drawable.mode7,
    };

    Activity activity;
    ArrayList<AppItem> items = new ArrayList<>();
    boolean selectMode = false;
    /**
     * Set by the caller after construction, not by the constructor; when true its branch returns
     * early and selectMode is never consulted.
     */
    boolean showModeIcon = false;

    public AppListAdapter(Activity activity, ArrayList<AppItem> items, boolean selectMode) {
        this.items = items;
        this.activity = activity;
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled tile exists, so a new one is inflated and its
        // holder is attached as the tag that later reuse reads back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.my_app_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Throws if position is outside 0..items.size()-1.
        AppItem item = items.get(position);

        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getLabel());

        if (showModeIcon) {
            holder.modeIcon.setVisibility(View.VISIBLE);

            // Selected items show tick_unable even when they have a profile; unselected items
            // without a profile show tickdisable.
            if (item.profile != null && !item.isSelected()) {
                holder.modeIcon.setImageResource(modeIcons[item.profile.icon]);
            } else {
                holder.modeIcon.setImageResource(item.isSelected() ? R.drawable.tick_unable : R.drawable.tickdisable);
            }
            // Returning here skips the selectMode text styling and check-mark handling below.
            return convertView;
        }

        if (selectMode) {
            holder.modeIcon.setVisibility(View.GONE);
            // The plain float overload of setTextSize takes the value in scaled pixels.
            holder.title.setTextSize(10);
            holder.checkedImage.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.title.setTextColor(Color.parseColor("#000000"));


        } else {
            holder.checkedImage.setVisibility(View.GONE);
            holder.modeIcon.setVisibility(View.GONE);

            // Without a profile both overlay images stay hidden.
            if (item.profile == null)
                return convertView;

            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(modeIcons[item.profile.icon]);
        }


        return convertView;
    }

    static class ViewHolder {
        private GridItem gridItem;
        private ImageView icon, checkedImage, modeIcon;
        private TextView title;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.imageView);
            checkedImage = (ImageView) view.findViewById(R.id.checkedimage);
            modeIcon = (ImageView) view.findViewById(R.id.mode_icon);
            title = (TextView) view.findViewById(R.id.title);
            // Assumes the title's direct parent in my_app_view is a GridItem; any other parent
            // makes this cast throw.
            gridItem = (GridItem) title.getParent();
        }

    }
}
