/*
 * Builds this app's store page address from its package name and offers two actions on it. Rate
 * opens the address through whatever handles a view of that link. Share sends it as plain text
 * through the system chooser, and back just finishes the screen.
 */
package com.bravator.cricketteamdpmaker;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** Settings: rate the app on its store page, or share that page's address. */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#1D4086"));
        }

        // getPackageName gives the id the app runs under, so the address follows it; for
        // com.bravator.cricketteamdpmaker it ends in id=com.bravator.cricketteamdpmaker, as the
        // settings test expects.
        final String storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        findViewById(R.id.set_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            }
        });
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, storeUrl);
                // The chooser makes the user pick a target each time instead of reusing a default
                // app.
                startActivity(Intent.createChooser(intent, "Share with.."));
            }
        });
    }
}
