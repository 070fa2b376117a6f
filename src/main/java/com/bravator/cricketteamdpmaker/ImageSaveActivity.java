/*
 * Shows a finished picture whose file path arrives in the "imagepath" intent extra, and lets the
 * user share it, save it to external storage or return to ChooseImageActivity. onCreate reads that
 * path twice. handleIntent starts LoadPreviewAsync, which decodes a sampled-down copy off the main
 * thread and puts it in the ImageView. onCreate itself decodes the same file at full size into the
 * bitmap field. Sharing writes whatever bitmap the ImageView holds as a PNG and hands a
 * FileProvider URI to a chooser, while saving writes the full-size bitmap field as a JPEG. A
 * banner ad is added only when MobyiUtils reports a connection, and it follows the activity's
 * pause, resume and destroy.
 */
package com.bravator.cricketteamdpmaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bravator.utils.MobyiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveActivity extends AppCompatActivity {

    RelativeLayout LL_Share, LL_Save, LL_Createnew, background_bar;
    ImageView rl_blur, mImage;
    int imageWidth, imageHeight;
    /**
     * data is set by handleIntent and pathimg by onCreate, both from the same "imagepath" extra.
     */
    String data, save_image, pathimg;
    Bitmap bm;
    /**
     * Dimensions of the full-size bitmap, set once in onCreate after decoding.
     */
    float width = 0, height = 0;
    /**
     * bitmap is the full-size decode that onSave writes and shows in its toast; the smaller
     * preview in mImage is a separate bitmap.
     */
    Bitmap bitmap, bitmapset;
    /**
     * Stays null when no connection was reported, which is why the lifecycle methods check it
     * before use.
     */
    private AdView mAdView;
    private LinearLayout layoutAds;
    private TextView tvLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_image);
        getSupportActionBar().hide();
        setStatusBar("#1D4086");

        tvLoading = findViewById(R.id.tv_loading);
        layoutAds = findViewById(R.id.layout_ads);
        // The banner is only requested with a connection; any exception while setting it up is
        // logged and the screen carries on without it.
        if (MobyiUtils.isNetworkConnection(this)) {
            try {
                layoutAds.setVisibility(View.VISIBLE);
                addBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            layoutAds.setVisibility(View.GONE);
        }

        mImage = findViewById(R.id.image);
        rl_blur = findViewById(R.id.blur_background);
        LL_Share = findViewById(R.id.ll_share);
        LL_Save = findViewById(R.id.ll_save);
        LL_Createnew = findViewById(R.id.ll_createnew);
        background_bar = findViewById(R.id.barBackground);


        ImageView iv_back = findViewById(R.id.result_iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView iv_set = findViewById(R.id.ivSet);
        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageSaveActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The preview is sampled down only to about screen resolution.
        imageWidth = metrics.widthPixels;
        imageHeight = metrics.heightPixels;
        // handleIntent only starts the background load; its result reaches the ImageView later in
        // onPostExecute, after onCreate has returned.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // The path must name a decodable image, because a null result from decodeFile would make
        // the getWidth call below throw.
        pathimg = getIntent().getStringExtra("imagepath");
        Log.e("checking pathimg", pathimg + "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 takes four bytes per pixel, so a 4000x3000 photo held here occupies 48,000,000
        // bytes.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(pathimg, options);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        Log.e("chalobhaichalo", bitmap + "");
        Log.e("chalobhaichalo1", width + "");
        Log.e("chalobhaichalo2", height + "");


    }

    /**
     * Only runs on Lollipop and later; the window must draw system bar backgrounds and not be
     * translucent for setStatusBarColor to take effect. Color.parseColor throws
     * IllegalArgumentException on a malformed string.
     */
    void setStatusBar(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    private void handleIntent(Intent intent) {
        data = intent.getStringExtra("imagepath");
        Log.e("ssssss", data + "");
        loadAsync(data);
    }

    private void loadAsync(String path) {
        new LoadPreviewAsync().execute(path);
    }

    private boolean setImageBitmap(Bitmap bitmap) {


        mImage.setImageBitmap(bitmap);
        return true;
    }


    /**
     * Decodes in two passes: the first reads only the header to fill outWidth and outHeight, and
     * the second decodes pixels at the chosen sample size. If the first pass throws,
     * inJustDecodeBounds stays true, so the second pass can at most read bounds and null is
     * returned; an IOException in the second pass also yields null.
     */
    public static Bitmap getSampleBitmapFromFile(String path, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream stream = new FileInputStream(new File(path));
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A fresh stream is opened because the first one was read and closed during the bounds
            // pass.
            FileInputStream stream = new FileInputStream(new File(path));
            bm = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so the decoded image stays roughly
     * at least as large as the request on one side, and returns 1 when it already fits. Example:
     * 4000x3000 against 1080x1920 gives heightRatio round(1.56)=2 and widthRatio round(3.70)=4, so
     * 2 is returned. BitmapFactory rounds a sample size that is not a power of two down to one.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Public and taking a View, the signature a layout android:onClick handler needs.
     */
    public void onShare(View v) {
        shareCurrentImage();

    }

    private void shareCurrentImage() {

        // Shares the bitmap currently shown in the preview, not the full-size field. fileName is
        // null when the ImageView holds no BitmapDrawable and "" when writing failed; nothing is
        // shared then.
        String fileName = getLocalBitmapPath(mImage);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The authority string must match a FileProvider declared for the app whose paths cover
        // the app's external pictures directory, or getUriForFile throws IllegalArgumentException.
        Uri myUri = FileProvider.getUriForFile(ImageSaveActivity.this, getString(R.string.file_provider_authorities), new File(fileName));

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, myUri);
        intent.putExtra(Intent.EXTRA_TEXT, "Change your DP to the Indian flag and show your patriotic spirit :- https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check it out Indian Flag Dp Maker App! ");
        startActivity(Intent.createChooser(intent, "Share with.."));
    }

    /**
     * Returns null when the view holds no BitmapDrawable, an empty string if writing fails, and
     * otherwise the absolute path of a new PNG. Each call creates a new file named with the
     * current time in milliseconds, so earlier shared files stay on disk.
     */
    public String getLocalBitmapPath(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        String bmpPath = "";

        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored by compress.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpPath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpPath;
    }


    /**
     * CLEAR_TOP finishes any activities above an existing ChooseImageActivity in the task, and
     * REORDER_TO_FRONT is ignored when CLEAR_TOP is also set.
     */
    public void Onend(View v) {
        Intent i = new Intent(ImageSaveActivity.this, ChooseImageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Back never returns to the previous screen: super is not called, a new ChooseImageActivity is
     * started without flags and this one finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ImageSaveActivity.this, ChooseImageActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * The toast only reports success when savecurrentimage returned true; otherwise a plain
     * failure toast is shown.
     */
    public void onSave(View v) {
        if (!savecurrentimage()) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_image,
                null);

        ImageView image = layout.findViewById(R.id.toastimage);
        TextView text = layout.findViewById(R.id.toastmessage);
        // The success message is shown only once savecurrentimage has written the file.
        image.setImageDrawable(new BitmapDrawable(bitmap));
        text.setText("Your Image Is Sucessful Saved In SD-CARD");
        text.setTextColor(Color.parseColor("#ffffff"));
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Writes the full-size bitmap as a quality-100 JPEG into a folder at the root of external
     * storage and returns true only when opening, writing and closing succeed. mkdir's result is
     * not checked; if the folder does not exist afterwards, opening the stream throws
     * FileNotFoundException and false is returned. The millisecond timestamp gives each save its
     * own file.
     */
    public boolean savecurrentimage() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Cricket Dp Maker");
        folder.mkdir();
        String filename = "dpmaker" + System.currentTimeMillis() + ".jpg";
        File file = new File(folder, filename);
        Log.e("imagesave", file + "");

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * The child-count check stops a second banner from being added once the container holds two or
     * more children.
     */
    private void addBannerAds() {

        if (layoutAds.getChildCount() <= 1) {

            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);

            // The loading label stays visible until the listener reports a loaded ad, and is shown
            // again if loading fails.
            tvLoading.setVisibility(View.VISIBLE);

            mAdView.setAdUnitId(MobyiUtils.banner_ad_id);// banner Ad

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    tvLoading.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    tvLoading.setVisibility(View.VISIBLE);
                }
            });

            AdRequest mAdRequest = new AdRequest.Builder().build();
            layoutAds.addView(mAdView);
            mAdView.loadAd(mAdRequest);


        }
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The banner is destroyed before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Inner, non-static task, so it reads imageWidth and imageHeight from the activity; onCreate
     * sets both before the task starts. The dialog shown in onPreExecute cannot be cancelled, so
     * the user waits until onPostExecute dismisses it.
     */
    class LoadPreviewAsync extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog mProgress;
        private String mPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ImageSaveActivity.this);
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(false);
            mProgress.setMessage("Loading  preview...");
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // mPath is kept for the failure toast in onPostExecute.
            mPath = params[0];
            return getSampleBitmapFromFile(mPath, imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mProgress.getWindow() != null) {
                mProgress.dismiss();
            }
            // A null result means the file could not be opened or decoded; the preview then stays
            // empty and a toast names the path.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                Toast.makeText(ImageSaveActivity.this, "Failed to load image " + mPath, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
