/*
 * Shows a title-less permission prompt with a single Go button. Pressing Go asks the owning
 * activity to repeat its usage check, and any click then closes the dialog.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.StartingActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

public class PermissionDialog extends Dialog implements
		android.view.View.OnClickListener {

    public Activity activity; 
	public Button goButton;

	public PermissionDialog(Activity a) {
		super(a);
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		// The owning activity must be a StartingActivity, or the cast for Go throws
		// ClassCastException.
		switch (v.getId()) {
		case R.id.go_permission:
			((StartingActivity) activity).retryUsageCheck();
			break;
         default:
			break;
		}
		// Runs after the switch, so the dialog closes on every click.
		dismiss();
	}
 
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_permision_dialouge);   
		goButton = (Button) findViewById(R.id.go_permission);
		goButton.setOnClickListener(this); 
	}
 }
