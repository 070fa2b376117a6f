/*
 * Lets the user crop a chosen picture in a CropImageView, switch between fixed ratios, circle
 * shapes, a 7:5 custom ratio and free cropping, and rotate it in 90-degree steps. onCreate decodes
 * the file named by the "path" extra to learn its size, then loads a sampled copy into the crop
 * view. When the intent has a "sample" extra, it first shows bitmap.png from app-private storage.
 * Done takes the crop, scales it to 742x742, writes it back to bitmap.png in private storage and
 * starts ResultActivity with that file name. The banner ad follows the same network check and
 * lifecycle as in ImageSaveActivity.
 */
package com.bravator.cricketteamdpmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.bravator.utils.MobyiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public CropImageView imageview;
    /**
     * Incremented on each 90-degree rotation and set to zero in onCreate and on back; being
     * static, it is shared by every instance.
     */
    static int count;
    ImageView iv_back, iv_done, iv_rotate;
    Button button16_9, buttonFitImage, buttonCustom, buttonCircle, buttonShowCircleButCropAsSquare,
            button9_16, button3_4, button4_3, button1_1, buttonFree;
    Bitmap croppedImage;
    Bitmap bitmap, bm;
    String imgpath;
    Bitmap actualbitmap;
    /**
     * Start at 480x800 and are replaced in onCreate by the full-size image's dimensions, which
     * decodeSampledBitmap then reads.
     */
    int width = 480, height = 800;
    private View alphaColorView, alphaColorView1, alphaColorView2, alphaColorView3, alphaColorView4,
            alphaColorView5, alphaColorView6, alphaColorView7, alphaColorView8;
    private LinearLayout layoutAds;
    private AdView mAdView;
    private TextView tvLoading;

    /**
     * Scales only the alpha channel and keeps RGB. Example: WHITE has alpha 255, so a ratio of 0.2
     * gives round(51.0)=51, a white about 20% opaque.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        setStatusBar("#1D4086");

        count = 0;
        tvLoading = findViewById(R.id.tv_loading);
        layoutAds = findViewById(R.id.layout_ads);
        imageview = findViewById(R.id.cropImageView);
        iv_back = findViewById(R.id.main_iv_back);
        iv_done = findViewById(R.id.main_iv_done);
        iv_rotate = findViewById(R.id.main_iv_rotate);
        buttonFitImage = findViewById(R.id.buttonFitImage);
        button1_1 = findViewById(R.id.button1_1);
        button3_4 = findViewById(R.id.button3_4);
        button4_3 = findViewById(R.id.button4_3);
        button9_16 = findViewById(R.id.button9_16);
        button16_9 = findViewById(R.id.button16_9);
        buttonFree = findViewById(R.id.buttonFree);
        buttonCustom = findViewById(R.id.buttonCustom);
        buttonCircle = findViewById(R.id.buttonCircle);
        buttonShowCircleButCropAsSquare = findViewById(R.id.buttonShowCircleButCropAsSquare);
        alphaColorView = findViewById(R.id.alphaColorView);
        alphaColorView1 = findViewById(R.id.alphaColorView1);
        alphaColorView2 = findViewById(R.id.alphaColorView2);
        alphaColorView3 = findViewById(R.id.alphaColorView3);
        alphaColorView4 = findViewById(R.id.alphaColorView4);
        alphaColorView5 = findViewById(R.id.alphaColorView5);
        alphaColorView6 = findViewById(R.id.alphaColorView6);
        alphaColorView7 = findViewById(R.id.alphaColorView7);
        alphaColorView8 = findViewById(R.id.alphaColorView8);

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

        buttonFitImage.setOnClickListener(this);
        button1_1.setOnClickListener(this);
        button3_4.setOnClickListener(this);
        button4_3.setOnClickListener(this);
        button9_16.setOnClickListener(this);
        button16_9.setOnClickListener(this);
        buttonFree.setOnClickListener(this);
        buttonCustom.setOnClickListener(this);
        buttonCircle.setOnClickListener(this);
        buttonShowCircleButCropAsSquare.setOnClickListener(this);

        alphaColorView.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView1.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView2.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView3.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView4.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView5.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView6.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView7.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));
        alphaColorView8.setBackgroundColor(getColorWithAlpha(Color.WHITE, 0.2f));


        // The reset runs after onBackPressed has already started the picker and finished this
        // activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                count = 0;
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Done();

            }
        });


        iv_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageview.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                count++;
            }
        });


        // Any failure reading bitmap.png is swallowed, leaving the crop view as it was; the
        // path-based load below still runs and replaces this image if it succeeds.
        if (getIntent().hasExtra("sample")) {
            try {
                FileInputStream stream = openFileInput("bitmap.png");
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();

                imageview.setImageBitmap(bitmap);
            } catch (Exception e) {

            }
        }
        try {
            // getExtras() is null when the intent carries no extras; the resulting exception, like
            // any decode failure here, is caught below and only logged.
            imgpath = this.getIntent().getExtras().getString("path");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            File imgFile = new File(imgpath);
            // When the file exists, the decode is copied as an immutable ARGB_8888 bitmap.
            // Otherwise decodeFile returns null, the toast is shown and the getWidth call throws
            // into the catch below, leaving the crop view without this image.
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options).copy(Bitmap.Config.ARGB_8888, false);
            } else {
                bitmap = BitmapFactory.decodeFile(imgpath, options);
                Toast.makeText(MainActivity.this, "Image not found", Toast.LENGTH_SHORT).show();
            }

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            // decodeSampledBitmap runs twice: the first result goes to the crop view, and the
            // second is recycled at once along with the full-size decode, so only the view's copy
            // stays in memory.
            imageview.setImageBitmap(decodeSampledBitmap(width, height));
            actualbitmap = decodeSampledBitmap(width, height);

            if (actualbitmap != null) {
                actualbitmap.recycle();
                actualbitmap = null;
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void addBannerAds() {

        if (layoutAds.getChildCount() <= 1) {

            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);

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
     * Stores a 742x742 copy of the crop in bm for Done to write.
     */
    public void setbitmapsize(Bitmap croppedImage) {

        bm = getResizedBitmap(croppedImage, 742, 742);
    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept. Example: a 1484x742 crop gives
     * scaleWidth 0.5 and scaleHeight 1.0, producing 742x742 squeezed horizontally. Height comes
     * before width in the parameters, and filter false means no smoothing when sampling.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }

    /**
     * ResultActivity gets only a file name, so the PNG must be fully written and closed before it
     * starts. On any exception the activity stays open and the error is only logged.
     */
    public void Done() {

        croppedImage = imageview.getCroppedBitmap();
        // It is null when no image was loaded; the screen then stays as it is.
        if (croppedImage == null) {
            return;
        }

        setbitmapsize(croppedImage);

        try {
            FileOutputStream out = openFileOutput("bitmap.png", MODE_PRIVATE);

            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Only the file is passed on, so bm is released right after writing.
            bm.recycle();

            Intent i = new Intent(this, ResultActivity.class);
            i.putExtra("image", "bitmap.png");
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The options are new and no bounds pass runs, so outWidth and outHeight are still zero when
     * calculateInSampleSize reads them. Its size check is then false and it returns 2, halving
     * each side: a 4000x3000 file decodes to 2000x1500.
     */
    private Bitmap decodeSampledBitmap(int reqWidth, int reqHeight) {

        // Sample size is computed from the stored width and height fields
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgpath, options);
    }

    /**
     * Starts at 2 and only doubles, so the result is always a power of two and never below 2. It
     * doubles while both half-dimensions divided by the sample size stay above the request.
     * Example: 8000x6000 against 480x800 gives halves 4000 and 3000. 3000/2=1500 and 4000/2=2000
     * are both above, so the size becomes 4. Then 3000/4=750 is not above 800, and 4 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (((halfHeight / inSampleSize) > reqHeight)
                    && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }

        }
        return inSampleSize;
    }

    void setStatusBar(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * One listener serves all ten registered buttons by view id, and any other id is ignored.
     * buttonCustom sets a 7:5 ratio through setCustomRatio instead of a crop mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFitImage:
                imageview.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                imageview.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                imageview.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                imageview.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                imageview.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                imageview.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                imageview.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCircle:
                imageview.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonCustom:
                imageview.setCustomRatio(7, 5);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                imageview.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
        }
    }


    /**
     * super.onBackPressed already finishes the activity. The picker is then started explicitly so
     * back always lands there, and the rotation count is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(MainActivity.this, ChooseImageActivity.class);
        startActivity(intent);
        finish();
        count = 0;
    }

    /**
     * The banner is paused before the activity pauses and stays null when no connection was
     * reported.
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

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
