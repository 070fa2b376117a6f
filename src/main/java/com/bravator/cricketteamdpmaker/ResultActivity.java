/*
 * Shows a picture read from the app's private files by the name in the "image" extra and lets the
 * user go forward or back. Done starts ImageSaveActivity with that file's absolute path under
 * "imagepath" and leaves this screen on the back stack. Back starts MainActivity with "sample" set
 * and finishes this screen.
 */
package com.bravator.cricketteamdpmaker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the private file named by "image" (the crop screen's bitmap.png); done goes on to the
 * save screen, back returns to the crop screen with that same image.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#1D4086"));
        }

        // openFileInput and getFileStreamPath both resolve this name inside the private files
        // folder, so it must be a plain file name with no path separator.
        final String image = getIntent().getStringExtra("image");
        try {
            FileInputStream stream = openFileInput(image);
            ((ImageView) findViewById(R.id.res_image)).setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.res_iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, ImageSaveActivity.class);
                intent.putExtra("imagepath", getFileStreamPath(image).getAbsolutePath());
                startActivity(intent);
            }
        });
        findViewById(R.id.res_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                intent.putExtra("sample", true);
                startActivity(intent);
                // Finishing keeps this screen from being returned to from the crop screen it just
                // reopened.
                finish();
            }
        });
    }
}
