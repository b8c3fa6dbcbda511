/*
 * Splits apps into pages of eight and shows each page as a FitGridView backed by its own
 * AppListAdapter. Outside edit mode an "Add Games" placeholder is appended at the end. Tapping it
 * opens ChooseAppDialog, while tapping a game applies its mode and launches it, through
 * BoostingService or directly. A long press offers to remove the game from the "GameList"
 * preference and asks BoosterFragment to reload. In edit mode, taps toggle selection, and the
 * running selectedApps list is handed to BoosterFragment after each change.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import co.ceryle.fitgridview.FitGridView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.ChooseAppDialog;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.BoostingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;

import java.util.ArrayList;

public class AppPagerAdapter extends PagerAdapter {

    private ArrayList<AppItem> apps = new ArrayList<>();
    private ArrayList<AppItem> selectedApps = new ArrayList<>();

    /**
     * Holds the adapters of pages that currently exist; instantiateItem adds one and destroyItem
     * removes it.
     */
    private ArrayList<AppListAdapter> pagerAdapters = new ArrayList<>();
    private Activity activity;
    /**
     * Overwritten by every instantiateItem call, so it only refers to the grid of the most
     * recently created page.
     */
    private FitGridView gridView;
    private int pageSize = 8;
    public boolean editMode = false;
    private PreferenceStore prefs;

    public AppPagerAdapter(Activity activity, ArrayList<AppItem> apps, boolean editMode) {
        this.activity = activity;
        // Copied into a new list so that appending the placeholder leaves the caller's list
        // unchanged.
        this.apps.addAll(apps);
        this.editMode = editMode;
        if (!editMode) {
            // Trailing placeholder tile (empty package) that opens the app chooser
            Drawable drawable = activity.getResources().getDrawable(R.drawable.add);
            this.apps.add(new AppItem("Add Games", "", "", 0, drawable, 0L, 0L, false));
        }
        prefs = new PreferenceStore(activity);
    }

    ArrayList<AppItem> getPageItems(int page) {

        ArrayList<AppItem> pageItems = new ArrayList<>();
        // The upper bound is min(page end, size); with 17 items, page 2 runs i from 16 to min(24,
        // 17) = 17 and yields one item.
        for (int i = pageSize * page; i < (pageSize * page + pageSize < apps.size() ? pageSize * page + pageSize : apps.size()); i++) {
            pageItems.add(apps.get(i));
        }

        return pageItems;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The page's adapter is found again through its grid view, so that it can be dropped from
        // pagerAdapters.
        pagerAdapters.remove(((FitGridView) ((View) object).findViewById(R.id.apps_gridview)).getAdapter());
    }

    @Override
    public int getCount() {
        // Rounds up: 17 items give 2 full pages plus 1 partial, so 3; in edit mode an empty list
        // gives 0 pages.
        int count = apps.size() / pageSize;
        return apps.size() % pageSize != 0 ? count + 1 : count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position + "  : ";
    }


    @Override
    public Object instantiateItem(ViewGroup v_pager, final int position) {
        // Inflated without attaching and then added by hand; this root view is the key object that
        // isViewFromObject matches.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.apps_pager_layout, v_pager, false);
        v_pager.addView(view);

        gridView = (FitGridView) view.findViewById(R.id.apps_gridview);

        final ArrayList<AppItem> pageItems = getPageItems(position);

        final AppListAdapter adapter = new AppListAdapter(activity, pageItems, false);
        adapter.showModeIcon = editMode;
        gridView.setAdapter(adapter);
        pagerAdapters.add(adapter);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                if (!editMode) {
                    new AlertDialog.Builder(activity).setTitle("Remove \"" + pageItems.get(pos).getLabel() + "\" ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // GameList stores package names.
                                    ArrayList<String> games = prefs.getStringList("GameList");
                                    // GameList entries are package names; the first matching entry
                                    // is removed and the list is written back, while apps itself
                                    // is not edited here.
                                    games.remove(pageItems.get(pos).getPackageName());
                                    prefs.putStringList("GameList", games);
                                    notifyDataSetChanged();
                                    BoosterFragment.instance.reloadApps();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
                // Returning true consumes the long press in every mode, so no item click follows
                // it.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long id) {

                if (!editMode) {
                    // Guards against a position that does not fall within this page's items.
                    if (pos >= pageItems.size() || pos < 0) return;

                    // The placeholder is the only tile built with an empty package name.
                    if (pageItems.get(pos).getPackageName() == "") {
                        new ChooseAppDialog(activity).show();
                    } else {

                        // A mode is applied only to games that have a stored profile.
                        if (pageItems.get(pos).profile != null) {
                            BoosterManager.instance.applyMode(pageItems.get(pos).getPackageName());
                        }
                        Log.d("MyMessage", "IS SERVICE RUNNIONG : " + AppLauncheCheckService.isRunning());
                        // When the launch-check service is not running, both lock states are set
                        // to UNLOCKING and BoostingService receives the package under
                        // "launchedapp"; MainActivity is then closed if it exists.
                        if (!AppLauncheCheckService.isRunning()) {
                            AppLauncheCheckService.lockState = LockState.UNLOCKING;
                            FloatingWidgetClosingService.lockState = LockState.UNLOCKING;
                            Intent intent = new Intent(activity, BoostingService.class);
                            intent = intent.putExtra("launchedapp", pageItems.get(pos).getPackageName());
                            activity.startService(intent);
                            if (MainActivity.instance != null)
                                MainActivity.instance.finish();
                        } else {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pageItems.get(pos).getPackageName());
                            // A game that is gone or has no launcher activity is not started.
                            if (intent != null)
                                activity.startActivity(intent);
                        }
                    }
                } else {
                    // The flag is flipped on the shared AppItem, and the holding adapter is
                    // refreshed so its tile redraws.
                    pageItems.get(pos).setSelected(!pageItems.get(pos).isSelected());
                    adapter.notifyDataSetChanged();

                    // Membership uses AppItem equality, so a second tap removes the same item that
                    // the first tap added.
                    if (selectedApps.contains(pageItems.get(pos)))
                        selectedApps.remove(pageItems.get(pos));
                    else
                        selectedApps.add(pageItems.get(pos));

                    // The same list instance is passed each time, not a copy.
                    BoosterFragment.instance.setSelectedApps(selectedApps);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
