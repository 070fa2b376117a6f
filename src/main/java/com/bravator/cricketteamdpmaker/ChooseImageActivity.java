/*
 * Lets the user pick any image through the system's content picker, copies its bytes into the app
 * cache under one fixed name, and starts MainActivity with that copy's absolute path in the "path"
 * extra. The choose button sends the request with code PICK_IMAGE, and onActivityResult acts only
 * on that code with a successful result and a data intent, so a cancelled pick starts nothing.
 */
package com.bravator.cricketteamdpmaker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: asks the system for an image, copies the picked one into the cache and opens the
 * crop screen with its absolute path in "path".
 */
public class ChooseImageActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to recognise the answer to this picker request.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image);
        getSupportActionBar().hide();
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#1D4086"));
        }

        findViewById(R.id.choose_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // Every pick overwrites the same cache file, so only the latest copy exists and the
            // path handed on is always the same.
            File file = new File(getCacheDir(), "picked_image");
            InputStream in = getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each pass writes only the n bytes actually read,
            // so a short final chunk is not padded with stale buffer bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
