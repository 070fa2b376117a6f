/*
 * Robolectric tests of the crop screen, each opening MainActivity on a generated PNG passed as
 * "path", or with "sample" set instead. photo builds striped test images that the other screens'
 * tests also use; crop presses a crop button and Done, then reads the bitmap.png that Done leaves
 * in the private files folder. The tests cover loading, the missing-file toast, rotate and Done
 * with no image, the ratio and circle buttons, clockwise rotation, where Done and back lead,
 * reloading bitmap.png for "sample", and the ad row's dependence on the network.
 */
package com.bravator.cricketteamdpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes a PNG photo of equal bands of the colours: rows top to bottom, or columns left to right. */
    static File photo(File file, int width, int height, boolean columns, int... colors) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            if (columns) {
                // Band edges use integer division, so the bands can differ by one pixel: for
                // height 80 and three colours the row bands end at 26, 53 and 80, that is 26, 27
                // and 27 rows.
                canvas.drawRect(width * i / colors.length, 0, width * (i + 1) / colors.length, height, paint);
            } else {
                canvas.drawRect(0, height * i / colors.length, width, height * (i + 1) / colors.length, paint);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so tests can compare pixels for exact equality; the quality argument is
        // ignored for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private MainActivity open(boolean columns, int... colors) throws Exception {
        // Every photo here is 300x300 and overwrites the same cache file.
        File file = photo(new File(context.getCacheDir(), "photo.png"), 300, 300, columns, colors);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("path", file.getAbsolutePath())).setup().get();
    }

    /** Clicks the button (0 for none), then Done, and reads the bitmap.png that Done wrote. */
    private Bitmap crop(MainActivity activity, int buttonId) {
        if (buttonId != 0) {
            activity.findViewById(buttonId).performClick();
        }
        activity.findViewById(R.id.main_iv_done).performClick();
        // Gives null if Done wrote no file, since decodeFile returns null for a missing file.
        return BitmapFactory.decodeFile(context.getFileStreamPath("bitmap.png").getAbsolutePath());
    }

    @Test
    public void opensThePhotoAtPath() throws Exception {
        MainActivity activity = open(false, Color.RED);

        Bitmap shown = ((BitmapDrawable) activity.imageview.getDrawable()).getBitmap();
        // Only the centre is checked, which is red in a one-colour photo whatever size the view's
        // bitmap has.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void missingPhotoShowsImageNotFound() {
        Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("path", "/no/such/photo.png")).setup();

        // The toast is the only visible sign that the path could not be loaded.
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateAndDoneWithoutAnImageStayOnTheCropScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("path", "/no/such/photo.png")).setup().get();
        activity.findViewById(R.id.main_iv_rotate).performClick();
        activity.findViewById(R.id.main_iv_done).performClick();

        // With no image loaded, neither click may start ResultActivity or finish the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ratioButtonCropsTheCentredFrame() throws Exception {
        // Five row bands on 300 rows: red rows 0 to 59, green rows 60 to 239, blue rows 240 to
        // 299.
        Bitmap cropped = crop(open(false, Color.RED, Color.GREEN, Color.GREEN, Color.GREEN, Color.BLUE), R.id.button16_9);

        assertEquals(742, cropped.getWidth());
        assertEquals(742, cropped.getHeight());
        int[] pixels = new int[742 * 742];
        cropped.getPixels(pixels, 0, 742, 0, 0, 742, 742);
        // An all-green result means the crop left out both the red top band and the blue bottom
        // band.
        for (int pixel : pixels) {
            assertEquals(Color.GREEN, pixel);
        }
    }

    @Test
    public void circleButtonMakesTheCornersTransparent() throws Exception {
        Bitmap cropped = crop(open(false, Color.GREEN), R.id.buttonCircle);

        // (0,0) and (741,741) are corners of the 742-pixel square, outside its inscribed circle;
        // (371,371) lies at its centre.
        assertEquals(0, Color.alpha(cropped.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cropped.getPixel(741, 741)));
        assertEquals(Color.GREEN, cropped.getPixel(371, 371));
    }

    @Test
    public void rotateTurnsClockwise() throws Exception {
        // Two column bands: red on the left 150 columns, blue on the right 150.
        MainActivity activity = open(true, Color.RED, Color.BLUE);
        activity.findViewById(R.id.main_iv_rotate).performClick();
        Bitmap cropped = crop(activity, 0);

        // A clockwise quarter turn carries the left column to the top, so at x=371 red must be
        // above blue.
        assertEquals(Color.RED, cropped.getPixel(371, 100));
        assertEquals(Color.BLUE, cropped.getPixel(371, 640));
    }

    @Test
    public void doneStartsResultAndBackStartsChooser() throws Exception {
        MainActivity activity = open(false, Color.RED);
        crop(activity, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("bitmap.png", result.getStringExtra("image"));

        MainActivity again = open(false, Color.RED);
        // Back must lead to the image chooser rather than to ResultActivity.
        again.findViewById(R.id.main_iv_back).performClick();
        assertEquals(ChooseImageActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sampleReloadsTheEarlierBitmap() throws Exception {
        // bitmap.png is written first, in the private files folder where Done leaves it, since
        // "sample" loads that file instead of a path.
        photo(context.getFileStreamPath("bitmap.png"), 60, 40, false, Color.BLUE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("sample", true)).setup().get();

        Bitmap shown = ((BitmapDrawable) activity.imageview.getDrawable()).getBitmap();
        // 60x40 can only come from bitmap.png, because every photo opened by path here is 300x300.
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void adRowShowsOnlyWithANetwork() throws Exception {
        LinearLayout ads = open(false, Color.RED).findViewById(R.id.layout_ads);
        // With Robolectric's default network state the row must show.
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The last child must be the banner, so an AdView was added to the row.
        assertEquals(AdView.class, ads.getChildAt(ads.getChildCount() - 1).getClass());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a newly opened screen must hide the row entirely, GONE rather
        // than INVISIBLE.
        assertEquals(View.GONE, open(false, Color.RED).findViewById(R.id.layout_ads).getVisibility());
    }
}
