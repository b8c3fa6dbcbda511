/*
 * Shows a paged dialog of installed apps that are not yet in the stored "GameList" and adds the
 * chosen package names to that list. onCreate loads the list and finds the views, then starts
 * loadApps, which scans packages on a background thread and builds the pager, indicator and
 * adapter back on the UI thread. The list in apps, gameList and the adapter are shared between
 * these two threads. The Add button appends the adapter's selections, saves the list and asks the
 * booster fragment to reload.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.adapters.SelectablePagerAdapter;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseAppDialog extends Dialog implements
		android.view.View.OnClickListener {
    SelectablePagerAdapter adapter;
    public Activity activity; 
	ArrayList<AppItem> apps = new ArrayList<>();
	List<String> gameList;
	PreferenceStore storage;
	public Button addButton, cancelButton;
	ProgressBar progressBar;
	/**
	 * Holds this dialog so the UI-thread runnable can pass it to the adapter, because inside that
	 * anonymous class this would mean the runnable.
	 */
	ChooseAppDialog owner;
	
	public ChooseAppDialog(Activity a) {
		super(a);
		this.activity = a;
	}

	/**
	 * True when the FLAG_SYSTEM bit is set in the package's flags, for example for preinstalled
	 * apps.
	 */
	private boolean isSystemApp(PackageInfo pInfo) {
		return (((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
	}

	void loadApps() {

		new Thread(new Runnable() {
			@Override
			
			public void run() {
				// Cleared first so a repeated call does not list each app twice.
				apps.clear();
				// load user apps
		
				List<PackageInfo> packages = activity.getPackageManager()
						.getInstalledPackages(0);
				for (int i = 0; i < packages.size(); i++) { 
					PackageInfo p = packages.get(i);
					
		
		
					if (isSystemApp(p)) {
						continue;
					}
		
					if (p.packageName.equals(activity.getPackageName())) {
						continue;
					}
				
					// Any package whose name starts with "com.android" is left out, even if it is
					// not flagged as a system app.
					if(p.packageName.startsWith("com.android"))
					{
						continue;
					}
				
					
				
		
					// Apps already in the stored list are skipped, so gameList must be loaded
					// before this thread starts, which onCreate does.
					if(gameList.contains(p.packageName  ))
					{
						continue;
					}
		
				// If the APK file cannot be read, the size stays 0 and the app is still listed.
				Long apkSize=0L;
				try
				{
					apkSize=new File(p.applicationInfo.sourceDir).length();
				}
				catch (Exception ex)
				{
				
				}
				
					// Every item starts unselected.
					AppItem app = new AppItem(
							p.applicationInfo.loadLabel(activity.getPackageManager())
									.toString(), p.packageName, p.versionName,
									p.versionCode, p.applicationInfo.loadIcon(activity.getPackageManager()),
									apkSize, p.firstInstallTime, false);
		
					apps.add(app);
				}
		
				// Sorts by APK size, largest first: apps of 50 MB, 5 MB and 0 bytes are listed in
				// that order.
				Collections.sort(apps, new Comparator<AppItem>() {
					@Override
					public int compare(AppItem o1, AppItem o2) {
						return o2.apkSize.compareTo(o1.apkSize);
					}
				});
				// Views may only be touched on the UI thread, so the pager, indicator and progress
				// bar are set up here.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ViewPager pager = (ViewPager) findViewById(R.id.viewpager_dialouge);
						// Built only once loading ends, so adapter stays null until then, which
						// onClick checks.
						adapter = new SelectablePagerAdapter(activity, apps, owner);
						pager.setAdapter(adapter);
						adapter.notifyDataSetChanged();
		
						final PageIndicatorView indicator = (PageIndicatorView) 
								findViewById(R.id.pageIndicatorView_dialouge);
		
						indicator.setPadding(9);
						indicator.setRadius(5);
						indicator.setViewPager(pager);
		
						pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								indicator.setSelection(position);
							}
		
							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}
		
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
						// Hides the spinner only after the pager has its data.
						progressBar.setVisibility(View.GONE);
		
					}
		
				});
		
			}
		
		}).start();
	}
	
	/**
	 * Sets the Add button label, for example "Add (3)" for a count of 3.
	 */
	public void updateAddCount(int count) {
		addButton.setText("Add ("+count+")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_apps:
			// Before the apps have loaded there is nothing to add.
			if (adapter == null) break;
			// The selections are appended to the list loaded in onCreate.
			gameList.addAll(adapter.selectedPackages);
			// The cast works only if getStringList returned an ArrayList; any other List type
			// throws ClassCastException.
			storage.putStringList("GameList", (ArrayList<String>) gameList);
			BoosterFragment.instance.reloadApps();
			break;
		case R.id.cancel_apps:
			dismiss();
			break;
        default:
			break;
		}
		// Every click, whatever the button, ends by closing the dialog.
		dismiss();
	}


	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_app_dialouge);
		// Must be set before loadApps, since the adapter is given owner.
		owner = this;
		storage = new PreferenceStore(activity);
		// Loaded before loadApps so the background scan can filter against it.
		gameList=storage.getStringList("GameList");
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		addButton = (Button) findViewById(R.id.add_apps);
		cancelButton = (Button) findViewById(R.id.cancel_apps);
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Called last, after the progress bar field is set, because the UI-thread part of loading
		// hides that bar.
		loadApps();  
	}
 }
