/*
 * Pages apps into grids of sixteen so the user can pick apps, with each page backed by an
 * AppListAdapter in select mode. Tapping a tile toggles its AppItem's selection and adds or
 * removes its package name in selectedPackages. The new count is then reported to ChooseAppDialog
 * through updateAddCount.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import co.ceryle.fitgridview.FitGridView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.ChooseAppDialog;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;

import java.util.ArrayList;
import java.util.List;

public class SelectablePagerAdapter extends PagerAdapter {
    private Activity activity;
    ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Public, and overwritten by each instantiateItem call, so it refers only to the most recently
     * created grid.
     */
    public FitGridView gridView;

    int pageSize = 16;
    public List<String> selectedPackages = new ArrayList<>();

    ChooseAppDialog selectionListener;

    public SelectablePagerAdapter(Activity activity, ArrayList<AppItem> apps, ChooseAppDialog listener) {
        this.activity = activity;
        // The caller's list is stored rather than copied, so selection flags set here are visible
        // on the caller's AppItems too.
        this.apps = apps;
        this.selectionListener = listener;
    }

    ArrayList<AppItem> getPageItems(int page) {

        ArrayList<AppItem> pageItems = new ArrayList<>();
        // With 40 apps, page 2 runs i from 32 to min(48, 40) = 40 and yields 8 items.
        for (int i = pageSize * page; i < (pageSize * page + pageSize < apps.size() ? pageSize * page + pageSize : apps.size()); i++) {
            pageItems.add(apps.get(i));
        }

        Log.d("MyMessage", "PAGE " + page + " : " + pageItems.size());
        return pageItems;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count = apps.size() / pageSize;
        // Rounds up: 40 apps give 2 full pages plus 1 partial, so 3.
        return apps.size() % pageSize != 0 ? count + 1 : count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position + "  : ";
    }


    @Override
    public Object instantiateItem(ViewGroup v_pager, final int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.apps_pager_layout, v_pager, false);
        v_pager.addView(view);

        gridView = (FitGridView) view.findViewById(R.id.apps_gridview);

        final ArrayList<AppItem> pageItems = getPageItems(position);
        final AppListAdapter adapter = new AppListAdapter(activity, pageItems, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long id) {

                // Ignores any position that does not fall within this page's items.
                if (pos >= pageItems.size() || pos < 0) return;
                pageItems.get(pos).setSelected(!pageItems.get(pos).isSelected());
                adapter.notifyDataSetChanged();

                // Mirror the selection onto the full list and track the chosen packages
                apps.get(position * pageSize + pos).setSelected(pageItems.get(pos).isSelected());
                // position * pageSize + pos maps the page-local index to the full list, so page 1,
                // pos 3 is apps index 19; pageItems holds the same objects, so this reads the flag
                // just set.
                if (apps.get(position * pageSize + pos).isSelected()) {
                    String pack = apps.get(position * pageSize + pos).getPackageName();
                    // selectedPackages stays free of duplicates and holds package names only.
                    if (!selectedPackages.contains(pack))
                        selectedPackages.add(pack);
                } else {
                    String pack = apps.get(position * pageSize + pos).getPackageName();
                    if (selectedPackages.contains(pack))
                        selectedPackages.remove(pack);
                }

                // Called after every toggle, including taps that leave the set unchanged.
                selectionListener.updateAddCount(selectedPackages.size());

            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
