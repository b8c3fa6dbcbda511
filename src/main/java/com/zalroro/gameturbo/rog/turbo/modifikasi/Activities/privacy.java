/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, and is opened from
 * StartingActivity's privacy link.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

public class privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        WebView webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/privacypolicy.html");
    }
}
