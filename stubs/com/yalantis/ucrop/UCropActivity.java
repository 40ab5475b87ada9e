package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small working replacement for uCrop's {@code com.yalantis.ucrop.UCropActivity}, which no registry
 * here serves. It has no screen: it reads the source image, crops the largest centred rectangle of
 * the requested aspect ratio, scales it down to fit the maximum result size keeping the ratio,
 * writes it as JPEG to the destination and finishes with RESULT_OK and the destination for
 * {@link UCrop#getOutput}. On any failure it finishes with RESULT_CANCELED.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(source, destination, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // Only the output uri is returned; uCrop's result also carries the crop's aspect
            // ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            e.printStackTrace();
            // uCrop reports a failure as UCrop.RESULT_ERROR with the throwable attached; here the
            // caller sees a plain cancel.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // As in uCrop, a file source is read through its path, other sources through the resolver
    private InputStream open(Uri source) throws Exception {
        return "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
    }

    // A ratio or a maximum size of 0 is "not given", as in uCrop: the image's own ratio is kept,
    // and the crop is not scaled down.
    private void crop(Uri source, Uri destination, float ratioX, float ratioY, int maxWidth, int maxHeight)
            throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int width = bounds.outWidth, height = bounds.outHeight;
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Not an image: " + source);

        // The largest centred rectangle of the requested ratio
        int cropWidth = width, cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) cropWidth = Math.max(1, Math.round(height * ratio));
            else cropHeight = Math.max(1, Math.round(width / ratio));
        }

        // The result size: the crop scaled down, keeping its ratio, to fit the maximum size
        int outWidth = cropWidth, outHeight = cropHeight;
        if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
            outWidth = Math.max(1, Math.round(cropWidth * scale));
            outHeight = Math.max(1, Math.round(cropHeight * scale));
        }

        // Decode no more pixels than the result needs
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (cropWidth / (options.inSampleSize * 2) >= outWidth && cropHeight / (options.inSampleSize * 2) >= outHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap image;
        try (InputStream in = open(source)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null) throw new IllegalArgumentException("Cannot decode " + source);

        // The decoder may round the sampled size, so the rectangle is placed on the decoded image
        float sx = (float) image.getWidth() / width, sy = (float) image.getHeight() / height;
        int w = Math.max(1, Math.min(image.getWidth(), Math.round(cropWidth * sx)));
        int h = Math.max(1, Math.min(image.getHeight(), Math.round(cropHeight * sy)));
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
        Bitmap result = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        // As in uCrop, a file destination is written through its path
        try (OutputStream out = "file".equals(destination.getScheme()) ? new FileOutputStream(destination.getPath())
                : getContentResolver().openOutputStream(destination)) {
            if (out == null || !result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IllegalStateException("Cannot write " + destination);
            }
        }
    }
}
