/*
 * Decodes an image file subsampled by the largest power of two that shrinks neither side below the
 * target width and height.
 */
package com.baidu.lbsapi.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按宽高缩小解码图片文件
 */
public class BitmapDecoder {
    private final int width;
    private final int height;

    public BitmapDecoder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both targets: a 1000×800 file with 200×200
        // targets stops at 4, giving about 250×200.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
