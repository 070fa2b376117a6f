/*
 * Robolectric tests of the pick flow. The launcher resolved from the manifest must be
 * ChooseImageActivity, its button must ask for any image, and the simulated answer decides what
 * starts next. A successful pick of a file Uri must open MainActivity on a byte-identical copy; a
 * cancelled pick must start nothing.
 */
package com.bravator.cricketteamdpmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher as the home screen does, clicks "Choose image" and answers the pick. */
    private ShadowActivity pick(int resultCode, Intent data) {
        // Resolving the launch intent through the package manager checks that the manifest
        // declares this activity as the launcher, not only that the class can start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ChooseImageActivity.class.getName(), launch.getComponent().getClassName());
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(ChooseImageActivity.class, launch).setup().get());
        activity.getContentView().findViewById(R.id.choose_button).performClick();
        Intent request = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // receiveResult delivers the answer to onActivityResult under the request code that was
        // used when the recorded request intent was started.
        activity.receiveResult(request, resultCode, data);
        return activity;
    }

    @Test
    public void pickedImageIsCopiedAndOpensTheCropScreen() throws Exception {
        // A 50x30 red PNG in the external cache; a file Uri lets the content resolver open it
        // without any provider.
        File photo = MainActivityTest.photo(new File(context.getExternalCacheDir(), "picked.png"), 50, 30, false, Color.RED);

        Intent started = pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Comparing every byte checks that the copy loop wrote all chunks, including the last
        // partial one.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(started.getStringExtra("path")).toPath()));
    }

    @Test
    public void cancelledPickStartsNothing() {
        // Null data and RESULT_CANCELED must both be ignored, leaving the started-activity queue
        // empty.
        assertNull(pick(Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }
}
