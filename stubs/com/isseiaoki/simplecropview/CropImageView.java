// Stand-in for the crop view library, which no registry we reach serves: an ImageView that holds
// a bitmap, outlines the crop frame of its mode over it, rotates it and crops it. The frame is the
// largest centred frame of the mode's ratio; it takes no touch input.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Each mode with the width and height of its ratio; 0 for the whole image. */
    public enum CropMode {
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), FREE(0, 0), CUSTOM(0, 0), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1);

        final int ratioX, ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX, customRatioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** Turns the image clockwise; with no image it does nothing. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The frame in the image's pixels. */
    private Rect getFrame() {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int ratioX = cropMode == CropMode.CUSTOM ? customRatioX : cropMode.ratioX;
        int ratioY = cropMode == CropMode.CUSTOM ? customRatioY : cropMode.ratioY;
        if (ratioX == 0 || ratioY == 0) {
            return new Rect(0, 0, width, height);
        }
        int frameWidth = Math.min(width, Math.round((float) height * ratioX / ratioY));
        int frameHeight = Math.min(height, Math.round((float) width * ratioY / ratioX));
        int left = (width - frameWidth) / 2, top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /** The frame's pixels, or null with no image; in CIRCLE mode, those outside the circle are transparent. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = getFrame();
        Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawOval(new RectF(0, 0, frame.width(), frame.height()), paint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(getFrame());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        // Draws only an outline; the library also dims the area outside the frame and draws
        // handles.
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
