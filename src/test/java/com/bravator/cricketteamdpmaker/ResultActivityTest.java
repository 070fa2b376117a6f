/*
 * One Robolectric test walks the result screen. It writes a 60x40 blue PNG as the private file
 * bitmap.png and opens ResultActivity on that name, then checks the shown size. It also checks
 * that done hands ImageSaveActivity an absolute path to that same file and that back returns to
 * MainActivity with "sample" set.
 */
package com.bravator.cricketteamdpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheImageAndGoesOnOrBack() throws Exception {
        // getFileStreamPath names the file in the private files folder, the same one openFileInput
        // reads by name.
        MainActivityTest.photo(context.getFileStreamPath("bitmap.png"), 60, 40, false, Color.BLUE);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
                new Intent(context, ResultActivity.class).putExtra("image", "bitmap.png")).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.res_image)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());

        activity.findViewById(R.id.res_iv_done).performClick();
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSaveActivity.class.getName(), save.getComponent().getClassName());
        // Decoding the passed path and getting width 60 proves it points at the file written
        // above, not just at some image.
        assertEquals(60, BitmapFactory.decodeFile(save.getStringExtra("imagepath")).getWidth());

        activity.findViewById(R.id.res_iv_back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Only the presence of "sample" is checked, not its value.
        assertTrue(back.hasExtra("sample"));
    }
}
