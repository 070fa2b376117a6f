/*
 * Robolectric tests of the save screen, opened on a 100x80 red PNG passed as "imagepath". Setup
 * routes AsyncTask work to a paused executor and drains it and the main looper before each test,
 * so the preview is in place when the assertions run. The tests cover the preview's size, a JPEG
 * saved into a folder on external storage with a custom toast, a failed save when a plain file
 * holds that folder's name, sharing through the file provider's content Uri, and the three
 * navigation buttons.
 */
package com.bravator.cricketteamdpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ImageSaveActivity activity;

    /** Opens the screen on a 100x80 photo and runs the preview's task to its end. */
    @Before
    public void open() throws Exception {
        File photo = MainActivityTest.photo(new File(context.getCacheDir(), "photo.png"), 100, 80, false, Color.RED);
        PausedExecutorService executor = new PausedExecutorService();
        // With the executor overridden, background work waits until runAll instead of racing the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.buildActivity(ImageSaveActivity.class,
                new Intent(context, ImageSaveActivity.class).putExtra("imagepath", photo.getAbsolutePath())).setup().get();
        executor.runAll();
        // Idling the main looper then runs the callbacks the finished task posted to the main
        // thread, such as setting the preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns the next intent the activity started and removes it from the queue, or null if
        // the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewShowsThePhoto() {
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(100, preview.getWidth());
        assertEquals(80, preview.getHeight());
    }

    @Test
    public void saveWritesAJpegAndShowsTheToast() {
        click(R.id.ll_save);

        // listFiles gives null when the folder does not exist, so a save that never created it
        // fails here with an exception, not an assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Cricket Dp Maker").listFiles();
        assertEquals(1, saved.length);
        // Any run of digits may follow the prefix, for example dpmaker123.jpg.
        assertTrue(saved[0].getName().matches("dpmaker\\d+\\.jpg"));
        // A height of 80 shows the saved picture keeps the photo's rows rather than being resized.
        assertEquals(80, BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getHeight());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastmessage);
        assertEquals("Your Image Is Sucessful Saved In SD-CARD", message.getText().toString());
    }

    @Test
    public void saveThatCannotWriteSaysSo() throws Exception {
        // A plain file with the folder's name blocks the folder from being created, so writing the
        // picture must fail.
        new File(Environment.getExternalStorageDirectory(), "Cricket Dp Maker").createNewFile();
        click(R.id.ll_save);

        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAContentUriThatServesThePreview() throws Exception {
        // The click starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent send = click(R.id.ll_share).getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(context.getString(R.string.file_provider_authorities), uri.getAuthority());
        // Opening the Uri goes through the provider's openFile, so a decodable 100-pixel-wide
        // bitmap proves the Uri maps back to the previewed file.
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap shared = BitmapFactory.decodeStream(in);
        in.close();
        assertNotNull(shared);
        assertEquals(100, shared.getWidth());
    }

    @Test
    public void createNewBackAndSettingsNavigate() {
        // Settings must open SettingActivity, while both create-new and back must return to the
        // image chooser.
        assertEquals(SettingActivity.class.getName(), click(R.id.ivSet).getComponent().getClassName());
        assertEquals(ChooseImageActivity.class.getName(), click(R.id.ll_createnew).getComponent().getClassName());
        assertEquals(ChooseImageActivity.class.getName(), click(R.id.result_iv_back).getComponent().getClassName());
    }
}
